/*
 * A single shared, mutable field that is set back to -1 when a smooth scroll stops.
 */
package app.scroll;

/**
 * The recycler view's scroll state: the position a smooth scroll is heading for, or -1.
 */
public class State {
    public int mTargetPosition = -1;
}
