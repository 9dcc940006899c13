/*
 * Lets the user drag the floating window of FloatingWindowService. A press records the window's
 * layout position and the raw touch point, each move shifts the window by the finger's travel
 * since the press and reapplies the layout, and a release stores the position through
 * savePosition().
 */
package app.listener;

import android.view.MotionEvent;
import android.view.View;

import com.garsavik.dmm.FloatingWindowService;

/**
 * 悬浮窗触摸监听器
 */
public final class FloatingWindowTouchListener implements View.OnTouchListener {
    public final FloatingWindowService service;
    public int initialX;
    public int initialY;
    public float initialTouchX;
    public float initialTouchY;

    public FloatingWindowTouchListener(FloatingWindowService service) {
        this.service = service;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Raw screen coordinates are used because the view moves along with the finger. Example:
        // window x 100 and a press at raw x 300, then a move to 350, give x 150. Any other action,
        // such as a cancel, returns false and saves nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialX = service.layoutParams.x;
                initialY = service.layoutParams.y;
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                return true;

            case MotionEvent.ACTION_MOVE:
                service.layoutParams.x = initialX + (int) (event.getRawX() - initialTouchX);
                service.layoutParams.y = initialY + (int) (event.getRawY() - initialTouchY);
                service.windowManager.updateViewLayout(service.floatingView, service.layoutParams);
                return true;

            case MotionEvent.ACTION_UP:
                service.savePosition();
                return true;
        }
        return false;
    }
}
