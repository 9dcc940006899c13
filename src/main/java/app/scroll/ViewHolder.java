/*
 * Holds only a position, which getLayoutPosition returns as it is, -1 included.
 */
package app.scroll;

/**
 * A child view's adapter position as of the last layout, or -1.
 */
public class ViewHolder {
    public int mPosition = -1;

    public int getLayoutPosition() {
        return mPosition;
    }
}
