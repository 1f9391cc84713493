package binding;

import android.widget.ToggleButton;

/**
 * The views of an included pair of toggle buttons, such as the general settings' distance units:
 * the first and second button, and the kind of pair (8 for the distance units).
 */
public final class TogglePairBinding {
    public final ToggleButton first;
    public final ToggleButton second;
    public final int kind;

    public TogglePairBinding(ToggleButton first, ToggleButton second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }
}
