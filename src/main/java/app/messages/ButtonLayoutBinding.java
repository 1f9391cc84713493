package app.messages;

import android.view.View;

/**
 * The views of a one-button layout: its root (a) and the button the screen wires (b). The back
 * button's layout is the button itself, so both hold the same view there.
 */
public final class ButtonLayoutBinding {
    public final View a;
    public final View b;

    public ButtonLayoutBinding(View a, View b) {
        this.a = a;
        this.b = b;
    }
}
