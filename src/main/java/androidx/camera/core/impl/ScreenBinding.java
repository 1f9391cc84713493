package androidx.camera.core.impl;

/**
 * A screen's held views or values under the short names their users read: the luxe login's
 * binding (a its scroll view root, c the forgot-password text, d the form's screen handler, e the
 * register text, f the forgot-password waiting button, b the sign-in waiting button), and a trip
 * list entry's adapter (c) and shown trip (e).
 */
public final class ScreenBinding {
    public Object a;
    public Object b;
    public Object c;
    public Object d;
    public Object e;
    public Object f;

    public ScreenBinding(Object root, Object forgotText, Object screenHandler, Object registerText, Object forgotButton, Object signInButton) {
        this.a = root;
        this.c = forgotText;
        this.d = screenHandler;
        this.e = registerText;
        this.f = forgotButton;
        this.b = signInButton;
    }
}
