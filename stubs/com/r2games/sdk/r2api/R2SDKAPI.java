/*
 * Stand-in for the R2 publisher SDK's com.r2games.sdk.r2api.R2SDKAPI (not served here): its calls
 * that answer with a result code, on the accounts and links that R2SDK keeps. 200 is success, -600
 * a cancelled sign-in, 306 a third-party uid linked to no account.
 */
package com.r2games.sdk.r2api;

import android.app.Activity;
import android.content.Context;

import com.r2games.sdk.R2SDK;
import com.r2games.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.r2games.sdk.entity.response.ResponseLoginData;
import com.r2games.sdk.r2api.callback.R2APICallback;

import java.net.HttpURLConnection;

public class R2SDKAPI {
    public static final int CANCELLED = -600, NOT_BOUND = 306;

    private final R2SDK sdk;

    private R2SDKAPI(R2SDK sdk) {
        this.sdk = sdk;
    }

    public static R2SDKAPI getInstance(Context context) {
        return new R2SDKAPI(R2SDK.getInstance(context));
    }

    /** The stand-in keeps its state in SharedPreferences and has nothing more to set up. */
    public void init() {
    }

    /** Signs in the saved account or, with none, a new one. */
    public void login(Activity activity, R2APICallback<ResponseLoginData> callback) {
        if (sdk.takeCancel()) {
            callback.onCompleted(CANCELLED, "Login cancelled", null);
            return;
        }
        String r2Uid = sdk.prefs.getString("token", null);
        callback.onCompleted(HttpURLConnection.HTTP_OK, "OK", r2Uid == null ? sdk.newAccount() : sdk.loginAs(r2Uid));
    }

    public void logout(Activity activity) {
        sdk.prefs.edit().remove("token").apply();
    }

    public void bindFacebook(Activity activity, String r2Uid, R2APICallback<ResponseBindThirdPartyUidData> callback) {
        bind(R2SDK.FACEBOOK, r2Uid, callback);
    }

    public void bindGoogleGames(Activity activity, String r2Uid, R2APICallback<ResponseBindThirdPartyUidData> callback) {
        bind(R2SDK.GOOGLE_GAMES, r2Uid, callback);
    }

    /** Links the signed-in third-party uid to r2Uid unless either is linked already. */
    private void bind(String type, String r2Uid, R2APICallback<ResponseBindThirdPartyUidData> callback) {
        if (r2Uid == null || r2Uid.isEmpty()) {
            callback.onCompleted(HttpURLConnection.HTTP_BAD_REQUEST, "No r2 uid to bind", null);
            return;
        }
        String tpUid = sdk.signIn(type);
        if (tpUid == null) {
            callback.onCompleted(CANCELLED, "Sign-in cancelled", null);
            return;
        }
        String r2UidOfTpUid = sdk.linkOfTpUid(type, tpUid), tpUidOfR2Uid = sdk.linkOfR2Uid(type, r2Uid);
        if (r2UidOfTpUid == null && tpUidOfR2Uid == null) {
            sdk.link(type, r2Uid, tpUid);
            r2UidOfTpUid = r2Uid;
            tpUidOfR2Uid = tpUid;
        }
        callback.onCompleted(HttpURLConnection.HTTP_OK, "OK",
                new ResponseBindThirdPartyUidData(r2Uid, tpUid, r2UidOfTpUid, tpUidOfR2Uid));
    }

    public void switchByFacebook(Activity activity, R2APICallback<ResponseLoginData> callback) {
        switchBy(R2SDK.FACEBOOK, callback);
    }

    public void switchByGoogleGames(Activity activity, R2APICallback<ResponseLoginData> callback) {
        switchBy(R2SDK.GOOGLE_GAMES, callback);
    }

    /** Logs in the account linked to the signed-in third-party uid. */
    private void switchBy(String type, R2APICallback<ResponseLoginData> callback) {
        String tpUid = sdk.signIn(type);
        String r2Uid = tpUid == null ? null : sdk.linkOfTpUid(type, tpUid);
        if (tpUid == null) {
            callback.onCompleted(CANCELLED, "Sign-in cancelled", null);
        } else if (r2Uid == null) {
            callback.onCompleted(NOT_BOUND, tpUid + " is linked to no account", null);
        } else {
            callback.onCompleted(HttpURLConnection.HTTP_OK, "OK", sdk.loginAs(r2Uid));
        }
    }
}
