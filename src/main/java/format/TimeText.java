package format;

/** Date and time texts with the separator the caller asks for. */
public final class TimeText {

    private TimeText() {
    }

    /**
     * The text with each run of separating characters between its parts replaced by separator,
     * e.g. ("10:30", "h") gives "10h30"; a null or empty separator leaves the text as it is.
     */
    public static String applySeparator(String text, String separator) {
        if (text == null || separator == null || separator.isEmpty()) {
            return text;
        }
        return text.replaceAll("(?<=[\\p{L}\\p{N}])[^\\p{L}\\p{N}]+(?=[\\p{L}\\p{N}])", java.util.regex.Matcher.quoteReplacement(separator));
    }
}
