package app.text.escape;

/**
 * Shared empty table, used when an escaper has no replacements.
 */
public final class CharTableConstants {
    /** A char[][] constant to back an empty ArrayCharEscaper. */
    public static final char[][] EMPTY_TABLE = new char[0][0];
}
