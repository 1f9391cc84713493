/*
 * Holds one visit row read from a cursor: its names, picture file, id and URI, the day number it
 * belongs to, whether it has an HTML description and whether it fills a whole day. isChecked and
 * hasMoreVisits stay mutable, start false and are left for callers to set.
 */
package app.itinerary3;

import android.database.Cursor;

import androidx.annotation.NonNull;

import app.cursor.CursorReader;
import app.util.AppUtils;

public final class VisitInfo {

    public final String name;
    public final String imageFileName;
    public final int pictureId;
    public final String pictureUri;
    public final String translatedName;

    public final int dayNumber;
    public final boolean hasDescription;
    public final boolean isFullDay;
    public boolean isChecked;
    /** Whether the visit has a picture to show for its day. */
    public final boolean hasPicture;
    /** Set while a day's visits are read: the day has other visits beside this one. */
    public boolean hasMoreVisits;

    public VisitInfo(@NonNull Cursor c) {
        this.name = CursorReader.getString("ZA_ZNAME", c);
        this.translatedName = CursorReader.getString("ZA_ZNAME_TRADUCTION", c);
        this.imageFileName = CursorReader.getString("ZPICTURE_ZIMAGEFILENAME", c);
        this.pictureId = CursorReader.getInt("ZPICTURE_ZID", c);
        this.pictureUri = CursorReader.getString("ZPICTURE_ZURI", c);
        this.hasPicture = !AppUtils.isBlank(this.imageFileName) || !AppUtils.isBlank(this.pictureUri);

        this.dayNumber = CursorReader.getInt("ZVISIT_ZDAYNUMBER", c);
        // A visit counts as full-day only when it has order 0 in its period and the period type
        // code is 7.
        this.isFullDay = CursorReader.getInt("ZVISIT_ZORDERINPERIOD", c) == 0 &&
                CursorReader.getInt("ZVISIT_ZPERIODTYPE", c) == 7;
        this.hasDescription = !AppUtils.isBlank(CursorReader.getString("ZDESCRIPTION_ZTEXTHTML", c));
    }
}
