/*
 * Reads, exports and flags POI reviews stored in the local database. findReview runs
 * buildReviewQuery for one POI and copies the first row into a PoiReview. loadUnsuggestedReviews
 * gathers a city's reviews with zidmtrip -1 that are not yet suggested into a JSON array through
 * toJson. markReviewSuggested then sets zalreadysuggested to 1 for that same set, so later loads
 * skip those rows. Both city methods match the city by its SKU inside a quoted SQL literal.
 */
package app.poi2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.time.OffsetDateTime;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.account.UserPreferences;
import app.cursor.CursorReader;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.support2.AppUtils2;
import app.util.UserSession;

public final class PoiReview {
    public int poiId;
    public String poiName;
    public String text;
    public OffsetDateTime createdAt;
    /**
     * findReview fills this from the column aliased ZREVIEW_ZNAME, which the query builds from
     * POITRANSLATION.ZNAME and ZPOI.zname rather than from any reviewer column.
     */
    public String reviewerName;
    public float rating;
    public String localId;
    public String language;
    public boolean showRating;

    /**
     * Every join is a LEFT JOIN from ZPOI, so a POI with no review, rating or config item still
     * yields one row with those columns null. ZREVIEW must match the POI's ZIDMTRIP, ZIDSHARE and
     * ZIDLOCAL and have zidmtrip -1. The show-rating flag comes from the config of the guide with
     * zisselected=1, and the translation join uses the language from UserPreferences.
     */
    public static Cursor buildReviewQuery(int poiId, DatabaseHelper2 dbHelper) {
        StringBuilder stringBuilder = new StringBuilder(" SELECT ");
        com.google.android.gms.maps.model.SharedHelpers.appendTranslatedColumn("POITRANSLATION.ZNAME", "ZPOI.zname", "  AS ZREVIEW_ZNAME,ZREVIEW.ZTEXT AS ZREVIEW_ZTEXT,ZUSERRATING.ZRATING AS ZR_ZRATING,ZREVIEW.ZCREATEDAT AS ZCREATEDAT,ZREVIEW.ZIDLOCAL AS ZR_ZIDLOCAL,ZREVIEW.ZLANGUAGE AS ZR_ZLANGUAGE, ZSUBJECTCONFITEM.ZSHOW_RATING AS ZSHOW_RATING FROM ZPOI  left join zguide ON zguide.zisselected=1 ", stringBuilder);
        stringBuilder.append(DatabaseAccessor.joinPoiTranslation("ZPOI.zidmtrip", UserPreferences.getLanguageCode(dbHelper.context)));
        stringBuilder.append(" LEFT JOIN ZREVIEW ON  ZREVIEW.ZPOI = ZPOI.ZIDMTRIP and ZREVIEW.ZPOIIDSHARE=ZPOI.ZIDSHARE ");
        stringBuilder.append(" and ZREVIEW.ZPOIIDLOCAL=ZPOI.ZIDLOCAL ");
        stringBuilder.append(" and ZREVIEW.zidmtrip=-1");
        stringBuilder.append(" LEFT JOIN ZUSERRATING ON ZUSERRATING.ZPOI=ZPOI.Z_PK ");
        stringBuilder.append(" LEFT JOIN ZSUBJECTCONFITEM ON zpoi.zsubject = ZSUBJECTCONFITEM.ZSUBJECT ");
        stringBuilder.append(" AND ZSUBJECTCONFITEM.ZSUBJECTCONF = ZGUIDE.ZSUBJECTCONF ");
        stringBuilder.append(" WHERE ZPOI.Z_PK =");
        stringBuilder.append(poiId);
        return dbHelper.rawQuery(stringBuilder.toString(), null);
    }

