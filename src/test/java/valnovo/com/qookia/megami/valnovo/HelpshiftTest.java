package valnovo.com.qookia.megami.valnovo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.helpshift.support.HSApiData;
import com.helpshift.support.activities.ParentActivity;
import com.helpshift.support.util.Meta;

import org.junit.Test;

public class HelpshiftTest extends UnityTest {

    /** Lets Helpshift's own thread and the main looper finish what they were given. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loginSetsTheUser() throws Exception {
        settle();
        ValnoVo.HelpshiftLogin("hero42", "Aki");
        settle();
        HSApiData data = new HSApiData(activity);
        assertEquals("hero42", data.storage.getLoginIdentifier());
        assertEquals("Aki", data.getUsername());
    }

    @Test
    public void showOpensTheFaqsWithTheRoleMetadata() throws Exception {
        settle();
        ValnoVo.HelpshiftShow("Aki", "12", "s3", "10001");
        settle();
        Intent faqs = shadowOf(activity).getNextStartedActivity();
        assertEquals(ParentActivity.class.getName(), faqs.getComponent().getClassName());
        assertEquals(4, Meta.getCustomMeta().length());
        assertEquals("Aki", Meta.getCustomMeta().getString("rolename"));
        assertEquals("12", Meta.getCustomMeta().getString("rolelevel"));
        assertEquals("s3", Meta.getCustomMeta().getString("serverid"));
        assertEquals("10001", Meta.getCustomMeta().getString("r2uid"));
    }
}
