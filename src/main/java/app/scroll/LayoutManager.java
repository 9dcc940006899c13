/*
 * The base for layouts that a SmoothScroller is given. Subclasses opt in to a scroll axis and
 * supply scrollToPosition. The child count and padding getters read the attached recycler view,
 * and each one falls back to 0 while mRecyclerView is null.
 */
package app.scroll;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays out the recycler view's children; the base scrolls in no direction and takes its padding
 * and children from the recycler view.
 */
public abstract class LayoutManager {
    public RecyclerView mRecyclerView;
    public SmoothScroller mSmoothScroller;
    /**
     * The sizes are set from outside, as the test sets 500; nothing here measures or updates them.
     */
    public int mWidth;
    public int mHeight;

    public boolean canScrollHorizontally() {
        return false;
    }

    public boolean canScrollVertically() {
        return false;
    }

    /**
     * Lays out the children with position first; the base has no items to lay out.
     */
    public void scrollToPosition(int position) {
    }

    public int getChildCount() {
        return mRecyclerView != null ? mRecyclerView.getChildCount() : 0;
    }

    public int getPaddingLeft() {
        return mRecyclerView != null ? mRecyclerView.getPaddingLeft() : 0;
    }

    public int getPaddingTop() {
        return mRecyclerView != null ? mRecyclerView.getPaddingTop() : 0;
    }

    public int getPaddingRight() {
        return mRecyclerView != null ? mRecyclerView.getPaddingRight() : 0;
    }

    public int getPaddingBottom() {
        return mRecyclerView != null ? mRecyclerView.getPaddingBottom() : 0;
    }
}
