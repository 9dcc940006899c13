/*
 * Dialog button listener for the overlay permission flow, where actionType chooses the effect of a
 * click. The choices are: open the permission screen, show a final warning and exit, show a
 * reminder toast, hand over to Util.handleOverlayPermission, or exit at once for any other value.
 */
package app.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

/**
 * 悬浮窗权限相关回调
 */
public final class OverlayPermissionClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int actionType;

    public OverlayPermissionClickListener(Activity activity, int actionType) {
        this.actionType = actionType;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (actionType) {
            case 0:
                // 打开悬浮窗权限设置
                try {
                    // Opens the overlay permission screen for this package with request code 1001.
                    // If that throws, the general settings screen opens with a toast telling the
                    // user where to turn the permission on.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivityForResult(intent, 1001);
                } catch (Exception e) {
                    activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                    Toast.makeText(activity, "请在设置中找到应用权限并开启悬浮窗权限", Toast.LENGTH_LONG).show();
                }
                break;
            // The warning dialog can't be cancelled, and its button builds a type-4 listener,
            // which reaches the default branch and exits. The Handler posts the same exit after
            // 3000 ms, so the app quits on the click or on the timeout, whichever comes first.
            case 1:
                // 最终警告
                new AlertDialog.Builder(activity)
                        .setTitle("⚠️ 应用即将退出")
                        .setMessage("悬浮窗权限是应用正常运行的必要条件。\n\n没有此权限，应用无法：\n• 显示任务二维码\n• 确保任务截图有效性\n• 防止无效任务提交\n\n应用将在3秒后自动退出。")
                        .setPositiveButton("确定", new OverlayPermissionClickListener(activity, 4))
                        .setCancelable(false)
                        .show();

                // 3秒后退出
                new Handler().postDelayed(() -> {
                    // 完全退出应用
                    activity.finishAffinity();
                    System.exit(0);
                }, 3000); // 3000毫秒 = 3秒
                break;
            case 3:
                // 提示权限开启
                Toast.makeText(activity, "您可以随时在设置中开启悬浮窗权限", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Util.handleOverlayPermission(activity);
                break;
            default:
                // 完全退出应用
                activity.finishAffinity();
                System.exit(0);
                break;
        }
    }
}
