package com.garsavik.dmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    private static IntentForResult nextForResult(MainActivity activity, String action, int requestCode) {
        IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, next.intent.getAction());
        assertEquals("package:com.garsavik.dmm", next.intent.getDataString());
        assertEquals(requestCode, next.requestCode);
        return next;
    }

    @Test
    public void agreeOpensAllFilesAccessAndTheGrantOpensTheWebView() {
        MainActivity activity = Screens.launch(Screens.startup(1, "", ""));

        Screens.clickPositive();
        IntentForResult request = nextForResult(activity, Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, 3);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);

        assertEquals("file:///android_asset/loading.html", Screens.webViewUrl(activity));
    }

    @Test
    public void refusedAccessShowsTheDeniedDialogThatExits() {
        MainActivity activity = Screens.launch(Screens.startup(1, "", ""));

        Screens.clickPositive();
        IntentForResult request = nextForResult(activity, Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, 3);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);

        assertEquals("😔 权限不足", Screens.title());
        Screens.clickPositive();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storagePermissionRefusedForGoodOffersTheSettings() {
        MainActivity activity = Screens.launch(Screens.startup(1, "", ""));

        activity.onRequestPermissionsResult(3, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("⚠️ 权限被永久拒绝", Screens.title());
        Screens.clickPositive();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void overlayPermissionIsAskedForAndItsResultShown() {
        MainActivity activity = Screens.launchWebView();

        assertEquals("🔔 悬浮窗权限申请", Screens.title());
        Screens.clickPositive();
        IntentForResult request = nextForResult(activity, Settings.ACTION_MANAGE_OVERLAY_PERMISSION, 1001);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals("✅ 权限授予成功", Screens.title());

        ShadowSettings.setCanDrawOverlays(false);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals("⚠️ 权限未授予", Screens.title());
        Screens.clickPositive();
        request = nextForResult(activity, Settings.ACTION_MANAGE_OVERLAY_PERMISSION, 1001);

        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        Screens.click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("您可以随时在设置中开启悬浮窗权限", ShadowToast.getTextOfLatestToast());
    }
}