    /**
     * Uses the same city, zidmtrip -1 and not-yet-suggested conditions as loadUnsuggestedReviews,
     * reaching the city through a subquery on POI ids because the update names only ZREVIEW. A
     * null SKU becomes the text null through String.valueOf.
     */
    public static void markReviewSuggested(String citySku, DatabaseHelper2 databaseHelper) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("zalreadysuggested", "1");
        // Quotes are doubled so the SKU stays inside the SQL string literal.
        String escapedSku = String.valueOf(citySku).replace("'", "''");
        databaseHelper.update("ZREVIEW", android.support.v4.media.StringHelpers.concat("zreview.zidmtrip=-1 AND zreview.zalreadysuggested=0  AND zreview.ZPOI IN ( SELECT ZPOI.ZIDMTRIP FROM ZREVIEW LEFT JOIN ZPOI ON zreview.ZPOI=ZPOI.zidmtrip LEFT JOIN zcity ON ZPOI.ZCITY=ZCITY.ZIDMTRIP WHERE ZPOI.ZIDMTRIP>0 AND zcity.ZSKU ='", escapedSku, "')"), contentValues, null);
    }

    /**
     * visitedPoiIds goes under the key iphone_poi_id. org.json removes a key whose value is null,
     * so a null name or text is left out of the output rather than written as null.
     */
    public final String toJson(String visitedPoiIds) throws JSONException {
        JSONObject jSObject = new JSONObject();
        jSObject.put("poi_id", this.poiId);
        jSObject.put("name", this.poiName);
        jSObject.put("text", this.text);
        jSObject.put("iphone_poi_id", visitedPoiIds);
        return jSObject.toString();
    }

    /**
     * Returns null when the cursor is null, has no row, or any step throws, because the outer
     * catch swallows every Throwable. The cursor is closed on each path, and only the first row is
     * read.
     */
    public static PoiReview findReview(int poiId, DatabaseHelper2 dbHelper) {
        try {
            Cursor buildReviewQuery = buildReviewQuery(poiId, dbHelper);
            PoiReview poiReview;
            if (buildReviewQuery != null) {
                try {
                    if (buildReviewQuery.moveToFirst()) {
                        poiReview = new PoiReview();
                        poiReview.reviewerName = CursorReader.getString("ZREVIEW_ZNAME", buildReviewQuery);
                        poiReview.text = CursorReader.getString("ZREVIEW_ZTEXT", buildReviewQuery);
                        poiReview.rating = CursorReader.getFloat("ZR_ZRATING", buildReviewQuery);
                        poiReview.createdAt = AppUtils2.epochToUtcDateTime(CursorReader.getLong("ZCREATEDAT", buildReviewQuery));
                        poiReview.localId = CursorReader.getString("ZR_ZIDLOCAL", buildReviewQuery);
                        poiReview.language = CursorReader.getString("ZR_ZLANGUAGE", buildReviewQuery);
                        poiReview.showRating = CursorReader.readShowRating(buildReviewQuery);
                        buildReviewQuery.close();
                        return poiReview;
                    }
                } catch (Throwable th) {
                    try {
                        buildReviewQuery.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
            }
            if (buildReviewQuery != null) {
                buildReviewQuery.close();
            }
        } catch (Throwable th3) {
        }
        return null;
    }

    /**
     * Returns an empty array when no rows match or the cursor is null. A row whose JSON fails is
     * skipped. Any other exception, including one from the user lookup, closes the cursor and
     * returns the reviews gathered so far.
     */
    public static JSONArray loadUnsuggestedReviews(String citySku, String iphonePoiId, DatabaseHelper2 dbHelper) {
        JSONArray reviewList = new JSONArray();
        try {
            // Quotes are doubled so the SKU stays inside the SQL string literal.
            String escapedSku = String.valueOf(citySku).replace("'", "''");
            Cursor query = dbHelper.query(
                "ZREVIEW",
                " LEFT JOIN ZPOI ON zreview.ZPOI=ZPOI.zidmtrip LEFT JOIN zcity ON ZPOI.ZCITY=ZCITY.ZIDMTRIP",
                new String[]{"ZREVIEW.ztext", "ZREVIEW.zname", "ZPOI.zidmtrip"},
                " zcity.ZSKU = '" + escapedSku + "' AND ZREVIEW.zidmtrip=-1  AND zreview.zalreadysuggested=0  AND ZPOI.zidmtrip>0",
                null,
                null
            );
            Context context = dbHelper.context;
            try {
                DataSource loggedInUser = UserSession.getInstance(context).getCurrentUser(context);
                while (query != null && query.moveToNext()) {
                    try {
                        PoiReview poiReview = new PoiReview();
                        // Indexes follow the projection order: column 0 is ztext and column 2 is
                        // ZPOI.zidmtrip. Column 1, zname, is not read, and poiName takes the
                        // logged-in user's name instead.
                        poiReview.text = query.getString(0);
                        poiReview.poiName = loggedInUser.name;
                        poiReview.poiId = query.getInt(2);
                        reviewList.put(new JSONObject(poiReview.toJson(iphonePoiId)));
                    } catch (JSONException e) {
                    }
                }
            } catch (Throwable th) {
                if (query != null) {
                    try {
                        query.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
            if (query != null) {
                query.close();
            }
        } catch (Exception e2) {
            return reviewList;
        }
        return reviewList;
    }
}
