package format;

/** Date and time texts shown in a colour of their own, as HTML. */
public final class TimeText {

    private TimeText() {
    }

    /**
     * The text in a font of the colour, e.g. ("10:30", "#999999") gives
     * "&lt;font color='#999999'&gt;10:30&lt;/font&gt;"; a null or empty colour leaves the text as it is.
     */
    public static String applySeparator(String text, String color) {
        if (text == null || color == null || color.isEmpty()) {
            return text;
        }
        return "<font color='" + color + "'>" + text + "</font>";
    }
}
