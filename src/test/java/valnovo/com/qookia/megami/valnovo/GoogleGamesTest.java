/*
 * Checks the Google Play Games calls of ValnoVo. Sign-in answers the player id on
 * GoogleGamesLoginCallBack and stores it, while sign-out and the logged-in check answer "1" or
 * "0". Achievement changes show up in the intent that opens the achievements screen.
 */
package valnovo.com.qookia.megami.valnovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class GoogleGamesTest extends UnityTest {

    @Test
    public void signInAnswersThePlayerId() {
        // A cancelled sign-in answers Cancel, and the next sign-in still succeeds.
        sdk().cancelNext();
        ValnoVo.DoGoogleGamesLoginNoPlus();
        assertEquals("Cancel", answer("GoogleGamesLoginCallBack"));
        ValnoVo.DoGoogleGamesLoginNoPlus();
        String playerId = answer("GoogleGamesLoginCallBack");
        assertTrue(playerId.matches("g\\d+"));
        assertEquals(playerId, R2GoogleGamesBridge.uid);
    }

    @Test
    public void signedInUntilSignedOut() {
        ValnoVo.DoGoogleGamesLoginNoPlus();
        ValnoVo.IsPlayerLoggedInWithGoogleGames();
        assertEquals("1", answer("IsPlayerLoggedInWithGoogleGamesCallBack"));
        ValnoVo.DoGoogleGamesSignOut();
        assertEquals("1", answer("GoogleGamesSignOutCallBack"));
        ValnoVo.IsPlayerLoggedInWithGoogleGames();
        assertEquals("0", answer("IsPlayerLoggedInWithGoogleGamesCallBack"));
        ValnoVo.DoGoogleGamesSignOut();
        // A second sign-out answers 0, as nobody is signed in any more.
        assertEquals("0", answer("GoogleGamesSignOutCallBack"));
    }

    @Test
    public void achievementsOfTheSignedInPlayer() {
        ValnoVo.GoogleGamesUnlockAchievement("first_win");
        ValnoVo.ShowGoogleGamesAchievements();
        // With no player signed in, no achievements screen is started.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        ValnoVo.DoGoogleGamesLoginNoPlus();
        ValnoVo.GoogleGamesUnlockAchievement("first_win");
        ValnoVo.GoogleGamesIncrementAchievement("collector", 2);
        // Increments add up: 2 and then 3 steps give 5 on the screen's intent, which carries only
        // the two achievements touched.
        ValnoVo.GoogleGamesIncrementAchievement("collector", 3);
        ValnoVo.ShowGoogleGamesAchievements();
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(screen.intent.getBooleanExtra("first_win.unlocked", false));
        assertEquals(5, screen.intent.getIntExtra("collector.steps", 0));
        assertEquals(2, screen.intent.getExtras().size());
    }
}
