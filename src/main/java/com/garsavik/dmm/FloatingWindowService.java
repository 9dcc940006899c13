/*
 * Shows an overlay window holding a verify code and a QR image, and keeps the window's screen
 * position across runs. onCreate inflates the layout, adds it to the WindowManager at the position
 * stored in preferences, and attaches touch and close listeners that receive the service itself.
 * Each onStartCommand reads the "verifyCode" extra, writes it into the text view and renders a QR
 * from an HMAC of the code joined with DeviceLoader's device text. onDestroy stores layoutParams x
 * and y before removing the view, so the next onCreate places the window there again.
 */
package com.garsavik.dmm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavik.dmm.util.DeviceLoader;
import com.garsavik.dmm.util.SecurityUtils;

import app.listener.FloatingWindowTouchListener;
import app.listener.Util;

public class FloatingWindowService extends Service {
    public static final int IDLE_STATE = 0;

    public WindowManager windowManager;

    public WindowManager.LayoutParams layoutParams;

    public View floatingView;

    public SharedPreferences prefs;

    public String verifyCode;

    /**
     * Writes the current coordinates under the same keys onCreate reads back; it does nothing
     * while prefs is null, i.e. before onCreate has run, and apply() saves in the background.
     */
    public final void savePosition() {
        if (this.prefs != null) {
            SharedPreferences.Editor edit = this.prefs.edit();
            edit.putInt("position_x", this.layoutParams.x);
            edit.putInt("position_y", this.layoutParams.y);
            edit.apply();
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        this.windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        this.floatingView = LayoutInflater.from(this).inflate(R.layout.floating_window_layout, null);
        int type;
        // From API 26 an app overlay must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // FLAG_NOT_FOCUSABLE keeps key input going to the window underneath, so the overlay never
        // takes focus.
        this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // With START|TOP gravity, x and y are offsets from the top-left corner, which is what the
        // saved values mean; with nothing saved the window starts at 100,100.
        this.layoutParams.gravity = Gravity.START | Gravity.TOP;
        this.prefs = getSharedPreferences("floating_window_prefs", Context.MODE_PRIVATE);
        this.layoutParams.x = this.prefs.getInt("position_x", 100);
        this.layoutParams.y = this.prefs.getInt("position_y", 100);

        this.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        this.windowManager.addView(this.floatingView, this.layoutParams);
        this.floatingView.setOnTouchListener(new FloatingWindowTouchListener(this));
        View closeButton = this.floatingView.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new listener.CloseClickListener(6, this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The position is saved before the view is removed; the view is removed only if both it
        // and the window manager were created.
        savePosition();
        if (floatingView != null && windowManager != null) {
            windowManager.removeView(floatingView);
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent leaves the text and image as they were.
        if (intent != null) {
            this.verifyCode = intent.getStringExtra("verifyCode");
            View view = this.floatingView;
            if (view != null) {
                try {
                    TextView verifyCodeText = view.findViewById(R.id.verify_code_text);
                    // A null or empty code shows placeholder text. The hash input below treats
                    // them differently: null becomes "default", while an empty string adds
                    // nothing.
                    if (this.verifyCode == null || this.verifyCode.isEmpty()) {
                        verifyCodeText.setText("未设置");
                    } else {
                        verifyCodeText.setText(this.verifyCode);
                    }
                    String qrData;
                    try {
                        String ueInfo = DeviceLoader.getSDDeviceTxt(this);
                        StringBuilder dataToEncode = new StringBuilder();
                        // The input is the code followed by the device text. For example, code
                        // "A1" and device text "X" give "A1X", which is then hashed.
                        if (this.verifyCode != null) {
                            dataToEncode.append(this.verifyCode);
                        } else {
                            dataToEncode.append("default");
                        }
                        dataToEncode.append(ueInfo);
                        qrData = SecurityUtils.hmacSha256(dataToEncode.toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        qrData = "error_generating_qr_data";
                    }

                    Bitmap qrBitmap = Util.createQrBitmap(qrData);
                    ImageView qrCodeImage = view.findViewById(R.id.qr_code_image);
                    // A null bitmap leaves the previous image in place.
                    if (qrBitmap != null) {
                        qrCodeImage.setImageBitmap(qrBitmap);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }
}
