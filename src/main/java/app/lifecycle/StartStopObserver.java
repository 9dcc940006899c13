/*
 * Mirrors lifecycle events onto the shared ActivityState: ON_START sets inForeground true, ON_STOP
 * sets it false, and other events leave it unchanged.
 */
package app.lifecycle;

import java.util.Objects;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Tracks whether the owner is between its start and stop events.
 */
public final class StartStopObserver implements LifecycleEventObserver {
    public final ActivityState owner;

    public StartStopObserver(ActivityState owner) {
        this.owner = owner;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // A null owner is only caught here, on the first event, not in the constructor.
        Objects.requireNonNull(owner, "owner");

        if (event == Lifecycle.Event.ON_START) {
            owner.inForeground = true;
        } else if (event == Lifecycle.Event.ON_STOP) {
            owner.inForeground = false;
        }
    }

}
