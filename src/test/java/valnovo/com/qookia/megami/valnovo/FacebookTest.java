package valnovo.com.qookia.megami.valnovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FacebookTest extends UnityTest {

    private void login() {
        ValnoVo.FacebookInit();
        ValnoVo.FacebookLogin();
        answer("FacebookLoginCallBack");
    }

    @Test
    public void loginAfterInitUntilLogout() {
        ValnoVo.FacebookLogin();
        assertEquals("Error,503 Facebook is not initialized", answer("FacebookLoginCallBack"));
        ValnoVo.FacebookInit();
        ValnoVo.FacebookLogin();
        String fbUid = answer("FacebookLoginCallBack");
        assertTrue(fbUid.matches("\\d+"));
        assertEquals(fbUid, R2FacebookBridge.uid);
        ValnoVo.IsFbLoggedIn();
        assertEquals("1", answer("IsFbLoggedInCallBack"));
        ValnoVo.FacebookLogout();
        ValnoVo.IsFbLoggedIn();
        assertEquals("0", answer("IsFbLoggedInCallBack"));
    }

    @Test
    public void shareLinkPostsForTheUser() {
        ValnoVo.FacebookShareLinkContent("https://example.com/valnovo");
        assertEquals("Error,401 No Facebook user is logged in", answer("FacebookShareLinkContentCallBack"));
        login();
        ValnoVo.FacebookShareLinkContent("");
        assertEquals("Error,400 No link to share", answer("FacebookShareLinkContentCallBack"));
        sdk().cancelNext();
        ValnoVo.FacebookShareLinkContent("https://example.com/valnovo");
        assertEquals("Cancel", answer("FacebookShareLinkContentCallBack"));
        ValnoVo.FacebookShareLinkContent("https://example.com/valnovo");
        assertEquals(R2FacebookBridge.uid + "_1", answer("FacebookShareLinkContentCallBack"));
    }

    @Test
    public void invitableFriendsOfTheUser() {
        ValnoVo.FacebookGetInvitableFriends();
        assertTrue(answer("FacebookGetInvitableFriendsCallBack").startsWith("Error,"));
        login();
        ValnoVo.FacebookGetInvitableFriends();
        assertEquals("100001,Aki,100002,Ren,100003,Mio", answer("FacebookGetInvitableFriendsCallBack"));
    }

    @Test
    public void gameRequestGoesToTheSuggestedIds() {
        login();
        ValnoVo.FacebookDoGameRequest("", "100001");
        assertEquals("Error,400 No request message", answer("FacebookDoGameRequestCallBack"));
        ValnoVo.FacebookDoGameRequest("Join my party", "100001,100003");
        assertEquals("1,100001,100003", answer("FacebookDoGameRequestCallBack"));
    }

    @Test
    public void appInviteOverloadSendsAnInvite() {
        login();
        ValnoVo.FacebookLogout("https://example.com/preview.png", "");
        assertEquals("Error,400 No app link", answer("FacebookAppInviteCallBack"));
        ValnoVo.FacebookLogout("https://example.com/preview.png", "https://example.com/app");
        assertEquals("1", answer("FacebookAppInviteCallBack"));
        ValnoVo.IsFbLoggedIn();
        assertEquals("1", answer("IsFbLoggedInCallBack"));
    }
}
