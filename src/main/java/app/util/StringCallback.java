package app.util;

/** Hears a text: the address of a link tapped in a shown text, or a token an activity receives. */
public interface StringCallback {
    void onResult(String text);
}
