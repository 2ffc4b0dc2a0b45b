/* Stand-in for the R2 publisher SDK (not served here): the r2 uid linked to a third-party uid. */
package com.r2games.sdk.entity.response;

public class ResponseQueryIdsRelationshipData {
    private final String r2Uid;

    public ResponseQueryIdsRelationshipData(String r2Uid) {
        this.r2Uid = r2Uid;
    }

    public String getR2Uid() {
        return r2Uid;
    }
}
