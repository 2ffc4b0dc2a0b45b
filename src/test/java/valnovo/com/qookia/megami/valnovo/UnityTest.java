package valnovo.com.qookia.megami.valnovo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustInstance;
import com.r2games.sdk.R2SDK;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Starts ValnoVo as Android does, then lets a test make the game's calls and read its answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityTest {
    ValnoVo activity;
    /** What reached the real Adjust SDK: configs, events, "onPause" and "onResume". */
    final List<Object> adjustCalls = new ArrayList<>();

    @Before
    public void startGame() throws Exception {
        Field adjust = Adjust.class.getDeclaredField("defaultInstance");
        adjust.setAccessible(true);
        adjust.set(null, new AdjustInstance() {
            @Override
            public void onCreate(AdjustConfig config) {
                adjustCalls.add(config);
                super.onCreate(config);
            }

            @Override
            public void trackEvent(AdjustEvent event) {
                adjustCalls.add(event);
                super.trackEvent(event);
            }

            @Override
            public void onPause() {
                adjustCalls.add("onPause");
                super.onPause();
            }

            @Override
            public void onResume() {
                adjustCalls.add("onResume");
                super.onResume();
            }
        });
        UnityPlayer.messages.clear();
        ValnoVo.r2Uid = ValnoVo.thirdPartyUid = null;
        R2GoogleGamesBridge.uid = R2FacebookBridge.uid = null;
        activity = Robolectric.setupActivity(ValnoVo.class);
    }

    /** The last payload sent to this callback since the previous answer, or null. */
    static String answer(String callBack) {
        String prefix = "R2GameSDK." + callBack + "(", payload = null;
        for (String message : UnityPlayer.messages) {
            if (message.startsWith(prefix)) payload = message.substring(prefix.length(), message.length() - 1);
        }
        UnityPlayer.messages.clear();
        return payload;
    }

    /** Makes the calls on a thread of their own, as Unity does, then runs what they posted. */
    static void fromUnityThread(Runnable calls) throws Exception {
        Throwable[] thrown = new Throwable[1];
        Thread unity = new Thread(calls);
        unity.setUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        unity.start();
        unity.join();
        if (thrown[0] != null) throw new AssertionError(thrown[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    R2SDK sdk() {
        return R2SDK.getInstance(activity);
    }
}
