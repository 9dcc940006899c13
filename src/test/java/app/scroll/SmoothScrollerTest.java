/*
 * Robolectric tests that wire a SmoothScroller by hand to a real RecyclerView, a vertical test
 * layout and one child, then call onAnimation directly instead of waiting for frames. They cover
 * seeking along the scroll vector, jumping when there is no vector, settling on a laid-out target,
 * and the arithmetic of computeScrollDelta.
 */
package app.scroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmoothScrollerTest {
    private static final int TARGET = 20;

    /** A vertical list, 500 px high with 10 px padding, that points down toward the target. */
    static class VerticalList extends LayoutManager implements ScrollVectorProvider {
        PointF vector = new PointF(0, 1);
        int jumpedTo = -1;

        @Override
        public boolean canScrollVertically() {
            return true;
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Returns a copy, so the scroller can change the result without changing the test's
            // field; null reports that there is no direction.
            return vector == null ? null : new PointF(vector.x, vector.y);
        }

        @Override
        public void scrollToPosition(int position) {
            // Records the jump instead of laying anything out, so a test can see which position
            // was asked for.
            jumpedTo = position;
        }
    }

    private RecyclerView recyclerView;
    private VerticalList list;
    private SmoothScroller scroller;
    private View child;
    private RecyclerLayoutParams params;

    @Before
    public void startScrolling() {
        Context context = RuntimeEnvironment.getApplication();
        recyclerView = new RecyclerView(context);
        // With 10 px of top and bottom padding and mHeight 500, the padded bottom used in the
        // laid-out test is 490.
        recyclerView.setPadding(0, 10, 0, 10);
        list = new VerticalList();
        list.mRecyclerView = recyclerView;
        list.mHeight = 500;
        recyclerView.mLayout = list;
        child = new View(context);
        params = new RecyclerLayoutParams(100, 100);
        params.mViewHolder = new ViewHolder();
        recyclerView.addView(child, params);

        scroller = new SmoothScroller(context);
        scroller.mRecyclerView = recyclerView;
        scroller.mLayoutManager = list;
        scroller.mTargetPosition = TARGET;
        scroller.mRunning = true;
        scroller.mPendingInitialRun = true;
        list.mSmoothScroller = scroller;
        recyclerView.mState.mTargetPosition = TARGET;
    }

    @Test
    public void seeksAlongTheScrollVectorWithAFarInterimTarget() {
        scroller.onAnimation(0, 0);

        assertEquals(10000, scroller.mInterimTargetDy);
        // The interim target is 10000 px; the asserted scroll, 12000 on top of 1, and the duration
        // both use 1.2 times that target.
        assertEquals(1 + 12000, recyclerView.getScrollY());
        assertEquals((int) (scroller.calculateTimeForDistance(10000) * 1.2f), scroller.mRecyclingAction.mDuration);

        scroller.onAnimation(0, 4000);
        assertEquals(6000, scroller.mInterimTargetDy);
        assertTrue(scroller.mRunning);
    }

    @Test
    public void jumpsWhenThereIsNoScrollVector() {
        // With no vector the scroller jumps to the target and stops; the checks below see the
        // layout, the scroller and the state all reset.
        list.vector = null;

        scroller.onAnimation(0, 0);

        assertEquals(TARGET, list.jumpedTo);
        assertFalse(scroller.mRunning);
        assertNull(list.mSmoothScroller);
        assertEquals(-1, recyclerView.mState.mTargetPosition);
    }

    @Test
    public void laidOutTargetIsBroughtInsideThePaddedBoundsThenStops() {
        // No initial run: the child counts as already laid out, at 600 to 700, below a 500 px
        // list.
        scroller.mPendingInitialRun = false;
        child.layout(0, 600, 100, 700);
        params.topMargin = 5;
        params.mDecorInsets.bottom = 4;
        scroller.mTargetView = child;
        params.mViewHolder.mPosition = TARGET - 1;

        scroller.onAnimation(0, 0);
        assertNull(scroller.mTargetView);
        assertTrue(scroller.mRunning);

        int before = recyclerView.getScrollY();
        scroller.mTargetView = child;
        params.mViewHolder.mPosition = TARGET;
        scroller.onAnimation(0, 0);

        // The bottom of 700 plus the 4 px decor inset is 704, and the padded bottom is 500 - 10 =
        // 490, so the view moves up by 214.
        assertEquals(704 - 490, recyclerView.getScrollY() - before);
        assertTrue(scroller.mRecyclingAction.mInterpolator instanceof DecelerateInterpolator);
        assertFalse(scroller.mRunning);
    }

    @Test
    public void scrollDeltaFollowsTheSnapPreference() {
        // With preference 0, a view at 120 to 220 in a 0 to 200 box moves by -20 to fit its end,
        // one at -30 to 70 moves by 30 to fit its start, and one already inside moves by 0.
        // Preference -1 aligns the starts (-120), 1 aligns the ends (-20), and any other value
        // throws.
        assertEquals(-20, SmoothScroller.computeScrollDelta(120, 220, 0, 200, 0));
        assertEquals(30, SmoothScroller.computeScrollDelta(-30, 70, 0, 200, 0));
        assertEquals(0, SmoothScroller.computeScrollDelta(20, 70, 0, 200, 0));
        assertEquals(-120, SmoothScroller.computeScrollDelta(120, 220, 0, 200, -1));
        assertEquals(-20, SmoothScroller.computeScrollDelta(120, 220, 0, 200, 1));
        assertThrows(IllegalArgumentException.class, () -> SmoothScroller.computeScrollDelta(0, 1, 0, 1, 2));
    }
}
