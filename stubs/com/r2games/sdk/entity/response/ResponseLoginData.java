/* Stand-in for the R2 publisher SDK (not served here): the data of a signed-in account. */
package com.r2games.sdk.entity.response;

public class ResponseLoginData {
    private final String r2Uid, userName, timestamp, sign, fbUid, gpUid;

    public ResponseLoginData(String r2Uid, String userName, String timestamp, String sign, String fbUid, String gpUid) {
        this.r2Uid = r2Uid;
        this.userName = userName;
        this.timestamp = timestamp;
        this.sign = sign;
        this.fbUid = fbUid;
        this.gpUid = gpUid;
    }

    public String getR2Uid() {
        return r2Uid;
    }

    public String getR2UserName() {
        return userName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public boolean isBoundToFbAccount() {
        return fbUid != null;
    }

    public boolean isBoundToGoogleGamesAccount() {
        return gpUid != null;
    }

    public String getFBUid() {
        return fbUid;
    }

    public String getGPUid() {
        return gpUid;
    }
}
