/*
 * Dialog button listener that finishes MainActivity on click, but only if finishOnClick was true
 * when it was built; with false the click has no effect of its own.
 */
package app.listener;

import android.content.DialogInterface;

import com.garsavik.dmm.MainActivity;

/**
 * 主Activity结束监听器
 */
public final class FinishActivityClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final boolean finishOnClick;

    public FinishActivityClickListener(MainActivity activity, boolean finishOnClick) {
        this.activity = activity;
        this.finishOnClick = finishOnClick;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (finishOnClick) {
            activity.finish();
        }
    }
}
