package app.scroll;

import android.graphics.PointF;

/**
 * A layout manager that can tell which way to scroll to reach a position.
 */
public interface ScrollVectorProvider {
    /**
     * Direction toward targetPosition, or null when it can't be told.
     */
    PointF computeScrollVectorForPosition(int targetPosition);
}
