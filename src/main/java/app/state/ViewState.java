/*
 * Mutable visible, enabled and dirty flags for a fixed index; the two-argument form starts
 * visible.
 */
package app.state;

public final class ViewState {
    public boolean dirty;
    public boolean enabled;
    public final int index;
    public boolean visible;

    public ViewState(int i) {
        this.index = i;
    }

    public ViewState(int i, int j) {
        this(i);
        this.visible = true;
    }
}
