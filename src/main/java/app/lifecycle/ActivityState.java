/*
 * One mutable flag, handed by reference to StartStopObserver, which writes it; it reads false
 * until the first start.
 */
package app.lifecycle;

/**
 * Whether the activity is between its start and stop; StartStopObserver keeps it.
 */
public class ActivityState {
    public boolean inForeground;
}
