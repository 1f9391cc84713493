package app.messages;

import android.view.View;

/**
 * The views of a one-button layout: its root and the button the screen wires. The back
 * button's layout is the button itself, so both hold the same view there.
 */
public final class ButtonLayoutBinding {
    public final View root;
    public final View button;

    public ButtonLayoutBinding(View root, View button) {
        this.root = root;
        this.button = button;
    }
}
