package app.sql;

/**
 * Builds SQL text and other strings from literal pieces and numbers. The several names of one
 * form are the ones its callers use.
 */
public final class SqlFormat {

    private SqlFormat() {
    }

    /** prefix + id + suffix, e.g. (5, "ZPOI.Z_PK=", " LIMIT 1") gives "ZPOI.Z_PK=5 LIMIT 1". */
    public static String concat(int id, String prefix, String suffix) {
        return prefix + id + suffix;
    }

    /** The parts joined in order. */
    public static String concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /**
     * first + a + second + b + third, left open for more: (" x=", 1, " AND y=", " AND z=", 2)
     * gives " x=1 AND y=2 AND z=", to which the caller appends the last value.
     */
    public static StringBuilder build(String first, int a, String second, String third, int b) {
        return new StringBuilder(first).append(a).append(second).append(b).append(third);
    }

    /** A builder that starts with the text. */
    public static StringBuilder builderOf(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder whereClause(String text) {
        return builderOf(text);
    }

    public static StringBuilder builderFor(String text) {
        return builderOf(text);
    }

    public static StringBuilder builder(String text) {
        return builderOf(text);
    }

    public static StringBuilder newBuilder(String text) {
        return builderOf(text);
    }

    public static StringBuilder toBuilder(String text) {
        return builderOf(text);
    }

    public static String whereClause(int id, String prefix, String suffix) {
        return concat(id, prefix, suffix);
    }

    public static String wrap(int id, String prefix, String suffix) {
        return concat(id, prefix, suffix);
    }

    public static String wrap(String value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    public static String joinWithId(int id, String prefix, String suffix) {
        return concat(id, prefix, suffix);
    }

    public static String formatWithId(int id, String prefix, String suffix) {
        return concat(id, prefix, suffix);
    }

    public static String format(int id, String prefix, String suffix) {
        return concat(id, prefix, suffix);
    }

    public static String formatCondition(int id, String prefix, String suffix) {
        return concat(id, prefix, suffix);
    }

    public static StringBuilder formatSql(String first, int a, String second, String third, int b) {
        return build(first, a, second, third, b);
    }

    public static StringBuilder formatIds(String first, int a, String second, String third, int b) {
        return build(first, a, second, third, b);
    }

    public static StringBuilder buildClause(String first, int a, String second, String third, int b) {
        return build(first, a, second, third, b);
    }

    /** Appends the three texts to sb and returns the whole text. */
    public static String appendAll(String first, String second, String third, StringBuilder sb) {
        return sb.append(first).append(second).append(third).toString();
    }
}
