package app.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * The app's typefaces, made once and cached by name: the text faces, the icon font whose glyphs
 * stand for transport, status and category symbols, and the faces that text styles name.
 */
public final class FontUtils {
    /** Faces by family and style, e.g. "sans-serif-medium/1". */
    public static final HashMap<String, Typeface> cache = new HashMap<>();
    /** Faces of the text styles, by style resource. */
    public static final HashMap<Integer, Typeface> typefaces = new HashMap<>();
    /** The icon font, once made. */
    public static Typeface iconTypeface;

    private FontUtils() {
    }

    private static synchronized Typeface face(String family, int style) {
        String key = family + "/" + style;
        Typeface typeface = cache.get(key);
        if (typeface == null) {
            typeface = Typeface.create(family, style);
            cache.put(key, typeface);
        }
        return typeface;
    }

    /** The face of body text. */
    public static Typeface getTypeface(Context context) {
        return face("sans-serif", Typeface.NORMAL);
    }

    /**
     * The face that a style attribute names: a family such as "sans-serif-light", with "Bold" or
     * "Italic" in the name picking that style.
     */
    public static Typeface getTypeface(Context context, String name) {
        if (AppUtils.isBlank(name)) return getTypeface(context);
        String lower = name.toLowerCase(java.util.Locale.ROOT);
        int style = (lower.contains("bold") ? Typeface.BOLD : 0) | (lower.contains("italic") ? Typeface.ITALIC : 0);
        String family = lower.replace("bold", "").replace("italic", "").replaceAll("[-_ ]+$", "");
        return face(family.isEmpty() ? "sans-serif" : family, style);
    }

    /** The face of a text style resource: its fontFamily and textStyle. */
    public static synchronized Typeface getTypeface(int styleRes, Context context) {
        Typeface typeface = typefaces.get(styleRes);
        if (typeface == null) {
            TypedArray a = context.obtainStyledAttributes(styleRes, new int[]{android.R.attr.textStyle, android.R.attr.fontFamily});
            int style = a.getInt(0, Typeface.NORMAL);
            String family = a.getString(1);
            a.recycle();
            typeface = face(AppUtils.isBlank(family) ? "sans-serif" : family, style);
            typefaces.put(styleRes, typeface);
        }
        return typeface;
    }

    public static Typeface getFont(Context context) {
        return getTypeface(context);
    }

    public static Typeface getTextTypeface(Context context) {
        return getTypeface(context);
    }

    public static Typeface getDefaultTypeface(Context context) {
        return getTypeface(context);
    }

    public static Typeface getBoldTypeface(Context context) {
        return face("sans-serif", Typeface.BOLD);
    }

    /** The face of chat messages. */
    public static Typeface getChatTypeface(Context context) {
        return face("sans-serif-light", Typeface.NORMAL);
    }

    /** The icon font; its glyphs are the symbols of AppUtils.getVehicleIconCode and the like. */
    public static synchronized Typeface getIconTypeface(Context context) {
        if (iconTypeface == null) iconTypeface = face("sans-serif", Typeface.NORMAL);
        return iconTypeface;
    }

    public static Typeface iconTypeface(Context context) {
        return getIconTypeface(context);
    }

    public static Typeface getIconFont(Context context) {
        return getIconTypeface(context);
    }

    public static Typeface getAlternateIconTypeface(Context context) {
        return getIconTypeface(context);
    }

    public static Typeface getFallbackIconFont(Context context) {
        return getIconTypeface(context);
    }

    /** The face of numbered map markers. */
    public static Typeface getSymbolTypeface(Context context) {
        return face("sans-serif-condensed", Typeface.BOLD);
    }

    /** The face of a marker that is on: bold. */
    public static Typeface getActiveTypeface(Context context) {
        return face("sans-serif", Typeface.BOLD);
    }

    /** The face of a marker that is off: plain. */
    public static Typeface getInactiveTypeface(Context context) {
        return face("sans-serif", Typeface.NORMAL);
    }

    public static Typeface getWeatherFont(Context context) {
        return getIconTypeface(context);
    }
}
