package app.poi;

import android.database.Cursor;

import java.util.Objects;

import app.cursor.CursorReader;
import app.list.Identifiable;
import app.util.AppUtils;

/**
 * A page of the place pager: the place (its local id, which the page loads as "num", and its id
 * on the server), the period it is planned in, its subject type, which picks the page, and
 * whether it has a picture, which decides the header's transition. viewId keys the page's views
 * and is the item id the pager compares with its current page.
 */
public final class PoiRow implements Identifiable {

    public final int id;
    public final int serverId;
    public final int period;
    public final String type;
    public final boolean hasPicture;
    public final int viewId;
    /** The place's position in the list it was opened from; -1 when none. */
    public int position = -1;
    /** The sku of the guide of the place's city, when the row was read with it (an accommodation's place). */
    public String guideSku;

    public PoiRow(int id, int serverId, int period, String type, boolean hasPicture) {
        this.id = id;
        this.serverId = serverId;
        this.period = period;
        this.type = type;
        this.hasPicture = hasPicture;
        this.viewId = id;
    }

    /** The place row of a place list's cursor (_id, ZA_ZIDMTRIP, ZA_ZPICTURE, ZSUBJECT_ZTYPE). */
    public PoiRow(Cursor cursor) {
        this(CursorReader.getInt("_id", cursor), CursorReader.getInt("ZA_ZIDMTRIP", cursor), 0,
                CursorReader.getString("ZSUBJECT_ZTYPE", cursor), !AppUtils.isBlank(CursorReader.getString("ZA_ZPICTURE", cursor)));
    }

    @Override
    public int getId() {
        return viewId;
    }

    @Override
    public boolean areContentsTheSame(Object other) {
        if (!(other instanceof PoiRow)) {
            return false;
        }
        PoiRow row = (PoiRow) other;
        return id == row.id && serverId == row.serverId && period == row.period && hasPicture == row.hasPicture
                && Objects.equals(type, row.type);
    }
}
