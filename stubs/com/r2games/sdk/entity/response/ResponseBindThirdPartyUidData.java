/*
 * Stand-in for the R2 publisher SDK (not served here): the answer to a bind, the input uids and
 * what each of them is linked to.
 */
package com.r2games.sdk.entity.response;

public class ResponseBindThirdPartyUidData {
    private final String inputR2Uid, inputTPUid, r2UidOfInputTPUid, tpUidOfInputR2Uid;

    public ResponseBindThirdPartyUidData(String inputR2Uid, String inputTPUid, String r2UidOfInputTPUid, String tpUidOfInputR2Uid) {
        this.inputR2Uid = inputR2Uid;
        this.inputTPUid = inputTPUid;
        this.r2UidOfInputTPUid = r2UidOfInputTPUid;
        this.tpUidOfInputR2Uid = tpUidOfInputR2Uid;
    }

    public String getInputR2Uid() {
        return inputR2Uid;
    }

    public String getInputTPUid() {
        return inputTPUid;
    }

    public String getR2UidOfInputTPUid() {
        return r2UidOfInputTPUid;
    }

    public String getTpUidOfInputR2Uid() {
        return tpUidOfInputR2Uid;
    }
}
