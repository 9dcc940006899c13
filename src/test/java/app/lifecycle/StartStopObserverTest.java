/*
 * Feeds lifecycle events straight to StartStopObserver, passing null as the owner, and checks that
 * only ON_START and ON_STOP change the shared ActivityState. ON_PAUSE after a start and ON_RESUME
 * after a stop leave the flag as it was.
 */
package app.lifecycle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Lifecycle;

import org.junit.Test;

public class StartStopObserverTest {

    @Test
    public void startSetsTheFlagStopClearsItOthersLeaveIt() {
        ActivityState state = new ActivityState();
        StartStopObserver observer = new StartStopObserver(state);

        observer.onStateChanged(null, Lifecycle.Event.ON_START);
        assertTrue(state.inForeground);
        observer.onStateChanged(null, Lifecycle.Event.ON_PAUSE);
        assertTrue(state.inForeground);
        observer.onStateChanged(null, Lifecycle.Event.ON_STOP);
        assertFalse(state.inForeground);
        observer.onStateChanged(null, Lifecycle.Event.ON_RESUME);
        assertFalse(state.inForeground);
    }
}
