package valnovo.com.qookia.megami.valnovo;

import android.app.Activity;
import android.content.Intent;

import com.r2games.sdk.R2SDK;

/**
 * This is the game's bridge to Google Play Games, reached through the R2 SDK. The sign-in answers
 * Unity with GoogleGamesLoginCallBack; the other calls answer through ValnoVo.
 */
public class R2GoogleGamesBridge {

    /** The signed-in player's id, also set by ValnoVo from login data. */
    public static String uid;

    private static final int RC_ACHIEVEMENT_UI = 9003;

    public static void DoGoogleGameLoginnoPlus(Activity activity) {
        R2SDK.getInstance(activity).signInGoogleGames(new UnityCallback<String>("GoogleGamesLoginCallBack") {
            @Override
            public void onSuccess(String playerId) {
                uid = playerId;
                send(uid);
            }
        });
    }

    public static Boolean DoGoogleGamesSignOut(Activity activity) {
        return R2SDK.getInstance(activity).signOutGoogleGames();
    }

    public static Boolean IsPlayerLoggedInWithGoogleGames(Activity activity) {
        return R2SDK.getInstance(activity).isGoogleGamesSignedIn();
    }

    /** This opens the achievements screen; nothing opens with no player signed in. */
    public static void ShowAchievements(Activity activity) {
        Intent intent = R2SDK.getInstance(activity).getAchievementsIntent();
        if (intent != null) {
            activity.startActivityForResult(intent, RC_ACHIEVEMENT_UI);
        }
    }

    public static void UnlockAchievement(Activity activity, String achId) {
        R2SDK.getInstance(activity).unlockAchievement(achId);
    }

    public static void IncrementAchievement(Activity activity, String achId, int numSteps) {
        R2SDK.getInstance(activity).incrementAchievement(achId, numSteps);
    }
}
