/*
 * Checks ValnoVo's own work outside the SDK bridges. That covers Adjust setup at start, the
 * storage-permission notice and what each permission result leads to, Adjust events and lifecycle
 * calls, clearing notifications and hiding the navigation bar. Dialog buttons are pressed through
 * latestDialog and click. Click then runs the main looper, so work posted from the button finishes
 * before the asserts.
 */
package valnovo.com.qookia.megami.valnovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.WindowManager;

import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

public class ValnoVoTest extends UnityTest {
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void startConfiguresAdjustThenSetsInstance() {
        // Startup sets the static instance and Unity's current activity to the started activity.
        assertSame(activity, ValnoVo.instance);
        assertSame(activity, UnityPlayer.currentActivity);
        // The config is the first Adjust call, made at startup and set for the production
        // environment.
        AdjustConfig config = (AdjustConfig) adjustCalls.get(0);
        assertEquals("YOUR_ADJUST_APP_TOKEN", config.appToken);
        assertEquals(AdjustConfig.ENVIRONMENT_PRODUCTION, config.environment);
    }

    private AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private void click(int button) {
        latestDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Storage is requested with request code 0, the code onRequestPermissionsResult acts on.
     */
    private void assertStorageRequested() {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
    }

    @Test
    public void initShowsTheNoticeThatRequestsStorage() throws Exception {
        // Init shows the notice, and pressing its positive button requests storage.
        ValnoVo.Init();
        assertEquals("注意事項", shadowOf(latestDialog()).getTitle());
        click(DialogInterface.BUTTON_POSITIVE);
        assertStorageRequested();

        ValnoVo.Init();
        // Cancelling the notice also requests storage, once the looper runs.
        latestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertStorageRequested();

        AlertDialog cancelled = latestDialog();
        // Init called from the Unity thread still shows a new notice once the main looper runs.
        fromUnityThread(ValnoVo::Init);
        assertNotSame(cancelled, latestDialog());
    }

    @Test
    public void permissionResultsGrantedRationaleOrOtherCode() {
        ValnoVo.Init();
        AlertDialog notice = latestDialog();
        // A granted result and a result under another request code both leave the notice as the
        // latest dialog, so neither opens anything.
        activity.onRequestPermissionsResult(0, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(notice, latestDialog());

        // When Android says to show a rationale, a denial shows the notice again, and its button
        // asks once more without finishing the activity.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        activity.onRequestPermissionsResult(0, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertNotSame(notice, latestDialog());
        assertEquals("注意事項", shadowOf(latestDialog()).getTitle());
        click(DialogInterface.BUTTON_POSITIVE);
        assertStorageRequested();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deniedForGoodOffersTheSettingsScreenAndFinishes() {
        // A denial with no rationale shows a dialog whose positive button opens this app's details
        // in Settings and finishes the activity.
        activity.onRequestPermissionsResult(0, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("重新設定權限", latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText());
        click(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:valnovo.com.qookia.megami.valnovo", settings.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsDialogCancelFinishes() {
        // An empty result counts as not granted; the negative button finishes the activity without
        // starting any screen.
        activity.onRequestPermissionsResult(0, STORAGE, new int[0]);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void adjustCallsReachAdjust() throws Exception {
        ValnoVo.AddAdjustEvent("abc123");
        ValnoVo.AdjustOnPause();
        ValnoVo.AdjustOnResume();
        // Index 1, after the startup config at index 0.
        assertEquals("abc123", ((AdjustEvent) adjustCalls.get(1)).eventToken);
        assertEquals("onPause", adjustCalls.get(2));
        assertEquals("onResume", adjustCalls.get(3));

        fromUnityThread(() -> {
            ValnoVo.AddAdjustEvent("first");
            ValnoVo.AddAdjustEvent("second");
        });
        // Events sent from the Unity thread reach Adjust in call order.
        assertEquals("first", ((AdjustEvent) adjustCalls.get(4)).eventToken);
        assertEquals("second", ((AdjustEvent) adjustCalls.get(5)).eventToken);
    }

    @Test
    public void cancelAllNotificationRemovesPostedOnes() {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(7, new Notification());
        assertEquals(1, shadowOf(manager).size());
        // The posted notification is cancelled, leaving none.
        ValnoVo.CancelAllNotification();
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void hideNavigationBarClearsNoLimits() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Hiding the navigation bar clears FLAG_LAYOUT_NO_LIMITS.
        ValnoVo.HideNavigationBar();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
}
