/*
 * Dialog button listener that finishes the activity held by a StartupCallback. actionType picks a
 * branch, but 0, 1 and every other value end in the same finish() call, so the number does not
 * change the outcome.
 */
package app.listener;

import android.content.DialogInterface;

/**
 * 退出监听器
 */
public final class FinishClickListener implements DialogInterface.OnClickListener {
    public final StartupCallback holder;
    public final int actionType;

    public FinishClickListener(StartupCallback holder, int actionType) {
        this.actionType = actionType;
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (actionType) {
            case 0:
                // 关闭应用
                holder.activity.finish();
                break;
            case 1:
                // 关闭应用
                holder.activity.finish();
                break;
            default:
                // 关闭应用
                holder.activity.finish();
                break;
        }
    }
}
