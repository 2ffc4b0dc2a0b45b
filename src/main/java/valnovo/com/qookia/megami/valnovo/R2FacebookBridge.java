package valnovo.com.qookia.megami.valnovo;

import android.app.Activity;
import android.text.TextUtils;

import com.r2games.sdk.R2SDK;

import java.util.List;

/**
 * This is the game's bridge to Facebook, reached through the R2 SDK. Each call answers Unity with
 * its entry point's CallBack, fields joined by ValnoVo.breakChar. The URLs and the game request's
 * values are set by ValnoVo before the call that reads them.
 */
public class R2FacebookBridge {

    public static String uid, contentLinkUrl, previewImageUrl, appLinkUrl;
    private static String requestMessage, suggestionsFacebookIds;

    public static void SetupGameRequestParm(String message, String facebookIds) {
        requestMessage = message;
        suggestionsFacebookIds = facebookIds;
    }

    public static void Init(Activity activity) {
        R2SDK.getInstance(activity).initFacebook();
    }

    public static void Login(Activity activity) {
        R2SDK.getInstance(activity).loginFacebook(new UnityCallback<String>("FacebookLoginCallBack") {
            @Override
            public void onSuccess(String fbUid) {
                uid = fbUid;
                send(uid);
            }
        });
    }

    public static void Logout(Activity activity) {
        R2SDK.getInstance(activity).logoutFacebook();
    }

    public static Boolean isFbLoggedIn(Activity activity) {
        return R2SDK.getInstance(activity).isFacebookLoggedIn();
    }

    /** This answers the new post's id. */
    public static void ShareLinkContent(Activity activity) {
        R2SDK.getInstance(activity).shareLink(contentLinkUrl, new UnityCallback<String>("FacebookShareLinkContentCallBack") {
            @Override
            public void onSuccess(String postId) {
                send(postId);
            }
        });
    }

    /** This answers each friend's id and name. */
    public static void GetInvitableFriends(Activity activity) {
        R2SDK.getInstance(activity).getInvitableFriends(new UnityCallback<List<String[]>>("FacebookGetInvitableFriendsCallBack") {
            @Override
            public void onSuccess(List<String[]> friends) {
                sendRows(friends);
            }
        });
    }

    /** This answers the request id, then its recipients. */
    public static void DoGameRequest(Activity activity) {
        R2SDK.getInstance(activity).gameRequest(requestMessage, suggestionsFacebookIds, new UnityCallback<List<String>>("FacebookDoGameRequestCallBack") {
            @Override
            public void onSuccess(List<String> requestIdAndRecipients) {
                send(TextUtils.join(ValnoVo.breakChar, requestIdAndRecipients));
            }
        });
    }

    /** This answers "1" once the invite is sent. */
    public static void AppInvite(Activity activity) {
        R2SDK.getInstance(activity).appInvite(appLinkUrl, previewImageUrl, new UnityCallback<String>("FacebookAppInviteCallBack") {
            @Override
            public void onSuccess(String inviteId) {
                send("1");
            }
        });
    }
}
