/*
 * A Runnable posted to the main thread with the start-up data and the download link. For kind 1 it
 * builds a non-cancelable dialog whose buttons hand the link to OpenUpdateClickListener or exit
 * through FinishClickListener. Any other kind does nothing.
 */
package app.listener;

import android.app.AlertDialog;

import java.util.Map;

/**
 * Posted when the server offers a download: 1 shows the update dialog with the data's msg.
 */
public final class UpdateDialogTask implements Runnable {
    public final StartupCallback holder;
    public final Map<String, Object> data;
    public final String downloadUrl;
    public final int kind;

    public UpdateDialogTask(StartupCallback holder, Map<String, Object> data, String downloadUrl, int kind) {
        this.holder = holder;
        this.data = data;
        this.downloadUrl = downloadUrl;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(holder.activity);
            builder.setTitle("🎉 发现新版本");
            // String.valueOf shows a missing msg as the text null instead of throwing.
            builder.setMessage(String.valueOf(data.get("msg")));
            builder.setPositiveButton("立即更新", new OpenUpdateClickListener(holder, downloadUrl));
            builder.setNegativeButton("退出应用", new FinishClickListener(holder, 2));
            builder.setCancelable(false);
            builder.show();
        }
    }
}
