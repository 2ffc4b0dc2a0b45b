/*
 * Stand-in for the R2 publisher SDK (com.r2games.sdk.R2SDK), a sign-in, Facebook, Google Games and
 * store service that is not served here. It is a plain account service kept in the app's own
 * SharedPreferences: accounts, the saved login token, the links between an r2 uid and a third-party
 * uid by type ("2" Facebook, "3" Google Games), the Facebook user and Google Games player of this
 * device, their posts, requests, invites, achievements and orders. Every answer is computed from that
 * state and the input. The user's own choices come only from a test's call: cancelNext() makes the
 * next sign-in or dialog cancelled, and payNextPurchase(productId) pays for the next purchase; the
 * store otherwise answers unpaid.
 */
package com.r2games.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.r2games.sdk.callbacks.R2Callback;
import com.r2games.sdk.entity.R2Error;
import com.r2games.sdk.entity.response.ResponseLoginData;
import com.r2games.sdk.entity.response.ResponseQueryIdsRelationshipData;
import com.r2games.sdk.entity.response.ResponseUnbindThirdPartyUidData;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class R2SDK {
    public static final String FACEBOOK = "2", GOOGLE_GAMES = "3";
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.r2games.sdk.SHOW_ACHIEVEMENTS";

    /** The Facebook user's friends: id, name. */
    static final String[][] FRIENDS = {{"100001", "Aki"}, {"100002", "Ren"}, {"100003", "Mio"}};
    /** The store's catalogue: product id, price, currency. */
    static final String[][] PRODUCTS = {
            {"valnovo.gems.60", "0.99", "USD"},
            {"valnovo.gems.330", "4.99", "USD"},
            {"valnovo.gems.1280", "19.99", "USD"}};

    private static R2SDK instance;

    private final Context context;
    public final SharedPreferences prefs;
    private boolean cancelNext, facebookReady;
    private String paidProductId;

    private R2SDK(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("r2sdk", Context.MODE_PRIVATE);
    }

    public static synchronized R2SDK getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new R2SDK(context.getApplicationContext());
        }
        return instance;
    }

    /** A test's call: the user cancels the next sign-in or dialog. */
    public void cancelNext() {
        cancelNext = true;
    }

    /** A test's call: the user picks and pays for this product in the next purchase. */
    public void payNextPurchase(String productId) {
        paidProductId = productId;
    }

    /** Whether the user cancelled this sign-in or dialog. */
    public boolean takeCancel() {
        boolean cancelled = cancelNext;
        cancelNext = false;
        return cancelled;
    }

    // Accounts and links

    public ResponseLoginData newAccount() {
        int uid = prefs.getInt("last_uid", 10000) + 1;
        prefs.edit().putInt("last_uid", uid).putString("account." + uid, "Guest" + uid).apply();
        return loginAs(String.valueOf(uid));
    }

    /** Signs the account in: saves its token and answers its login data. */
    public ResponseLoginData loginAs(String r2Uid) {
        prefs.edit().putString("token", r2Uid).apply();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        return new ResponseLoginData(r2Uid, prefs.getString("account." + r2Uid, null), timestamp,
                md5(r2Uid + ":" + timestamp), linkOfR2Uid(FACEBOOK, r2Uid), linkOfR2Uid(GOOGLE_GAMES, r2Uid));
    }

    public String linkOfR2Uid(String type, String r2Uid) {
        return prefs.getString("link." + type + ".r2." + r2Uid, null);
    }

    public String linkOfTpUid(String type, String tpUid) {
        return prefs.getString("link." + type + ".tp." + tpUid, null);
    }

    public void link(String type, String r2Uid, String tpUid) {
        prefs.edit().putString("link." + type + ".r2." + r2Uid, tpUid)
                .putString("link." + type + ".tp." + tpUid, r2Uid).apply();
    }

    /** The third-party sign-in: the device's user or player of that type, or null when cancelled. */
    public String signIn(String type) {
        if (takeCancel()) return null;
        String id = prefs.getString("device." + type, null);
        if (id == null) {
            id = (FACEBOOK.equals(type) ? "" : "g") + (100000000000L + new Random().nextInt(900000000));
        }
        prefs.edit().putString("device." + type, id).putBoolean("signedin." + type, true).apply();
        return id;
    }

    private boolean isSignedIn(String type) {
        return prefs.getBoolean("signedin." + type, false);
    }

    private String signedInUid(String type) {
        return isSignedIn(type) ? prefs.getString("device." + type, null) : null;
    }

    public boolean isTokenExists(Context context) {
        return prefs.contains("token");
    }

    public void loginWithToken(Activity activity, R2Callback<ResponseLoginData> callback) {
        String r2Uid = prefs.getString("token", null);
        if (r2Uid == null) {
            callback.onError(new R2Error(HttpURLConnection.HTTP_UNAUTHORIZED, "No saved login token"));
        } else {
            callback.onSuccess(loginAs(r2Uid));
        }
    }

    public void loginWithNewTempInGame(Activity activity, R2Callback<ResponseLoginData> callback) {
        callback.onSuccess(newAccount());
    }

    public void loginWithFacebookUid(Activity activity, R2Callback<ResponseLoginData> callback) {
        loginWithThirdPartyUid(FACEBOOK, callback);
    }

    public void loginWithGoogleGamesUid(Activity activity, R2Callback<ResponseLoginData> callback) {
        loginWithThirdPartyUid(GOOGLE_GAMES, callback);
    }

    /** The account linked to the signed-in third-party uid, or a new one linked to it. */
    private void loginWithThirdPartyUid(String type, R2Callback<ResponseLoginData> callback) {
        String tpUid = signIn(type);
        if (tpUid == null) {
            callback.onCancel();
            return;
        }
        String r2Uid = linkOfTpUid(type, tpUid);
        if (r2Uid == null) {
            r2Uid = newAccount().getR2Uid();
            link(type, r2Uid, tpUid);
        }
        callback.onSuccess(loginAs(r2Uid));
    }

    public void queryR2UidByThirdPartyUid(String tpUid, String type, R2Callback<ResponseQueryIdsRelationshipData> callback) {
        String r2Uid = tpUid == null ? null : linkOfTpUid(type, tpUid);
        if (r2Uid == null) {
            callback.onError(new R2Error(HttpURLConnection.HTTP_NOT_FOUND, "No r2 uid is linked to " + tpUid));
        } else {
            callback.onSuccess(new ResponseQueryIdsRelationshipData(r2Uid));
        }
    }

    public void unbindThridPartyUid(String r2Uid, String type, R2Callback<ResponseUnbindThirdPartyUidData> callback) {
        String tpUid = linkOfR2Uid(type, r2Uid);
        if (tpUid == null) {
            callback.onError(new R2Error(HttpURLConnection.HTTP_NOT_FOUND, "Nothing of type " + type + " is linked to " + r2Uid));
            return;
        }
        prefs.edit().remove("link." + type + ".r2." + r2Uid).remove("link." + type + ".tp." + tpUid).apply();
        Map<String, String> json = new LinkedHashMap<>();
        json.put("r2_uid", r2Uid);
        json.put("type", type);
        json.put("third_party_uid", tpUid);
        callback.onSuccess(new ResponseUnbindThirdPartyUidData(new JSONObject(json).toString()));
    }

    // Google Games

    /** Answers the signed-in player's id. */
    public void signInGoogleGames(R2Callback<String> callback) {
        String playerId = signIn(GOOGLE_GAMES);
        if (playerId == null) callback.onCancel();
        else callback.onSuccess(playerId);
    }

    /** Answers whether a player was signed out. */
    public boolean signOutGoogleGames() {
        boolean wasSignedIn = isSignedIn(GOOGLE_GAMES);
        prefs.edit().putBoolean("signedin." + GOOGLE_GAMES, false).apply();
        return wasSignedIn;
    }

    public boolean isGoogleGamesSignedIn() {
        return isSignedIn(GOOGLE_GAMES);
    }

    public void unlockAchievement(String achievementId) {
        String player = signedInUid(GOOGLE_GAMES);
        if (player != null) prefs.edit().putBoolean("ach." + player + "." + achievementId + ".unlocked", true).apply();
    }

    public void incrementAchievement(String achievementId, int steps) {
        String player = signedInUid(GOOGLE_GAMES);
        if (player == null) return;
        String key = "ach." + player + "." + achievementId + ".steps";
        prefs.edit().putInt(key, prefs.getInt(key, 0) + steps).apply();
    }

    /**
     * The achievements screen of the signed-in player, its extras "id.unlocked" and "id.steps" for
     * each achievement; null when no player is signed in.
     */
    public Intent getAchievementsIntent() {
        String player = signedInUid(GOOGLE_GAMES);
        if (player == null) return null;
        Intent intent = new Intent(ACTION_SHOW_ACHIEVEMENTS);
        String prefix = "ach." + player + ".";
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (!entry.getKey().startsWith(prefix)) continue;
            String name = entry.getKey().substring(prefix.length());
            if (entry.getValue() instanceof Integer) intent.putExtra(name, (Integer) entry.getValue());
            else intent.putExtra(name, (Boolean) entry.getValue());
        }
        return intent;
    }

    // Facebook

    public void initFacebook() {
        facebookReady = true;
    }

    public void loginFacebook(R2Callback<String> callback) {
        if (!facebookReady) {
            callback.onError(new R2Error(HttpURLConnection.HTTP_UNAVAILABLE, "Facebook is not initialized"));
            return;
        }
        String fbUid = signIn(FACEBOOK);
        if (fbUid == null) callback.onCancel();
        else callback.onSuccess(fbUid);
    }

    public void logoutFacebook() {
        prefs.edit().putBoolean("signedin." + FACEBOOK, false).apply();
    }

    public boolean isFacebookLoggedIn() {
        return facebookReady && isSignedIn(FACEBOOK);
    }

    /** The signed-in Facebook user, or null after answering the error. */
    private String facebookUser(R2Callback<?> callback) {
        if (!isFacebookLoggedIn()) {
            callback.onError(new R2Error(HttpURLConnection.HTTP_UNAUTHORIZED, "No Facebook user is logged in"));
            return null;
        }
        return signedInUid(FACEBOOK);
    }

    /**
     * The signed-in user for a dialog that needs this input, or null after answering the error or
     * the user's cancel.
     */
    private String openDialog(String input, String missing, R2Callback<?> callback) {
        String fbUid = facebookUser(callback);
        if (fbUid == null) return null;
        if (input == null || input.isEmpty()) {
            callback.onError(new R2Error(HttpURLConnection.HTTP_BAD_REQUEST, missing));
            return null;
        }
        if (takeCancel()) {
            callback.onCancel();
            return null;
        }
        return fbUid;
    }

    /** Answers the new post's id. */
    public void shareLink(String url, R2Callback<String> callback) {
        String fbUid = openDialog(url, "No link to share", callback);
        if (fbUid == null) return;
        String postId = fbUid + "_" + nextId("fb.post");
        prefs.edit().putString("fb.post." + postId, url).apply();
        callback.onSuccess(postId);
    }

    /** Answers the friends: id, name each. */
    public void getInvitableFriends(R2Callback<List<String[]>> callback) {
        if (facebookUser(callback) != null) callback.onSuccess(Arrays.asList(FRIENDS));
    }

    /** Answers the request id, then its recipients. */
    public void gameRequest(String message, String recipientIds, R2Callback<List<String>> callback) {
        if (openDialog(message, "No request message", callback) == null) return;
        List<String> answer = new ArrayList<>();
        answer.add(String.valueOf(nextId("fb.request")));
        for (String id : recipientIds == null ? new String[0] : recipientIds.split(",")) {
            if (!id.trim().isEmpty()) answer.add(id.trim());
        }
        prefs.edit().putString("fb.request." + answer.get(0), message + "\n" + recipientIds).apply();
        callback.onSuccess(answer);
    }

    /** Answers the invite's id. */
    public void appInvite(String appLinkUrl, String previewImageUrl, R2Callback<String> callback) {
        if (openDialog(appLinkUrl, "No app link", callback) == null) return;
        String inviteId = String.valueOf(nextId("fb.invite"));
        prefs.edit().putString("fb.invite." + inviteId, appLinkUrl + "\n" + previewImageUrl).apply();
        callback.onSuccess(inviteId);
    }

    // The store

    /** Answers each known product: id, price, currency. */
    public void queryProducts(String[] productIds, R2Callback<List<String[]>> callback) {
        List<String[]> products = new ArrayList<>();
        List<String> wanted = productIds == null ? new ArrayList<String>() : Arrays.asList(productIds);
        for (String[] product : PRODUCTS) {
            if (wanted.contains(product[0])) products.add(product);
        }
        if (products.isEmpty()) {
            callback.onError(new R2Error(HttpURLConnection.HTTP_NOT_FOUND, "No such product: " + wanted));
        } else {
            callback.onSuccess(products);
        }
    }

    /**
     * The store's purchase screen, where the user picks a product and pays for it. Answers the
     * order: orderId, productId, price, currency and the values it was given; cancelled when unpaid.
     */
    public void purchase(Activity activity, Map<String, String> trackValues, R2Callback<JSONObject> callback) {
        String[] product = null;
        for (String[] known : PRODUCTS) {
            if (known[0].equals(paidProductId)) product = known;
        }
        paidProductId = null;
        if (product == null) {
            callback.onCancel();
            return;
        }
        Map<String, String> order = new LinkedHashMap<>();
        order.put("orderId", "GPA." + nextId("order"));
        order.put("productId", product[0]);
        order.put("price", product[1]);
        order.put("currency", product[2]);
        order.putAll(trackValues);
        JSONObject json = new JSONObject(order);
        prefs.edit().putString("order." + order.get("orderId"), json.toString()).apply();
        callback.onSuccess(json);
    }

    private int nextId(String counter) {
        int id = prefs.getInt(counter, 0) + 1;
        prefs.edit().putInt(counter, id).apply();
        return id;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
