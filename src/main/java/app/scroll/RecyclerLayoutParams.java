/*
 * Layout params that each child carries. mDecorInsets is a fresh, empty Rect for every instance,
 * and mViewHolder stays null until it is assigned.
 */
package app.scroll;

import android.graphics.Rect;
import android.view.ViewGroup;

/**
 * A child's margins, the insets its decorations add, and its holder.
 */
public class RecyclerLayoutParams extends ViewGroup.MarginLayoutParams {
    public final Rect mDecorInsets = new Rect();
    public ViewHolder mViewHolder;

    public RecyclerLayoutParams(int width, int height) {
        super(width, height);
    }
}
