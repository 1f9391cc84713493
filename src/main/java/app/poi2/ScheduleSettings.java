package app.poi2;

import app.account.UserPreferences;
import app.database.DatabaseHelper2;

import java.util.Locale;

/**
 * The settings that a place's opening hours are written with: the traveller's language. A detail
 * page loads them once; without them it shows no opening hours.
 */
public final class ScheduleSettings {
    public final Locale locale;

    public ScheduleSettings(Locale locale) {
        this.locale = locale;
    }

    /** The traveller's settings, or null when the database has no context to read them from. */
    public static ScheduleSettings load(DatabaseHelper2 db) {
        return db == null || db.context == null ? null : new ScheduleSettings(UserPreferences.getLocale(db.context));
    }
}
