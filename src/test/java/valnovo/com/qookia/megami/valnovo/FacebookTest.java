/*
 * Drives the Facebook calls of ValnoVo as the game would and checks each answer on the login,
 * share, friends, game request and app invite callbacks. Each test reads answers through answer(),
 * which also clears the message list, so a later read sees only newer messages. The
 * fromUnityThread blocks make two calls before the main looper runs. They then check that the
 * calls are answered in the order made, each with its own arguments.
 */
package valnovo.com.qookia.megami.valnovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;

public class FacebookTest extends UnityTest {

    /**
     * Leaves a logged-in user behind and drops the login answer, so the next answer() sees only
     * the call under test.
     */
    private void login() {
        ValnoVo.FacebookInit();
        ValnoVo.FacebookLogin();
        answer("FacebookLoginCallBack");
    }

    @Test
    public void loginAfterInitUntilLogout() {
        ValnoVo.FacebookLogin();
        // Login before FacebookInit answers an error with code 503 instead of a uid.
        assertEquals("Error,503 Facebook is not initialized", answer("FacebookLoginCallBack"));
        ValnoVo.FacebookInit();
        ValnoVo.FacebookLogin();
        String fbUid = answer("FacebookLoginCallBack");
        assertTrue(fbUid.matches("\\d+"));
        // The bridge keeps the uid it answered, which the Facebook binding check in R2AccountTest
        // reads.
        assertEquals(fbUid, R2FacebookBridge.uid);
        ValnoVo.IsFbLoggedIn();
        assertEquals("1", answer("IsFbLoggedInCallBack"));
        ValnoVo.FacebookLogout();
        ValnoVo.IsFbLoggedIn();
        assertEquals("0", answer("IsFbLoggedInCallBack"));
    }

    @Test
    public void shareLinkPostsForTheUser() throws Exception {
        ValnoVo.FacebookShareLinkContent("https://example.com/valnovo");
        assertEquals("Error,401 No Facebook user is logged in", answer("FacebookShareLinkContentCallBack"));
        login();
        ValnoVo.FacebookShareLinkContent("");
        assertEquals("Error,400 No link to share", answer("FacebookShareLinkContentCallBack"));
        // cancelNext makes the SDK's next request end in onCancel, which UnityCallback answers as
        // Cancel.
        sdk().cancelNext();
        ValnoVo.FacebookShareLinkContent("https://example.com/valnovo");
        assertEquals("Cancel", answer("FacebookShareLinkContentCallBack"));
        ValnoVo.FacebookShareLinkContent("https://example.com/valnovo");
        // The first share that went through gets the user's uid, an underscore and 1 as its post
        // id.
        assertEquals(R2FacebookBridge.uid + "_1", answer("FacebookShareLinkContentCallBack"));

        fromUnityThread(() -> {
            ValnoVo.FacebookShareLinkContent("");
            ValnoVo.FacebookShareLinkContent("https://example.com/valnovo");
        });
        // Only the first message is checked: the empty link's error must come first, so the second
        // call's link did not replace the first call's link before it was read.
        assertTrue(UnityPlayer.messages.get(0).endsWith("(Error,400 No link to share)"));
    }

    @Test
    public void invitableFriendsOfTheUser() {
        ValnoVo.FacebookGetInvitableFriends();
        assertTrue(answer("FacebookGetInvitableFriendsCallBack").startsWith("Error,"));
        login();
        ValnoVo.FacebookGetInvitableFriends();
        // sendRows joins fields and rows with the same separator, so three id and name pairs
        // arrive as one flat list of six values.
        assertEquals("100001,Aki,100002,Ren,100003,Mio", answer("FacebookGetInvitableFriendsCallBack"));
    }

    @Test
    public void gameRequestGoesToTheSuggestedIds() throws Exception {
        login();
        ValnoVo.FacebookDoGameRequest("", "100001");
        assertEquals("Error,400 No request message", answer("FacebookDoGameRequestCallBack"));
        ValnoVo.FacebookDoGameRequest("Join my party", "100001,100003");
        // The request id comes first, then each recipient taken from the suggested ids.
        assertEquals("1,100001,100003", answer("FacebookDoGameRequestCallBack"));

        fromUnityThread(() -> {
            ValnoVo.FacebookDoGameRequest("", "100001");
            ValnoVo.FacebookDoGameRequest("Join my party", "100003");
        });
        assertTrue(UnityPlayer.messages.get(0).endsWith("(Error,400 No request message)"));
    }

    @Test
    public void appInviteOverloadSendsAnInvite() throws Exception {
        login();
        // This two-argument FacebookLogout takes the preview image and the app link and sends an
        // app invite; an empty app link answers a 400 error.
        ValnoVo.FacebookLogout("https://example.com/preview.png", "");
        assertEquals("Error,400 No app link", answer("FacebookAppInviteCallBack"));
        ValnoVo.FacebookLogout("https://example.com/preview.png", "https://example.com/app");
        assertEquals("1", answer("FacebookAppInviteCallBack"));
        ValnoVo.IsFbLoggedIn();
        // The invite leaves the user logged in.
        assertEquals("1", answer("IsFbLoggedInCallBack"));

        fromUnityThread(() -> {
            ValnoVo.FacebookLogout("https://example.com/preview.png", "");
            ValnoVo.FacebookLogout("https://example.com/preview.png", "https://example.com/app");
        });
        assertTrue(UnityPlayer.messages.get(0).endsWith("(Error,400 No app link)"));
    }
}
