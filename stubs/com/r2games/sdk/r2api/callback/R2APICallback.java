/* Stand-in for the R2 publisher SDK (not served here): the callback of its R2SDKAPI calls. */
package com.r2games.sdk.r2api.callback;

public interface R2APICallback<T> {
    /** resultCode is 200 on success, -600 when the user cancelled, else an error code. */
    void onCompleted(int resultCode, String resultStr, T result);
}
