/*
 * Checks that the Helpshift calls of ValnoVo reach Helpshift. Login stores the login id and user
 * name, and show opens the FAQ screen with the role's metadata. Both take effect asynchronously,
 * so each test waits with settle before asserting.
 */
package valnovo.com.qookia.megami.valnovo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.helpshift.support.HSApiData;
import com.helpshift.support.activities.ParentActivity;
import com.helpshift.support.util.Meta;

import org.junit.Test;

import java.util.concurrent.Callable;

public class HelpshiftTest extends UnityTest {

    /** Lets Helpshift's own thread and the main looper work until done holds, ten seconds at most. */
    private static void settle(Callable<Boolean> done) throws Exception {
        // The condition is tested before each wait, so settle returns at once when it already
        // holds; after a hundred rounds it returns anyway and the asserts that follow report the
        // failure.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loginSetsTheUser() throws Exception {
        // HSApiData reads back what Helpshift stored for this activity.
        final HSApiData data = new HSApiData(activity);
        ValnoVo.HelpshiftLogin("hero42", "Aki");
        settle(() -> "Aki".equals(data.getUsername()));
        assertEquals("hero42", data.storage.getLoginIdentifier());
        assertEquals("Aki", data.getUsername());
    }

    @Test
    public void showOpensTheFaqsWithTheRoleMetadata() throws Exception {
        // The arguments are role name, role level, server id and r2 uid, in that order, as the
        // four custom metadata keys below show.
        ValnoVo.HelpshiftShow("Aki", "12", "s3", "10001");
        settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent faqs = shadowOf(activity).getNextStartedActivity();
        assertEquals(ParentActivity.class.getName(), faqs.getComponent().getClassName());
        assertEquals(4, Meta.getCustomMeta().length());
        assertEquals("Aki", Meta.getCustomMeta().getString("rolename"));
        assertEquals("12", Meta.getCustomMeta().getString("rolelevel"));
        assertEquals("s3", Meta.getCustomMeta().getString("serverid"));
        assertEquals("10001", Meta.getCustomMeta().getString("r2uid"));
    }
}
