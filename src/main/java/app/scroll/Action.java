/*
 * A mutable scroll request that a smooth scroller fills in and the recycler view carries out
 * through runIfNecessary. Each run clears mChanged, so one change starts one scroll, while the
 * deltas and duration stay until they are overwritten.
 */
package app.scroll;

import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The next scroll a smooth scroller asks for: a jump to a position, or a scroll by mDx, mDy over
 * mDuration ms once mChanged is set.
 */
public class Action {
    public int mDx;
    public int mDy;
    public int mDuration;
    public Interpolator mInterpolator;
    public boolean mChanged;
    public int mJumpToPosition = -1;

    /**
     * A pending jump goes first; else a changed scroll starts. Either way the action is then done.
     */
    public void runIfNecessary(RecyclerView recyclerView) {
        if (mJumpToPosition >= 0) {
            final int position = mJumpToPosition;
            // The jump is cleared before it runs, so the same jump never runs twice.
            mJumpToPosition = -1;
            recyclerView.jumpToPositionForSmoothScroller(position);
        } else if (mChanged) {
            recyclerView.mViewFlinger.smoothScrollBy(mDx, mDy, mDuration, mInterpolator);
        }
        mChanged = false;
    }
}
