package common;

import org.json.JSONException;
import org.json.JSONTokener;

/** Reading what the servers answer. */
public final class SystemUtils {

    private SystemUtils() {
    }

    /** The JSON value of the text (an object, an array or a plain value), or null when it is not JSON. */
    public static Object parseJson(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONTokener(text).nextValue();
        } catch (JSONException e) {
            return null;
        }
    }
}
