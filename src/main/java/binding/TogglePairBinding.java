package binding;

import com.velbevik.view.component.police.ToggleButtonBase;

/**
 * The views of an included pair of toggle buttons, such as the general settings' distance units:
 * the first and second button, and the kind of pair (8 for the distance units).
 */
public final class TogglePairBinding {
    public final ToggleButtonBase first;
    public final ToggleButtonBase second;
    public final int kind;

    public TogglePairBinding(ToggleButtonBase first, ToggleButtonBase second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }
}
