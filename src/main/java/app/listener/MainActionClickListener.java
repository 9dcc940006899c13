/*
 * Dialog button listener for MainActivity whose actionType picks what a click does: finish the
 * activity, open this app's settings and then finish, or ask for storage access. Any unlisted type
 * runs activity.checkPermissions() again. Both storage paths use request code 3, so their results
 * come back tagged 3.
 */
package app.listener;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.garsavik.dmm.MainActivity;

/**
 * 主Activity点击监听器类
 */
public final class MainActionClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int actionType;

    public MainActionClickListener(MainActivity activity, int actionType) {
        this.actionType = actionType;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (actionType) {
            case 0:
                // 退出应用
                activity.finish();
                break;
            // If the app-details screen for this package can't be started, the general settings
            // screen opens instead, and finish() runs after whichever start succeeded.
            case 1:
                // 打开应用设置
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                }
                activity.finish();
                break;
            case 2:
                // 关闭应用
                activity.finish();
                break;
            // From API 30 (R), broad file access is granted on a settings screen for this package,
            // with the generic all-files list as the fallback. Older versions use the runtime
            // WRITE_EXTERNAL_STORAGE request.
            case 3:
                // 跳转到设置页面授予权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivityForResult(intent, 3);
                    } catch (Exception e) {
                        activity.startActivityForResult(
                                new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), 3);
                    }
                } else {
                    activity.requestPermissions(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            3);
                }
                break;
            default:
                activity.checkPermissions();
                break;
        }
    }
}
