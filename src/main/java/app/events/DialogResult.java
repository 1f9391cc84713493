package app.events;

/**
 * What a screen or a task reports to its observers: a result code (e.g. 85 signed in, 827 data
 * changed) and, for some codes, the data that goes with it.
 */
public final class DialogResult {
    public final int code;
    public final Object data;

    public DialogResult(int code) {
        this(code, null);
    }

    public DialogResult(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    /** The code is one of the given ones. */
    public boolean matches(int... codes) {
        for (int c : codes) {
            if (c == code) return true;
        }
        return false;
    }

    public boolean isAnyOf(int... codes) {
        return matches(codes);
    }

    /** A result that is there and has one of the codes. */
    public static boolean matches(DialogResult result, int... codes) {
        return result != null && result.matches(codes);
    }

    public static boolean hasCode(DialogResult result, int... codes) {
        return matches(result, codes);
    }

    public static boolean hasResult(DialogResult result, int... codes) {
        return matches(result, codes);
    }

    public static boolean isResultCode(DialogResult result, int... codes) {
        return matches(result, codes);
    }

    public static boolean isAnyOf(DialogResult result, int... codes) {
        return matches(result, codes);
    }
}
