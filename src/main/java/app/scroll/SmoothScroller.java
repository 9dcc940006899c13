/*
 * Drives a smooth RecyclerView scroll to mTargetPosition, with onAnimation called each frame with
 * the pixels just scrolled. Until mTargetView holds a view at the target position, it keeps the
 * list moving at linear speed toward far interim targets along the scroll vector. Then
 * computeTargetAction works out the final delta, which runs with a decelerating interpolator, and
 * stop() resets shared state. Each computed scroll is carried by the reused mRecyclingAction.
 */
package app.scroll;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

public class SmoothScroller {
    public final Action mRecyclingAction = new Action();
    public LayoutManager mLayoutManager;
    public boolean mPendingInitialRun;
    public RecyclerView mRecyclerView;

    public int mTargetPosition = -1;
    public boolean mRunning;
    public View mTargetView;
    public final LinearInterpolator sLinearInterpolator = new LinearInterpolator();
    public final DecelerateInterpolator sQuinticInterpolator = new DecelerateInterpolator();
    public boolean mHasCalculatedMillisPerPixel = false;
    public float mMillisPerPixel;
    public final DisplayMetrics mDisplayMetrics;
    private static final int MILLISECONDS_PER_INCH = 25;

    public int mInterimTargetDx = 0;
    public int mInterimTargetDy = 0;

    public PointF mTempTargetVector;

    /**
     * Constructor.
     * @param context The context.
     */
    public SmoothScroller(Context context) {
        mDisplayMetrics = context.getResources().getDisplayMetrics();
    }

    /**
     * Returns the absolute distance times the cached milliseconds per pixel, rounded up. Example:
     * at densityDpi 160 the scale is 25/160 = 0.15625, so 10000 px gives 1562.5, rounded up to
     * 1563 ms. The scale is computed once per instance, on the first call.
     */
    public int calculateTimeForDistance(int dist) {

        final float distance = Math.abs(dist);
        if (!mHasCalculatedMillisPerPixel) {
            mMillisPerPixel = calculatePixelScale(mDisplayMetrics);
            mHasCalculatedMillisPerPixel = true;
        }
        return (int) Math.ceil(distance * mMillisPerPixel);
    }

    public float calculatePixelScale(DisplayMetrics mDisplayMetrics) {
        return (float) MILLISECONDS_PER_INCH / (float) mDisplayMetrics.densityDpi;
    }

