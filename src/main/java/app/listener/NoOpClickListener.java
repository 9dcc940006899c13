/*
 * Dialog button listener that does nothing, for buttons that need a listener but no action.
 */
package app.listener;

import android.content.DialogInterface;

/**
 * 无操作的空监听器
 */
public final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // 无操作
    }
}
