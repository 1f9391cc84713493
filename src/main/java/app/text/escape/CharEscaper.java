package app.text.escape;

/**
 * Turns a string into one where each character that needs it is replaced by its escape sequence.
 */
public abstract class CharEscaper {

    public abstract String escape(String s);
}
