/*
 * A start-up callback posts this Runnable to the main thread to show a blocking dialog. kind picks
 * the content, and value's type must match it: a Map for 3 and a String for 4. Any other kind
 * shows nothing.
 */
package app.listener;

import android.app.AlertDialog;

import java.util.Map;

/**
 * Start-up results posted to the main thread: 3 the app is switched off (the data's msg),
 * 4 start-up failed (the message). Both dialogs exit through their only button.
 */
public final class StartupDialogTask implements Runnable {
    public final StartupCallback holder;
    public final int kind;
    public final Object value;

    public StartupDialogTask(StartupCallback holder, int kind, Object value) {
        this.holder = holder;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(holder.activity);
        switch (kind) {
            case 3:
                builder.setTitle("📢 公告");
                // value is cast to Map here, so a value of any other type throws
                // ClassCastException on the main thread.
                builder.setMessage(String.valueOf(((Map<?, ?>) value).get("msg")));
                builder.setPositiveButton("退出应用", new FinishClickListener(holder, 0));
                break;
            case 4:
                // Only the failure case closes the progress dialog; kind 3 doesn't touch it.
                holder.activity.progressDialog.dismiss();
                builder.setTitle("⚠️ 启动失败");
                builder.setMessage((String) value);
                builder.setPositiveButton("退出应用", new FinishClickListener(holder, 1));
                break;
            default:
                return;
        }
        builder.setCancelable(false);
        builder.show();
    }
}