    public final void onAnimation(int dx, int dy) {
        RecyclerView recyclerView = mRecyclerView;
        if (mTargetPosition == -1 || recyclerView == null) {
            stop();
        }
        // On the first frame after a start or a jump, with no target view yet, the one-pixel step
        // uses only the signs of the vector: (0, -3) steps by (0, -1).
        if (mPendingInitialRun && mTargetView == null && mLayoutManager != null) {
            PointF pointF = null;
            if (mLayoutManager instanceof ScrollVectorProvider) {
                pointF = ((ScrollVectorProvider) mLayoutManager).computeScrollVectorForPosition(mTargetPosition);
            }
            if (pointF != null && (pointF.x != 0 || pointF.y != 0)) {
                // scroll one step toward the target so that a layout pass happens
                recyclerView.scrollStep((int) Math.signum(pointF.x), (int) Math.signum(pointF.y), null);
            }
        }
        mPendingInitialRun = false;
        final View target = mTargetView;
        if (target != null) {
            ViewHolder holder = RecyclerView.getChildViewHolderInt(target);
            // A missing holder counts as position -1. If the view now shows another position it
            // was rebound, so it is dropped and scrolling goes on.
            if ((holder != null ? holder.getLayoutPosition() : -1) == mTargetPosition) {
                computeTargetAction(mTargetView, recyclerView.mState, mRecyclingAction);
                mRecyclingAction.runIfNecessary(recyclerView);
                stop();
            } else {
                mTargetView = null;
            }
        }
        if (mRunning) {
            if (mRecyclerView.mLayout.getChildCount() == 0) {
                stop();
            } else {
                int time;
                // Each frame subtracts the pixels just scrolled from the remaining interim
                // distance, and a zero or sign-flipped result is clamped to 0. Example: 100 minus
                // a dx of 30 leaves 70, while 100 minus 120 gives -20, and 100 × -20 ≤ 0 makes it
                // 0.
                int previous = mInterimTargetDx;
                int remainingDx = previous - dx;
                remainingDx = previous*remainingDx <= 0 ? 0 : remainingDx; //dx方向改变，改为零
                mInterimTargetDx = remainingDx;
                previous = mInterimTargetDy;
                int remainingDy = previous - dy;
                remainingDy = remainingDy*previous <= 0 ? 0 : remainingDy;
                mInterimTargetDy =remainingDy;

                if (remainingDx == 0 && remainingDy == 0) {
                    PointF pointF = null;
                    if (mLayoutManager instanceof ScrollVectorProvider) {
                        pointF = ((ScrollVectorProvider) mLayoutManager).computeScrollVectorForPosition(mTargetPosition);
                    }
                    // With no usable direction, the target position is stored in mJumpToPosition
                    // and the run stops.
                    if (pointF == null || (pointF.x == 0 && pointF.y == 0)) {
                        mRecyclingAction.mJumpToPosition = mTargetPosition;
                        stop();
                    } else {
                        // normalize the direction and aim at a far interim target
                        final float magnitude = (float) Math.sqrt(pointF.y * pointF.y + pointF.x
                                * pointF.x);
                        pointF.x /= magnitude;
                        pointF.y /= magnitude;
                        mTempTargetVector = pointF;

                        // The interim target lies 10000 px along the unit vector. Distance and
                        // duration are both scaled by 1.2, which keeps the same speed. Example at
                        // 160 dpi with vector (0, 4): the unit vector is (0, 1), interim dy is
                        // 10000, time is 1563, and the action scrolls dy 12000 over 1875 ms.
                        mInterimTargetDx = (int) (pointF.x * 10000.0f);
                        mInterimTargetDy = (int) (pointF.y * 10000.0f);
                        time = calculateTimeForDistance(10000);
                        final int sdx = (int) (mInterimTargetDx * 1.2f);
                        final int sdy = (int) (mInterimTargetDy * 1.2f);
                        final int sTime = (int) (time * 1.2f);
                        mRecyclingAction.mDx = sdx;
                        mRecyclingAction.mDy =sdy ;
                        mRecyclingAction.mDuration = sTime;
                        mRecyclingAction.mInterpolator = sLinearInterpolator;
                        mRecyclingAction.mChanged = true;
                    }
                }
            }
            // Read before runIfNecessary, so a jump stored in this frame is still known
            // afterwards. While still running, mPendingInitialRun is set and another animation
            // frame is posted for the one-pixel nudge.
            final boolean newTarget = mRecyclingAction.mJumpToPosition >= 0;
            mRecyclingAction.runIfNecessary(recyclerView);
            if (newTarget && mRunning) {
                mPendingInitialRun = true;
                recyclerView.mViewFlinger.postOnAnimation();
            }
        }
    }

