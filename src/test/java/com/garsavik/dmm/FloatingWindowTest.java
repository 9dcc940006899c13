/*
 * Robolectric tests for the floating overlay. A launched MainActivity's Garsavik bridge starts the
 * overlay, the recorded service intent is then run by hand, and the overlay view is inspected.
 * They check the code text and QR content, the saved drag position, closing, the placeholder when
 * no code is given, the permission dialog when overlays are denied, and HelloActivity's text.
 */
package com.garsavik.dmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavik.dmm.js.WebAppInterface;
import com.garsavik.dmm.util.DeviceLoader;
import com.garsavik.dmm.util.SecurityUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FloatingWindowTest {

    private static MainActivity startWebView(boolean overlayAllowed) {
        // Set before launching, so every permission check from then on sees it.
        ShadowSettings.setCanDrawOverlays(overlayAllowed);
        return Screens.launchWebView();
    }

    private static Intent startFromPage(MainActivity activity, String json) {
        WebAppInterface bridge = (WebAppInterface) shadowOf(Screens.webView(activity)).getJavascriptInterface("Garsavik");
        bridge.startFloatingWindow(json);
        // Robolectric records startService calls instead of running them, and the next started
        // service is null when none was started.
        return shadowOf(activity).getNextStartedService();
    }

    private static FloatingWindowService service(Intent intent) {
        // The service is created and then started, the order Android uses; the overlay view exists
        // once both have run.
        return Robolectric.buildService(FloatingWindowService.class, intent).create().startCommand(0, 1).get();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The coordinates are relative to the view, and the final 0 is the meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void overlayShowsTheCodeAndItsQrMovesAndCloses() throws Exception {
        MainActivity activity = startWebView(true);
        FloatingWindowService service = service(startFromPage(activity, "{\"verifyCode\":\"A1B2\"}"));
        View view = service.floatingView;

        assertEquals("A1B2", ((TextView) view.findViewById(R.id.verify_code_text)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.qr_code_image)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The bitmap is decoded back with ZXing, so the check is on the QR's content, not its
        // pixels.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        // The QR holds the HMAC of the code followed by the device id: A1B2 and then the id read
        // from the device file.
        assertEquals(SecurityUtils.hmacSha256("A1B2" + DeviceLoader.getSDDeviceTxt(activity)),
                new QRCodeReader().decode(image).getText());

        int x = service.layoutParams.x;
        int y = service.layoutParams.y;
        // A drag from (10, 10) to (60, 40) moves the overlay 50 right and 30 down, and both
        // offsets must be saved.
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_MOVE, 60, 40);
        touch(view, MotionEvent.ACTION_UP, 60, 40);
        assertEquals(x + 50, activity.getSharedPreferences("floating_window_prefs", Context.MODE_PRIVATE).getInt("position_x", 0));
        // A second service started with an empty intent reads the saved y position back.
        assertEquals(y + 30, service(new Intent()).layoutParams.y);

        view.findViewById(R.id.close_button).performClick();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void overlayWithoutACodeShowsThePlaceholderAndStops() {
        MainActivity activity = startWebView(true);
        FloatingWindowService service = service(startFromPage(activity, "{}"));

        assertEquals("未设置", ((TextView) service.floatingView.findViewById(R.id.verify_code_text)).getText().toString());
        // Stopping goes through the activity, which stops the service by class and confirms with a
        // toast.
        activity.stopFloatingWindow();
        assertEquals(FloatingWindowService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertEquals("悬浮窗已关闭", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void overlayWithoutPermissionAsksForIt() {
        MainActivity activity = startWebView(false);
        Screens.clickPositive();

        startFromPage(activity, "{\"verifyCode\":\"A1B2\"}");
        // Without the permission only the dialog appears, and no service intent is recorded.
        assertEquals("🔔 悬浮窗权限申请", Screens.title());
        assertEquals(null, shadowOf(activity).getNextStartedService());
    }

    @Test
    public void qrDetailsScreenShowsItsText() {
        HelloActivity hello = Robolectric.buildActivity(HelloActivity.class).setup().get();

        assertTrue(((TextView) hello.findViewById(R.id.hello_text)).getText().toString().startsWith("任务二维码详情"));
    }
}
