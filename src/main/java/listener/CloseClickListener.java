/*
 * A click listener bound to the overlay's close button; it stops the given service whatever view
 * was clicked.
 */
package listener;

import android.view.View;

import com.garsavik.dmm.FloatingWindowService;

/**
 * 悬浮窗关闭按钮监听器
 */
public final class CloseClickListener implements View.OnClickListener {
    public final int actionType;
    public final FloatingWindowService service;

    public CloseClickListener(int actionType, FloatingWindowService service) {
        this.actionType = actionType;
        this.service = service;
    }

    @Override
    public final void onClick(View v) {
        // Stopping the service runs its onDestroy, which saves the position and removes the view.
        service.stopSelf();
    }
}
