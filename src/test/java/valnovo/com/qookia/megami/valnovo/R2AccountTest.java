/*
 * Checks the R2 account calls of ValnoVo: login, token login, new temporary accounts, logout,
 * binding and unbinding Facebook and Google Play Games, binding checks, switching to a linked
 * account and login by a third-party uid. A login answer has seven comma-separated fields: name,
 * r2 uid, an unchecked field, a 32-character token, then three flags. Those flags read 1,0,0 with
 * Facebook bound and 0,1,0 with Google Play Games bound.
 */
package valnovo.com.qookia.megami.valnovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import com.r2games.sdk.R2SDK;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

public class R2AccountTest extends UnityTest {

    /**
     * True while the window still has FLAG_LAYOUT_NO_LIMITS, which login is expected to clear.
     */
    private boolean noLimits() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0;
    }

    /** Logs in a new account and answers its r2 uid. */
    private String newAccount() {
        ValnoVo.LoginWithNewTempInGame();
        return answer("LoginCallBack").split(",")[1];
    }

    @Test
    public void loginAnswersSevenFieldsThenHidesTheBar() {
        // The flag is set first so the assert can show that login cleared it.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        ValnoVo.Login();
        String[] fields = answer("LoginCallBack").split(",");
        assertEquals("Guest10001", fields[0]);
        assertEquals("10001", fields[1]);
        assertTrue(fields[3].matches("[0-9a-f]{32}"));
        assertEquals("0,0,0", fields[4] + "," + fields[5] + "," + fields[6]);
        // Login also stores the r2 uid in ValnoVo, where the bind calls look for it.
        assertEquals("10001", ValnoVo.r2Uid);
        assertFalse(noLimits());

        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        sdk().cancelNext();
        ValnoVo.Login();
        // A cancelled login answers on ShowError instead of LoginCallBack, and still clears the
        // flag.
        assertEquals("Login cancelled", answer("ShowError"));
        assertFalse(noLimits());
    }

    @Test
    public void tokenExistsOnlyAfterLoginAndLoginWithTokenUsesIt() {
        ValnoVo.CheckTokenExists();
        assertEquals("0", answer("CheckTokenExistsCallBack"));
        ValnoVo.LoginWithToken();
        // Without a saved token, LoginWithToken answers a 401 error.
        assertEquals("Error,401 No saved login token", answer("LoginCallBack"));

        ValnoVo.Login();
        answer("LoginCallBack");
        ValnoVo.CheckTokenExists();
        assertEquals("1", answer("CheckTokenExistsCallBack"));
        ValnoVo.LoginWithToken();
        // The saved token logs back into the same account.
        assertTrue(answer("LoginCallBack").startsWith("Guest10001,10001,"));
    }

    @Test
    public void newTempAccountEachCall() {
        assertNotEquals(newAccount(), newAccount());
    }

    @Test
    public void logoutForgetsTheToken() {
        newAccount();
        ValnoVo.Logout();
        // Logout answers an empty payload and forgets the saved token.
        assertEquals("", answer("LogoutCallBack"));
        ValnoVo.CheckTokenExists();
        assertEquals("0", answer("CheckTokenExistsCallBack"));
    }

    @Test
    public void setupUidIsWhatBindUses() {
        ValnoVo.SetupUid("777");
        ValnoVo.BindFacebook();
        String fbUid = sdk().signIn(R2SDK.FACEBOOK);
        // Bind uses the uid given to SetupUid; after a fresh bind the answer repeats the r2 uid
        // and the Facebook uid.
        assertEquals("777," + fbUid + ",777," + fbUid, answer("BindFacebookCallBack"));
    }

    @Test
    public void bindLinksUnlessLinkedAlready() {
        ValnoVo.BindGoogleGames();
        // Binding before any login or SetupUid answers an error that carries no code.
        assertEquals("Error,No r2 uid to bind", answer("BindGoogleGamesCallBack"));
        String first = newAccount();
        sdk().cancelNext();
        ValnoVo.BindGoogleGames();
        assertEquals("Cancel", answer("BindGoogleGamesCallBack"));

        ValnoVo.BindGoogleGames();
        String ggUid = answer("BindGoogleGamesCallBack").split(",")[1];
        ValnoVo.Login();
        // Login now shows Google Play Games bound in the flags.
        assertTrue(answer("LoginCallBack").endsWith(",0,1,0"));
        assertEquals(ggUid, ValnoVo.thirdPartyUid);

        String second = newAccount();
        ValnoVo.BindGoogleGames();
        // A Google uid already linked to the first account is not relinked. The answer names the
        // new account, the Google uid, the account holding it, and null.
        assertEquals(second + "," + ggUid + "," + first + ",null", answer("BindGoogleGamesCallBack"));
    }

    @Test
    public void bindingChecksAnswerTheLinkedUid() throws Exception {
        String r2Uid = newAccount();
        ValnoVo.BindGoogleGames();
        ValnoVo.Login();
        ValnoVo.CheckGoogleBinding();
        // The check answers the r2 uid linked to the signed-in Google uid.
        assertEquals(r2Uid, answer("CheckThirdPartyUserBindingCallBack"));
        R2FacebookBridge.uid = "424242";
        ValnoVo.CheckFacebookBinding();
        // The Facebook check uses R2FacebookBridge.uid, so a uid linked to no account answers 404.
        assertEquals("Error,404 No r2 uid is linked to 424242", answer("CheckThirdPartyUserBindingCallBack"));

        fromUnityThread(() -> {
            ValnoVo.CheckGoogleBinding();
            ValnoVo.CheckFacebookBinding();
        });
        // From the Unity thread both checks answer on the same callback, in the order they were
        // called.
        assertEquals("[R2GameSDK.CheckThirdPartyUserBindingCallBack(" + r2Uid + "), "
                + "R2GameSDK.CheckThirdPartyUserBindingCallBack(Error,404 No r2 uid is linked to 424242)]", UnityPlayer.messages.toString());
    }

    @Test
    public void unbindAnswersTheRemovedLink() throws Exception {
        String r2Uid = newAccount();
        ValnoVo.BindFacebook();
        String fbUid = answer("BindFacebookCallBack").split(",")[1];
        // Type "2" removes the Facebook link; the answer is the removed link as JSON, and
        // thirdPartyUid becomes empty.
        ValnoVo.Unbind("2");
        assertEquals("{\"r2_uid\":\"" + r2Uid + "\",\"type\":\"2\",\"third_party_uid\":\"" + fbUid + "\"}", answer("UnbindCallBack"));
        assertEquals("", ValnoVo.thirdPartyUid);
        ValnoVo.Unbind("2");
        // Nothing is left to unbind, so a second call answers 404.
        assertTrue(answer("UnbindCallBack").startsWith("Error,404 "));

        ValnoVo.BindFacebook();
        fromUnityThread(() -> {
            ValnoVo.Unbind("2");
            ValnoVo.CheckGoogleBinding();
        });
        // An Unbind made from the Unity thread still answers with the Facebook type.
        assertTrue(answer("UnbindCallBack").contains("\"type\":\"2\""));
    }

    @Test
    public void switchLogsInTheLinkedAccount() {
        ValnoVo.SwitchByGoogleGames();
        // Switching with no linked account answers an empty login payload.
        assertEquals("", answer("LoginCallBack"));
        sdk().cancelNext();
        ValnoVo.SwitchByFacebook();
        assertEquals("Cancel", answer("LoginCallBack"));

        String linked = newAccount();
        ValnoVo.BindGoogleGames();
        ValnoVo.BindFacebook();
        newAccount();
        ValnoVo.SwitchByGoogleGames();
        // Switching by either linked uid logs in the account that holds it, not the newer one,
        // with the flag of the service used.
        assertTrue(answer("LoginCallBack").matches("Guest" + linked + "," + linked + ",\\d+,\\w{32},0,1,0"));
        ValnoVo.SwitchByFacebook();
        assertTrue(answer("LoginCallBack").matches("Guest" + linked + "," + linked + ",\\d+,\\w{32},1,0,0"));
    }

    @Test
    public void thirdPartyUidLoginKeepsTheUid() {
        ValnoVo.loginWithGoogleGamesUid();
        String[] fields = answer("LoginCallBack").split(",");
        // Login by the Google uid sets its flag and stores the signed-in id in both
        // R2GoogleGamesBridge.uid and thirdPartyUid.
        assertEquals("0,1", fields[4] + "," + fields[5]);
        assertEquals(sdk().signIn(R2SDK.GOOGLE_GAMES), R2GoogleGamesBridge.uid);
        assertEquals(R2GoogleGamesBridge.uid, ValnoVo.thirdPartyUid);

        ValnoVo.LoginWithFacebookUid();
        assertTrue(answer("LoginCallBack").endsWith(",1,0,0"));
        assertEquals(sdk().signIn(R2SDK.FACEBOOK), R2FacebookBridge.uid);
        assertEquals(R2FacebookBridge.uid, ValnoVo.thirdPartyUid);
    }
}
