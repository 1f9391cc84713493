/*
 * Wraps a Bundle of string event parameters and filters item_name values as they are added.
 */
package app.util;

import android.os.Bundle;

public final class EventParams {
    public final Bundle bundle;

    public EventParams() {
        bundle = new Bundle();
    }

    public EventParams(Bundle bundle) {
        this.bundle = bundle;
    }

    public void putValue(int value, String key) {
        // -1 is stored as an empty string, and any other int as its decimal text.
        if (value == -1) {
            this.putParam(key, "");
        } else {
            this.putParam(key, String.valueOf(value));
        }

    }

    public void putParam(String key, String value) {

        // Non-blank item names that start with a digit or a reserved prefix are dropped, and the
        // others are cut to 40 characters.
        if ("item_name".equalsIgnoreCase(key) && !AppUtils.isBlank(value)) {
            if (Character.isDigit(value.charAt(0)) || value.startsWith("firebase_") || value.startsWith("google_") || value.startsWith("ga_")) {
                return;
            }

            bundle.putString(key, value.substring(0, Math.min(value.length(), 40)));
        } else {
            bundle.putString(key, value);
        }

    }
}
