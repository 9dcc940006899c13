/*
 * Static helpers for the overlay permission dialog and its settings hand-off, for starting
 * FloatingWindowService with a verify code, for short toasts and for QR bitmaps.
 * startFloatingWindow checks the overlay permission first and shows the permission dialog when it
 * is missing, so the service only starts once drawing over other apps is allowed.
 */
package app.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.Settings;
import android.widget.Toast;

import com.garsavik.dmm.FloatingWindowService;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用工具：悬浮窗权限与启动、提示、二维码
 */
public final class Util {

    // 申请悬浮窗权限：说明用途，可前往设置或拒绝
    public static void requestOverlayPermission(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("🔔 悬浮窗权限申请")
                .setMessage("做任务时，应用需要在屏幕上显示任务二维码悬浮窗，以确保任务截图有效。\n\n请在设置中开启悬浮窗权限。")
                .setPositiveButton("去设置", new OverlayPermissionClickListener(activity, 0))
                .setNegativeButton("拒绝", new OverlayPermissionClickListener(activity, 1))
                .setCancelable(false)
                .show();
    }

    // 重新打开悬浮窗权限设置，结果同样以请求码1001返回
    public static void handleOverlayPermission(Activity activity) {
        // Runs the same click handling as the dialog's 去设置 button, with no dialog behind it, which
        // is why null is passed.
        new OverlayPermissionClickListener(activity, 0).onClick(null, 0);
    }

    // 启动悬浮窗；json 中的 verifyCode 为显示的验证码
    public static void startFloatingWindow(Activity activity, String json) {
        // Without the permission only the dialog appears and no service starts; the json is
        // dropped, not kept for later.
        if (!Settings.canDrawOverlays(activity)) {
            requestOverlayPermission(activity);
            return;
        }
        Intent intent = new Intent(activity, FloatingWindowService.class);
        if (json != null) {
            // Malformed json is only logged, and the service still starts without the extra.
            try {
                JSONObject object = new JSONObject(json);
                if (object.has("verifyCode")) {
                    intent.putExtra("verifyCode", object.getString("verifyCode"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        activity.startService(intent);
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    // 二维码图片，深色码点、浅色底；编码失败时为 null
    public static Bitmap createQrBitmap(String data) {
        try {
            // The matrix is at least 300 by 300, so the width and height are read back instead of
            // assumed.
            BitMatrix matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, 300, 300);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major packing for setPixels: pixel (x, y) sits at y * width + x, so (5,
                    // 2) lands at 605 in a 300-wide image.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            return null;
        }
    }
}
