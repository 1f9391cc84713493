package com.google.android.gms.maps.model;

import android.content.Context;
import android.util.Log;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * The app's small shared helpers that stand beside the map model classes: strings joined for SQL,
 * keys, labels and intent actions, the last items of a list, and number blending.
 */
public final class SharedHelpers {
    private static final String TAG = "SharedHelpers";

    private SharedHelpers() {
    }

    /**
     * Blends value towards previous: (previous - value) * weight + base. With base equal to value
     * this keeps weight of previous and 1 - weight of value, so 10 and 20 at 0.9 give 11.
     */
    public static float blend(float previous, float value, float weight, float base) {
        return (previous - value) * weight + base;
    }

    /**
     * Room for what is left, grown by factor, plus the room already needed: 10 chars with 4 done,
     * factor 2 and 7 needed give 19. Past the int range the result is negative.
     */
    public static int grownBufferSize(int total, int done, int factor, int needed) {
        return (total - done) * factor + needed;
    }

    /** Takes the next listener, which no case handles, and returns the error to throw for it. */
    public static RuntimeException unhandledListener(Iterator iterator) {
        return new IllegalStateException("Unhandled listener: " + iterator.next());
    }

    /** The item fromEnd places before the end: 1 gives the last item. */
    public static Object itemFromEnd(int fromEnd, List list) {
        return list.get(list.size() - fromEnd);
    }

    /** prefix followed by value: ("", 5) gives "5". */
    public static String prefixed(int value, String prefix) {
        return prefix + value;
    }

    /** prefix followed by value. */
    public static String prefixed(long value, String prefix) {
        return prefix + value;
    }

    /** The app's package name followed by suffix, built in sb: ".action.EVR" gives "com.ceag.app.action.EVR". */
    public static String packageAction(Context context, StringBuilder sb, String suffix) {
        sb.append(context.getPackageName());
        sb.append(suffix);
        return sb.toString();
    }

    /** prefix followed by value. */
    public static String concat(String prefix, String value) {
        return prefix + value;
    }

    /** first, separator and second joined: ("a", ", ", "b") gives "a, b". */
    public static String join(String first, String separator, String second) {
        return first + separator + second;
    }

    /** Appends value and suffix to sb and returns the whole text. */
    public static String appendNumber(StringBuilder sb, double value, String suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    /** A builder holding prefix, value and suffix, for the caller to go on appending. */
    public static StringBuilder numberBuilder(int value, String prefix, String suffix) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(value);
        sb.append(suffix);
        return sb;
    }

    /** A builder holding text and suffix. */
    public static StringBuilder builderOf(String text, String suffix) {
        StringBuilder sb = new StringBuilder(text);
        sb.append(suffix);
        return sb;
    }

    /** A builder holding the three parts in order. */
    public static StringBuilder builderOf(String first, String second, String third) {
        StringBuilder sb = new StringBuilder(first);
        sb.append(second);
        sb.append(third);
        return sb;
    }

    /** A builder holding the five parts in order. */
    public static StringBuilder builderOf(String first, String second, String third, String fourth, String fifth) {
        StringBuilder sb = new StringBuilder(first);
        sb.append(second);
        sb.append(third);
        sb.append(fourth);
        sb.append(fifth);
        return sb;
    }

    /** Logs a value that no case handles, with the message before it. */
    public static void logUnhandled(int value, String message) {
        Log.w(TAG, message + value);
    }

    /** Throws NullPointerException when value is null. */
    public static void requireNonNull(Object value) {
        Objects.requireNonNull(value);
    }

    /**
     * Appends to sb the column of a translated name that falls back to the default name when the
     * translation is missing or empty, then rest (the alias or the next clause).
     */
    public static void appendTranslatedColumn(String translated, String fallback, String rest, StringBuilder sb) {
        sb.append(" CASE WHEN ifnull(").append(translated).append(", '') = '' THEN ").append(fallback)
                .append(" ELSE ").append(translated).append(" END ").append(rest);
    }
}
