/* Stand-in for the R2 publisher SDK (not served here): the callback of its R2SDK calls. */
package com.r2games.sdk.callbacks;

import com.r2games.sdk.entity.R2Error;

public interface R2Callback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(R2Error error);
}
