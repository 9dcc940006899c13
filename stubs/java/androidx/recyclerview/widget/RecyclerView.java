package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import app.scroll.LayoutManager;
import app.scroll.RecyclerLayoutParams;
import app.scroll.SmoothScroller;
import app.scroll.State;
import app.scroll.ViewHolder;

/**
 * Stand-in for AndroidX RecyclerView (not served here), with only what app.scroll's SmoothScroller
 * and Action touch: its state, its layout manager, a flinger that scrolls and reports the next
 * frame to the smooth scroller, one scroll step, a child's holder, and the jump to a position.
 */
public class RecyclerView extends ViewGroup {
    public final State mState = new State();
    public LayoutManager mLayout;
    public final ViewFlinger mViewFlinger = new ViewFlinger();

    public RecyclerView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    public static ViewHolder getChildViewHolderInt(View child) {
        return child == null ? null : ((RecyclerLayoutParams) child.getLayoutParams()).mViewHolder;
    }

    public void scrollStep(int dx, int dy, int[] consumed) {
        scrollBy(dx, dy);
        if (consumed != null) {
            consumed[0] = dx;
            consumed[1] = dy;
        }
    }

    public void jumpToPositionForSmoothScroller(int position) {
        if (mLayout != null) {
            mLayout.scrollToPosition(position);
        }
    }

    /**
     * Scrolls at once, then tells the running smooth scroller on the next frame how far it went.
     */
    public class ViewFlinger implements Runnable {
        private int mScrolledX;
        private int mScrolledY;

        public void smoothScrollBy(int dx, int dy, int duration, Interpolator interpolator) {
            scrollStep(dx, dy, null);
            mScrolledX += dx;
            mScrolledY += dy;
            postOnAnimation();
        }

        public void postOnAnimation() {
            RecyclerView.this.postOnAnimation(this);
        }

        @Override
        public void run() {
            final int dx = mScrolledX;
            final int dy = mScrolledY;
            mScrolledX = 0;
            mScrolledY = 0;
            final SmoothScroller scroller = mLayout != null ? mLayout.mSmoothScroller : null;
            if (scroller != null && scroller.mRunning) {
                scroller.onAnimation(dx, dy);
            }
        }
    }
}
