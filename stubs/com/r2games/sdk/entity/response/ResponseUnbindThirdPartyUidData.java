/* Stand-in for the R2 publisher SDK (not served here): the answer to an unbind, as JSON. */
package com.r2games.sdk.entity.response;

public class ResponseUnbindThirdPartyUidData {
    private final String originalJson;

    public ResponseUnbindThirdPartyUidData(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
