/*
 * Checks the store calls of ValnoVo. A purchase answers its order, and adds an Adjust revenue
 * event, only when paid. A product query answers only the ids the store knows.
 */
package valnovo.com.qookia.megami.valnovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.AdjustEvent;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

public class IabTest extends UnityTest {

    @Test
    public void onlyAPaidPurchaseAnswersTheOrderAndTracksRevenue() throws Exception {
        ValnoVo.DoIabPayExternalTrack("track1", "s3", "10001", "role9", "trans5", "ev1234", 4.99);
        // Without payNextPurchase the purchase is not paid: it answers Cancel, and adjustCalls
        // still holds only the startup config.
        assertEquals("Cancel", answer("DoIabPayExternalTrackCallBack"));
        assertEquals(1, adjustCalls.size());

        sdk().payNextPurchase("valnovo.gems.330");
        ValnoVo.DoIabPayExternalTrack("track1", "s3", "10001", "role9", "trans5", "ev1234", 4.99);
        // The order id comes first, then the five values in the order they were put into the map.
        assertEquals("GPA.1,track1,s3,10001,role9,trans5", answer("DoIabPayExternalTrackCallBack"));
        // Index 1, because index 0 is the config recorded at startup.
        AdjustEvent event = (AdjustEvent) adjustCalls.get(1);
        assertEquals("ev1234", event.eventToken);
        assertEquals(4.99, event.revenue, 0);
        assertEquals("USD", event.currency);

        sdk().payNextPurchase("valnovo.gems.330");
        fromUnityThread(() -> {
            ValnoVo.DoIabPayExternalTrack("track1", "s3", "10001", "role9", "trans5", "ev1234", 4.99);
            ValnoVo.DoIabPayExternalTrack("track2", "s3", "10001", "role9", "trans6", "ev5678", 0.99);
        });
        // The first answer must carry the first call's values, so the second call's setup did not
        // overwrite them before the first purchase read them.
        assertTrue(UnityPlayer.messages.get(0).contains(",track1,s3,10001,role9,trans5)"));
    }

    @Test
    public void productsKnownToTheStore() throws Exception {
        ValnoVo.GetIabProducts(new String[]{"valnovo.gems.60", "unknown.item"});
        assertEquals("valnovo.gems.60,0.99,USD", answer("GetIabProductsCallBack"));
        // A query in which no id is known answers a 404 error instead of an empty list.
        ValnoVo.GetIabProducts(new String[]{"unknown.item"});
        assertTrue(answer("GetIabProductsCallBack").startsWith("Error,404 "));

        fromUnityThread(() -> {
            ValnoVo.GetIabProducts(new String[]{"valnovo.gems.60"});
            ValnoVo.GetIabProducts(new String[]{"unknown.item"});
        });
        assertTrue(UnityPlayer.messages.get(0).endsWith("(valnovo.gems.60,0.99,USD)"));
    }
}
