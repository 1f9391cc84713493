/*
 * Builds one journal list row from a cursor row. It reads the voyage flag, id and name, then takes
 * the three counts either from numeric columns or from a JSON summary column. It formats the min
 * and max dates into one upper-cased range and picks a picture from a stored filename or a
 * first-picture URL. Every field except selected is fixed in the constructor. areContentsTheSame
 * and hashCode both cover all fields, selected included, so toggling selection changes both
 * results.
 */
package app.journal5;

import android.database.Cursor;

import app.remote.ApiEndpoints;
import app.remote.ImageUrls;
import app.support2.AppUtils2;
import app.util.AppUtils;

import app.image.ImageRef;

import app.model.Agency;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.cursor.CursorReader;

public final class JournalItem extends Agency {
    public final boolean hasVoyage;
    /**
     * The only mutable field, set after construction, yet it takes part in both the content
     * comparison and the hash.
     */
    public boolean selected;
    public final String entryId;
    public final ImageRef picture;
    public final String dateRange;
    public final String name;
    public final String checkInCount;
    public final String noteCount;
    public final String pictureCount;

    public JournalItem(int id, int userId, DateTimeFormatter dtf, Cursor cursor) {
        super(id);
        this.hasVoyage = CursorReader.getInt("ZJOURNAL_ZVOYAGEID", cursor) > 0;
        int hasEntries = 0;
        String firstPictureUrl = CursorReader.getString("ZJOURNAL_ZFIRSTPICTUREURL", cursor);
        this.entryId = CursorReader.getString("_id", cursor);
        this.name = CursorReader.getString("ZJOURNAL_zname", cursor);
        // Any positive column value counts as having entries; hasEntries is only ever tested
        // against zero.
        if(CursorReader.getInt("ZJOURNAL_HASENTRIES", cursor) > 0) {
            hasEntries = 1;
        }

        // Without entries the counts come from a JSON summary column.
        String count = CursorReader.getString("ZJOURNAL_ZENTRIESCOUNT", cursor);
        // A blank summary also falls back to the numeric columns. Math.max clamps each value at
        // zero, so a stored -3 shows as "0".
        if(AppUtils.isBlank(count) || hasEntries != 0) {
            this.checkInCount = String.valueOf(Math.max(0, CursorReader.getInt("journal_numberNotePlace", cursor)));
            this.noteCount = String.valueOf(Math.max(0, CursorReader.getInt("journal_numberNote", cursor)));
            this.pictureCount = String.valueOf(Math.max(0, CursorReader.getInt("journal_numberNotePicture", cursor)));
        }
        else {
            String checkIns;
            String notes;
            String pictures;
            try {
                JSONObject json = new JSONObject(count);
                // optInt yields 0 for a missing key, so a summary of {"notes":4} gives check-ins
                // "0", notes "4" and pictures "0".
                checkIns = String.valueOf(Math.max(0, json.optInt("check_in")));
                notes = String.valueOf(Math.max(0, json.optInt("notes")));
                pictures = String.valueOf(Math.max(0, json.optInt("pictures")));
            }
            catch(JSONException e) {
                checkIns = String.valueOf(0);
                notes = String.valueOf(0);
                pictures = String.valueOf(0);
            }
            this.checkInCount = checkIns;
            this.noteCount = notes;
            this.pictureCount = pictures;
        }

        OffsetDateTime min = AppUtils2.epochToUtcDateTime(CursorReader.getLong("journal_minDate", cursor));
        OffsetDateTime max = AppUtils2.epochToUtcDateTime(CursorReader.getLong("journal_maxDate", cursor));
        if(min != null && max != null) {
            // count is reused here to hold the formatted start date.
            count = min.format(dtf);
            String endD = max.format(dtf);
            // The comparison uses the formatted text, not the instants. With a day-level pattern,
            // two times on the same day format alike and only the start date is shown; otherwise
            // start, " | " and end are passed to join.
            if(count.equalsIgnoreCase(endD)) {
                this.dateRange = min == null ? (max == null ? "" : dtf.format(max).toUpperCase(Locale.getDefault())) : dtf.format(min).toUpperCase(Locale.getDefault());
            }
            else {
                this.dateRange = com.google.android.gms.maps.model.SharedHelpers.join(count.toUpperCase(Locale.getDefault()), " | ", endD.toUpperCase(Locale.getDefault()));
            }
        }
        else {
            // With only one bound present that one is shown; with neither the range is the empty
            // string.
            this.dateRange = min == null ? (max == null ? "" : dtf.format(max).toUpperCase(Locale.getDefault())) : dtf.format(min).toUpperCase(Locale.getDefault());
        }

        String filename = CursorReader.getString("journal_picture", cursor);
        if(!AppUtils.isBlank(filename)) {
            // A stored filename takes precedence over the first-picture URL. The CDN URL is built
            // only for userId of 1 or more; otherwise the reference carries the filename with a
            // null URL.
            ImageRef ref = new ImageRef(filename, userId < 1 ? null : ApiEndpoints.url(String.format(ImageUrls.usLocale, "https://%s/user_pictures/%d/journal/%s", "shard1.cdn.travel.example", userId, filename)));
            this.picture = ref;
            return;
        }

        // Fallback: a valid web URL gives a reference named after the URL's file name part. If
        // neither source applies, picture stays null.
        if(AppUtils.isValidWebUrl(firstPictureUrl)) {
            this.picture = new ImageRef(AppUtils.getFileNameFromUrl(firstPictureUrl), firstPictureUrl);
            return;
        }

        this.picture = null;
    }

    @Override
    public final boolean areContentsTheSame(Object other) {
        boolean is = false;
        // The exact class check rejects any other row type before equals and the field checks run.
        if(JournalItem.class != other.getClass()) {
            return is;
        }

        if(!this.equals(other)) {
            return is;
        }

        JournalItem otherJiw = (JournalItem)other;
        // Every field, selected included, must match for the contents to count as the same.
        if((this.hasVoyage == otherJiw.hasVoyage) && this.selected == otherJiw.selected && (Objects.equals(this.entryId, otherJiw.entryId)) && (Objects.equals(this.picture, otherJiw.picture)) && (Objects.equals(this.dateRange, otherJiw.dateRange)) && (Objects.equals(this.name, otherJiw.name)) && (Objects.equals(this.checkInCount, otherJiw.checkInCount)) && (Objects.equals(this.noteCount, otherJiw.noteCount)) && (Objects.equals(this.pictureCount, otherJiw.pictureCount))) {
            return true;
        }

        return is;
    }

    @Override
    public final int hashCode() {
        // Hashes the inherited hash together with every field, so two rows that differ only in
        // selected hash differently.
        return Objects.hash(super.hashCode(), this.hasVoyage, this.entryId, this.picture, this.dateRange, this.name, this.checkInCount, this.noteCount, this.pictureCount, Boolean.valueOf(this.selected));
    }
}
