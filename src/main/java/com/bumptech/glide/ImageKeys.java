package com.bumptech.glide;

import app.account.UserPreferences;
import app.database.DatabaseHelper2;

/**
 * The key in a guide graphic's file name that picks the copy made for the user's language, as the
 * transport map's graphics are named ("transport_map_png_" followed by the language code).
 */
public final class ImageKeys {

    /** The user's language code, e.g. "en". */
    public static String currentKey(DatabaseHelper2 db) {
        return UserPreferences.getLanguageCode(db.context);
    }
}