    /**
     * Computes the scroll that fits targetView, including its decoration insets and margins,
     * inside the layout manager's padded area on each scrollable axis. The sign of
     * mTempTargetVector on that axis sets the snap: positive aligns ends, negative aligns starts,
     * and zero or null moves as little as needed. The deltas are negated because scrolling by d
     * moves content by -d.
     */
    public void computeTargetAction(View targetView, State state, Action action) {
        final int dx;
        final int dy;
        final PointF pointNow = mTempTargetVector;
        final int prefer;
        if (pointNow == null || pointNow.x == 0) {
            prefer = 0;
        } else {
            prefer = pointNow.x > 0 ? 1 : -1;
        }
        final LayoutManager layoutManager = mLayoutManager;
        if (layoutManager != null && layoutManager.canScrollHorizontally()) {
            final RecyclerLayoutParams lp = (RecyclerLayoutParams) targetView.getLayoutParams();
            final int left = targetView.getLeft() - lp.mDecorInsets.left - lp.leftMargin;
            final int right = targetView.getRight() + lp.mDecorInsets.right
                    + lp.rightMargin;
            final int start = layoutManager.getPaddingLeft();
            final int end = layoutManager.mWidth -
                    layoutManager.getPaddingRight();
            dx = computeScrollDelta(left, right, start, end, prefer);

        } else {
            dx = 0;
        }
        final int topSnap;
        if (pointNow == null || pointNow.y == 0) {
            topSnap = 0;
        } else {
            topSnap = pointNow.y > 0 ? 1 : -1;
        }
        final LayoutManager verticalManager = mLayoutManager;
        if (verticalManager != null && verticalManager.canScrollVertically()) {
            final RecyclerLayoutParams lpn = (RecyclerLayoutParams) targetView.getLayoutParams();
            final int top = targetView.getTop() - lpn.mDecorInsets.top - lpn.topMargin;
            final int bottom = targetView.getBottom() + lpn.mDecorInsets.bottom
                    + lpn.bottomMargin;
            final int topBound = verticalManager.getPaddingTop();
            final int bottomBound = verticalManager.mHeight -
                    verticalManager.getPaddingBottom();
            dy = computeScrollDelta(top, bottom, topBound, bottomBound, topSnap);
        } else {
            dy = 0;
        }
        // Example at 160 dpi with dx 0 and dy -300: distance 300 takes 46.875 ms, rounded up to
        // 47, and 47 / 0.3356 ≈ 140.05 rounds up to 141 ms, so the action scrolls dy 300.
        final int distance = (int) Math.sqrt(dx * dx + dy * dy);
        // duration for the decelerating scroll
        final int time = (int) Math.ceil(calculateTimeForDistance(distance) / 0.3356);
        if (time > 0) {
            action.mDx = -dx;
            action.mDy = -dy;
            action.mDuration = time;
            action.mInterpolator = sQuinticInterpolator;
            action.mChanged = true;
        }

    }

    public final void stop() {
        if (!mRunning) {
            return;
        }

        mRunning = false;
        mInterimTargetDy = 0;
        mInterimTargetDx  = 0;

        mTempTargetVector = null;
        mRecyclerView.mState.mTargetPosition = -1;
        mTargetView = null;
        mTargetPosition = -1;
        mPendingInitialRun = false;

        final LayoutManager layoutManager = mLayoutManager;
        // The manager's scroller slot is cleared only if it still points at this instance, so a
        // scroller installed later is kept.
        if (layoutManager.mSmoothScroller == this) {
            layoutManager.mSmoothScroller = null;
        }
        mLayoutManager = null;

        mRecyclerView = null;
    }

    /**
     * Returns how far a view spanning viewStart..viewEnd must shift to fit the box
     * boxStart..boxEnd. Snap values other than -1, 0 and 1 throw IllegalArgumentException.
     */
    public static int computeScrollDelta(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                         int snapPreference) {
        // 1 aligns ends (viewEnd 500 and boxEnd 400 give -100), and -1 aligns starts. With 0, a
        // view starting before the box aligns its start (-50 against 0 gives 50), one overflowing
        // the end aligns its end, and a fully visible view gets 0.
        switch (snapPreference) {
            case 1:
                return boxEnd - viewEnd;
            case 0:
                final int dtStart = boxStart - viewStart;
                if (dtStart > 0) {
                    return dtStart;
                }
                final int dtEnd = boxEnd - viewEnd;
                if (dtEnd < 0) {
                    return dtEnd;
                }

                return 0;
            case -1:
                return boxStart - viewStart;
            default:
                throw new IllegalArgumentException(
                        "snap preference should be one of the"
                                + " constants defined in SmoothScroller, starting with SNAP_");
        }
    }
}
