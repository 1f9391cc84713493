/*
 * Turns query rows into list items built on Poi and defines how a list differ tells them apart.
 * listFromCursor reads each remaining cursor row by column name into a Poi and wraps it. Item
 * identity follows rowId through getId, equals and hashCode. Content equality looks only at the
 * trip-usage fields.
 */
package th;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.util.AppUtils;

import app.poi2.Poi;

import java.util.ArrayList;
import java.util.Objects;

import app.parcel.DocumentCreator;
import app.cursor.CursorReader;

public final class PoiListItem extends Poi {

    public static ArrayList listFromCursor(Cursor cursor) {
        final ArrayList poiList = new ArrayList();
        // A null cursor yields an empty list. Reading starts from the cursor's current position,
        // so rows it has already moved past are skipped.
        while (cursor != null && cursor.moveToNext()) {
            int poiPriceRange;
            final Poi poi = new Poi(CursorReader.readInt("_id", cursor));
            final String citySku = AppUtils.nullToDefault(CursorReader.readString("ZCITY_ZSKU", cursor), "");
            poi.citySku = citySku;
            // The sku is defaulted to an empty string before the test; a sku containing "_mtrip"
            // gets price range -1 instead of the column value.
            if (citySku.contains("_mtrip")) {
                poiPriceRange = -1;
            } else {
                poiPriceRange = CursorReader.readInt("ZA_ZPRICERANGE", cursor);
            }
            poi.priceRange = poiPriceRange;
            poi.poiId = CursorReader.readInt("ZA_ZIDMTRIP", cursor);
            double latitude = CursorReader.readDouble("ZA_ZLATITUDE", cursor);
            double longitude = CursorReader.readDouble("ZA_ZLONGITUDE", cursor);
            poi.latitude = latitude;
            poi.longitude = longitude;
            poi.rating = CursorReader.readRating(cursor);
            poi.name = CursorReader.readText("ZA_ZNAME", cursor);
            poi.picture = CursorReader.readText("ZA_ZPICTURE", cursor);
            poi.pictureId = CursorReader.readInt("ZA_ZPICTURE_IDMTRIP", cursor);
            // Favorite requires a stored value of exactly 1, whereas usedInTrip below accepts any
            // positive count.
            poi.isFavorite = (CursorReader.readInt("ZA_ZFAVORITE", cursor) == 1);
            poi.categoryId = CursorReader.readInt("ZA_ZCATEGORY_ZIDMTRIP", cursor);
            poi.subjectId = CursorReader.readInt("ZSUBJECT_ZIDMTRIP", cursor);

            poi.mainColor = AppUtils.parseColorOrDefault(0, CursorReader.readText("ZA_MAINCOLOR", cursor));
            poi.symbol = CursorReader.readText("ZSYMBOL", cursor);
            poi.categoryName2 = CursorReader.readText("ZCATEGORY_ZNAME", cursor);
            poi.usedInTrip = (CursorReader.readInt("ZA_ZUSEDINTRIP", cursor) > 0);
            poi.usedInCurrentDayPeriod = CursorReader.readInt("ZA_ZUSEDINTRIP_IN_CURRENT_DAY_PERIOD", cursor);
            poi.cityAreaName = CursorReader.readText("ZCITYAREA_ZNAME", cursor);
            poiList.add(new PoiListItem(poi));
        }

        return poiList;
    }

    @Override
    public boolean areContentsTheSame(Object obj) {
        // Only the two trip-usage fields are compared, so a change in name, rating or picture
        // alone does not count as a content change.
        final PoiListItem poi = (PoiListItem) obj;
        return this.usedInTrip == poi.usedInTrip
                && this.usedInCurrentDayPeriod == poi.usedInCurrentDayPeriod
                ;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        // Equality needs both the Poi fields and the same rowId; hashCode mixes the same two
        // parts, so equal items hash alike.
        if (!super.equals(o)) return false;
        PoiListItem poiListItem = (PoiListItem) o;

        return rowId == poiListItem.rowId;
    }

    @Override
    public int getId() {
        return rowId;
    }

    @Override
    public int hashCode() {

        return Objects.hash(super.hashCode(), rowId);
    }

    public PoiListItem(Poi poi) {
        super(poi);
    }

    public PoiListItem(Parcel in) {
        super(in);
    }


    public static final Parcelable.Creator<PoiListItem> CREATOR = new DocumentCreator(25);
}
