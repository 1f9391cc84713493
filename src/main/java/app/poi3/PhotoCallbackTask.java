package app.poi3;

import android.database.Cursor;

import java.util.ArrayList;

import app.account.UserPreferences;
import app.cursor.CursorReader;
import app.database.DatabaseHelper2;
import app.media.BasePlayer;
import app.poi2.Poi;
import app.poi2.TravelDocument;

/**
 * The second load of a place page (ArticleImage), once its details are shown: the travel documents
 * of the place, the coupons that apply to it and, unless the page was opened from a suggestion, the
 * tours that include it.
 */
public final class PhotoCallbackTask extends BasePlayer {
    public final ArticleImage fragment;
    public final int period;

    public PhotoCallbackTask(ArticleImage fragment, int period) {
        this.fragment = fragment;
        this.period = period;
    }

    @Override
    public final Object loadInBackground() {
        Poi poi = fragment.poi;
        if (poi == null || fragment.isUnavailable()) {
            return null;
        }
        DatabaseHelper2 db = DatabaseHelper2.getInstance(fragment.getContext());
        String language = UserPreferences.getLanguageCode(fragment.getContext());
        ArrayList documents = TravelDocument.loadForPoi(poi.poiId, poi.shareId, db);
        ArrayList<Poi> coupons = readPlaces(Poi.queryCouponPois(poi.poiId, language, db));
        ArrayList<Poi> tours = fragment.isFromSuggestions ? new ArrayList<>()
                : readPlaces(Poi.queryTourPois(poi.poiId, poi.cityId, language, db));
        return new Object[]{documents, coupons, tours};
    }

    /** The places of a coupon or tour query: row id, name, picture and server id where it has one. */
    private static ArrayList<Poi> readPlaces(Cursor cursor) {
        ArrayList<Poi> places = new ArrayList<>();
        try (Cursor rows = cursor) {
            while (rows != null && rows.moveToNext()) {
                Poi place = new Poi(CursorReader.getInt("_id", rows));
                place.name = CursorReader.getString("ZA_ZNAME", rows);
                place.picture = CursorReader.getString("ZA_ZPICTURE", rows);
                if (rows.getColumnIndex("ZA_ZIDMTRIP") >= 0) {
                    place.poiId = CursorReader.getInt("ZA_ZIDMTRIP", rows);
                }
                places.add(place);
            }
        } catch (Exception e) {
            // the places read so far are shown
        }
        return places;
    }

    @Override
    public final void onRelease(Object result) {
        if (result == null || fragment.isUnavailable()) {
            return;
        }
        Object[] lists = (Object[]) result;
        fragment.showList(fragment.documentsView, fragment.documentsAdapter, (ArrayList) lists[0]);
        fragment.showList(fragment.couponList, fragment.couponAdapter, (ArrayList) lists[1]);
        fragment.showList(fragment.tourList, fragment.tourAdapter, (ArrayList) lists[2]);
    }
}
