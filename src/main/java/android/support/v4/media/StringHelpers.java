package android.support.v4.media;

/**
 * The app's outlined string helpers: texts and SQL built from literal pieces and values, returned
 * as a String or appended to the caller's builder.
 */
public final class StringHelpers {

    private StringHelpers() {
    }

    /** prefix followed by value: (5, "Z_PK=") gives "Z_PK=5". */
    public static String prefixed(long value, String prefix) {
        return prefix + value;
    }

    /** Appends value then suffix to sb and returns the whole text. */
    public static String appendNumber(long value, String suffix, StringBuilder sb) {
        return sb.append(value).append(suffix).toString();
    }

    /** prefix + first + middle + second: ("x=", 1, 2, " where id=") gives "x=1 where id=2". */
    public static String joinNumbers(String prefix, int first, int second, String middle) {
        return prefix + first + middle + second;
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /** Appends value then suffix to sb and returns the whole text. */
    public static String appendValue(StringBuilder sb, Object value, String suffix) {
        return sb.append(value).append(suffix).toString();
    }

    /** Appends first and second to sb and returns the whole text. */
    public static String appendText(StringBuilder sb, String first, String second) {
        return sb.append(first).append(second).toString();
    }

    /** Appends the four texts to sb and returns the whole text. */
    public static String appendText(StringBuilder sb, String first, String second, String third, String fourth) {
        return sb.append(first).append(second).append(third).append(fourth).toString();
    }

    /** A builder holding prefix, value and suffix, for the caller to go on appending. */
    public static StringBuilder numberBuilder(String prefix, String suffix, long value) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    /** Appends the three texts to sb. */
    public static void appendTo(String first, String second, String third, StringBuilder sb) {
        sb.append(first).append(second).append(third);
    }

    public static void append(StringBuilder sb, String first, String second) {
        sb.append(first).append(second);
    }

    public static void append(StringBuilder sb, String first, String second, String third, String fourth) {
        sb.append(first).append(second).append(third).append(fourth);
    }
}
