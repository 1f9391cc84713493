package app.poi2;

import android.database.Cursor;
import android.os.Parcelable;

import app.util.AppUtils;
import app.account.UserPreferences;
import app.util2.AppHelper;
import dates.DateUtils;
import app.cursor.CursorReader;
import app.account.LanguageUtils;
import app.list.Identifiable;
import md.Comparison;
import md.RangeType;
import se.BoundsFilter;
import app.sql.SqlFormat;
import app.geo.GeoPoint;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.database.PoiQueryColumns;

import java.time.DayOfWeek;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Poi extends GeoPoint
implements Parcelable, Identifiable {
    /**
     * Stays null until findFirstOpenDay finds an open day.
     */
    public OffsetDateTime firstAvailableDate;
    /**
     * Open or closed result per date, filled by findFirstOpenDay.
     */
    public final HashMap<OffsetDateTime, FlagHolder> attributes = new HashMap<>();
    public final HashMap<Object, Object> cache = new HashMap<>();
    /**
     * Default before a cursor supplies a rating.
     */
    public float rating = 1.0F;
    public boolean active;
    public int numberOfVotes;
    public int priceRange;
    public int poiId;
    public int shareId;
    public ArrayList<OperationHours> entries;
    public String name;
    public String translatedName;
    public String picture;
    public String categoryName2;
    public String symbol;
    public int subjectId;
    public int mainColor;
    public boolean closed;
    public String subtitle;
    public String cityName;
    public String subjectType;
    public String accessInfo;
    public String phone;
    public String address;
    public String homepage;
    public boolean isFavorite;
    public String zip;
    public String municipality;
    public String email;
    public boolean usedInTrip;
    public String description;
    public String addressLine;
    public String street;
    public String houseNumber;
    public double distance;
    public int categoryId;
    public long createdAt;
    public boolean isPrivate;
    public String localId;
    public boolean activeFlag;
    public boolean manuallyDeleted;
    public String idLocal;
    public int cityId;
    public boolean isActive;
    public int pictureId;
    public String address2;
    public int cityAreaId;

    /**
     * Column aliases must match the list query. Flags read as true only for exactly 1.
     */
    public static Poi fromCursor(Cursor cursor)
    {
        Poi poi = new Poi(CursorReader.getInt("_id", cursor));
        poi.latitude = CursorReader.getDouble("ZA_ZLATITUDE", cursor);
        poi.longitude = CursorReader.getDouble("ZA_ZLONGITUDE", cursor);
        poi.distance = CursorReader.getDouble("ZA_ZDURATION", cursor);
        poi.rating = CursorReader.readRating(cursor);
        poi.active = CursorReader.readActive(cursor);
        poi.name = CursorReader.getString("ZA_ZNAME", cursor);
        poi.picture = CursorReader.getString("ZA_ZPICTURE", cursor);
        poi.categoryId = CursorReader.getInt("ZA_ZCATEGORY_ZIDMTRIP", cursor);
        poi.subjectId = CursorReader.getInt("ZSUBJECT_ZIDMTRIP", cursor);
        // A colour that cannot be parsed becomes 0.
        poi.mainColor = AppUtils.parseColorOrDefault(0, CursorReader.getString("ZA_MAINCOLOR", cursor));
        poi.symbol = CursorReader.getString("ZSYMBOL", cursor);
        poi.categoryName2 = CursorReader.getString("ZCATEGORY_ZNAME", cursor);
        poi.usedInTrip = (CursorReader.getInt("ZA_ZUSEDINTRIP", cursor) == 1);
        poi.numberOfVotes = CursorReader.getInt("ZA_ZNUMBEROFVOTES", cursor);
        poi.priceRange = CursorReader.getInt("ZA_ZPRICERANGE", cursor);
        poi.poiId = CursorReader.getInt("ZA_ZIDMTRIP", cursor);
        poi.shareId = CursorReader.getInt("ZA_ZIDSHARE", cursor);
        poi.localId = CursorReader.getString("ZA_ZIDLOCAL", cursor);
        // Runs after the assignments above, so any field it also sets takes its value.
        poi.readFromCursor(cursor);
        return poi;
    }

    /**
     * Returns at most 4 POIs, most popular first. They come from active tours of a selected guide
     * in cityId and are related to tourId. A POI needs a non-empty description; a NULL one also
     * fails the != '' test. POIs tagged 202 are left out, as are POIs with the tag picked from the
     * first active zancillary row with id 4 or 55; with no such row the subquery is NULL and only
     * 202 excludes.
     */
    public static Cursor queryTourPois(int tourId, int cityId, String language, DatabaseHelper2 helper) {
        String sql = " SELECT distinct (ZPOI.Z_PK) AS  _id, zpicture.zimagefilename  AS ZA_ZPICTURE,zpicture.zidmtrip AS ZA_ZPICTURE_IDMTRIP,"
                + PoiQueryColumns.poiNameColumn()
                + ",zpoi.zidmtrip as ZA_ZIDMTRIP,zpoi.zsubject as ZA_ZSUBJECT FROM zsubject  left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf left join zpoi on zpoi.zcity= "
                + cityId + " LEFT JOIN ZPOIRELATION ON ZPOIRELATION.zfrompoi=ZPOI.zidmtrip" + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", language) + DatabaseAccessor.joinPoiDescription(language)
                + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip  WHERE  zguide.zisselected=1  AND zsubject.zisactive=1  AND zsubject.ztype='tour' AND zpoi.zsubject=zsubject.zidmtrip AND  zdescription.ZTEXTHTML   != ''  AND ZPOIRELATION.ztopoi ="
                + tourId +
                " AND ZPOI.zidmtrip not in( select POIMTRIP.zidmtrip FROM zmodeltag  left join zpoi POIMTRIP ON zmodeltag.zmodelid=POIMTRIP.zidmtrip AND zmodeltag.zmodeltype='poi'  WHERE  POIMTRIP.zcity="
                + cityId + " and POIMTRIP.zisactive=1  AND (zmodeltag.ztag= ( SELECT CASE WHEN zancillary.zidmtrip=4 THEN '69' WHEN zancillary.zidmtrip=55 THEN 352 ELSE -1 END FROM zancillary WHERE  (zancillary.zidmtrip=4 OR zancillary.zidmtrip=55 ) AND zancillary.zisactive=1 LIMIT 1 )  OR zmodeltag.ztag=202) )  GROUP BY ZPOI.Z_PK order by ZPOI.zpopularityrank desc LIMIT 4";
        return helper.rawQuery(sql, null);
    }

    public static Poi fromRatingCursor(Cursor cursor)
    {
        Poi poi = new Poi(CursorReader.getInt("_id", cursor));
        poi.latitude = CursorReader.getDouble("ZA_ZLATITUDE", cursor);
        poi.longitude = CursorReader.getDouble("ZA_ZLONGITUDE", cursor);
        poi.distance = CursorReader.getDouble("ZA_ZDURATION", cursor);
        poi.rating = CursorReader.getFloat("ZA_ZRATING", cursor);
        poi.categoryName2 = CursorReader.getString("ZCATEGORY_ZNAME", cursor);
        poi.usedInTrip = (CursorReader.getInt("ZA_ZUSEDINTRIP", cursor) == 1);
        poi.isFavorite = (CursorReader.getInt("ZA_ZFAVORITE", cursor) == 1);
        poi.numberOfVotes = CursorReader.getInt("ZA_ZNUMBEROFVOTES", cursor);
        poi.categoryId = CursorReader.getInt("ZA_ZCATEGORY_ZIDMTRIP", cursor);
        return poi;
    }

    /**
     * Ids below 1 return null instead of a cursor, so callers must check for null.
     */
    public static Cursor queryRelatedPois(int poiId, DatabaseHelper2 helper)
    {
        if (poiId < 1) {
            return null;
        }
        String language = LanguageUtils.getLanguageCode(helper.context);
        String joins = DatabaseAccessor.joinCityForGuide() + " LEFT JOIN ZSUBJECTCONFITEM ON ZSUBJECTCONFITEM.ZSUBJECTCONF=ZGUIDE.ZSUBJECTCONF  left join zpoi on zpoi.zcity=city.zidmtrip  LEFT JOIN ZPOIRELATION ON ZPOIRELATION.zfrompoi=" + poiId + " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip  left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", language) + DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", language) + " LEFT JOIN ZOPERATIONHOURS ON ZOPERATIONHOURS.ZPOI=ZPOI.zidmtrip " + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", language) + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip  LEFT JOIN zmodeltag ON zmodeltag.ZMODELIDSHARE=zpoi.zidshare AND zmodeltag.zmodelid=zpoi.zidmtrip  AND zmodeltag.zmodeltype='poi'";
        // Uses the same tag exclusion as queryTourPois. GROUP BY collapses the duplicate rows that
        // the operation-hours and tag joins produce; at most 4 rows come back.
        return helper.rawQuery(android.support.v4.media.a_2.u(new StringBuilder(" SELECT "), PoiQueryColumns.joinColumns(PoiQueryColumns.poiShareColumns), " FROM zguide ", joins, " WHERE zguide.zisselected=1  AND zpoi.zcity=city.zidmtrip  AND ZPOIRELATION.ztopoi =ZPOI.zidmtrip AND ZPOI.zidmtrip not in( select ZPOI.zidmtrip FROM ZPOI  LEFT JOIN zmodeltag ON zmodeltag.ZMODELIDSHARE=zpoi.zidshare AND zmodeltag.zmodelid=zpoi.zidmtrip  AND zmodeltag.zmodeltype='poi' WHERE (zmodeltag.ztag= ( SELECT CASE WHEN zancillary.zidmtrip=4 THEN '69' WHEN zancillary.zidmtrip=55 THEN 352 ELSE -1 END FROM zancillary WHERE  (zancillary.zidmtrip=4 OR zancillary.zidmtrip=55 ) AND zancillary.zisactive=1 LIMIT 1 )  OR zmodeltag.ztag=202) ) GROUP BY ZPOI.Z_PK order by ZPOI.zpopularityrank DESC LIMIT 4"), null);
    }

    /**
     * Removes only rows matched by creatorClause for the current user id.
     */
    public static void deleteVisitDay(int tripId, int periodType, int periodRowId, DatabaseHelper2 helper)
    {
        helper.delete("zvisit",
                SqlFormat.buildClause(" zperiodType=", periodType, " AND zdaynumber=", " AND ztrip=", tripId).append(periodRowId).append(" AND ")
                .append(VisitQueries.creatorClause(UserPreferences.getUserId(helper.context))).toString(), null);
        // Runs after the delete so the refresh sees the removed rows.
        SelectionState.refresh(periodRowId, helper);
    }

    /**
     * Reviews for the POI with primary key poiPk. Reviews whose name equals the localized "me"
     * string are left out.
     */
    public static Cursor queryReviews(int poiPk, DatabaseHelper2 helper)
    {
        // The name filter also drops the all-NULL row the LEFT JOIN yields for a POI without
        // reviews, because NULL != text is not true.
        return helper.rawQuery(com.google.android.gms.maps.model.a_2.t(poiPk,
                " SELECT ZREVIEW.rowid AS _id ,ZREVIEW.ZNAME AS ZREVIEW_ZNAME ,ZREVIEW.ZIDMTRIP AS ZREVIEW_ZIDMTRIP,ZREVIEW.ZTEXT AS ZREVIEW_ZTEXT,ZREVIEW.ZIDSHARE AS ZIDSHARE,ZREVIEW.ZCREATEDAT AS ZCREATEDAT,zsource.zsourcetype AS ZSOURCETYPE_ZIDMTRIP FROM zpoi  LEFT JOIN ZREVIEW ON zpoi.zidmtrip>0 and zpoi.zidmtrip=zreview.zpoi  LEFT JOIN zsource ON (ZSOURCE.ZMODELTYPE='review' AND ZSOURCE.ZMODELID=ZREVIEW.zidmtrip)  left join zguide ON zguide.zisselected=1  WHERE  ZPOI.Z_PK=",
                " AND ZREVIEW.zname!='").append(helper.context.getString(com.ceag.app.R.string.me))
                .append("' order by (CASE WHEN ZREVIEW.ZLANGUAGE=  '").append(LanguageUtils.getLanguageCode(helper.context))
                .append("' THEN 0 else 1 END) DESC ,ZREVIEW.zupdatedat DESC ").toString(), null);
    }

    /**
     * A null location returns selectionArgs unchanged, with no distance column added.
     */
    public static String[] appendLocationArgs(GeoPoint paramLocation, String[] selectionArgs)
    {
        if (paramLocation == null) {
            return selectionArgs;
        }
        return PoiQueryColumns.addDistanceColumn(paramLocation.latitude, paramLocation.longitude, selectionArgs);
    }

    // Walks forward day by day from start and records the first day on which the POI is open.
    public static Poi findFirstOpenDay(double days, OffsetDateTime start, OffsetDateTime end, boolean includeTranslation, Cursor cursor, boolean includeSubject, DatabaseHelper2 helper)
    {
        // The POI is built once, so its attributes map carries cached results from one day to the
        // next.
        Poi poi = fromCursorDetailed(includeTranslation, includeSubject, false, cursor, helper);
        OffsetDateTime currentDate = start;

        // days is compared as a double, so 2.5 runs days 0, 1 and 2. Zero or less runs nothing and
        // leaves firstAvailableDate null.
        for (int day = 0; day < days; ++day)
        {
            HashMap<OffsetDateTime, FlagHolder> attributes = poi.attributes;
            FlagHolder holder;
            // Every path through this block assigns holder and then jumps past the closed default
            // below.
            check:
            {
                try
                {
                    if (attributes.containsKey(currentDate))
                    {
                        holder = attributes.get(currentDate);
                        break check;
                    }

                    // With no rules for this date, the POI counts as open only when
                    // OperationHours.hasOpenHours reports false. Only this outcome is stored in
                    // attributes; results worked out from the booleans are never cached.
                    if (poi.loadRules(currentDate, end, helper).isEmpty())
                    {
                        holder = new FlagHolder(!OperationHours.hasOpenHours(poi.poiId, helper));
                        attributes.put(currentDate, holder);
                        break check;
                    }

                    DayOfWeek dayOfWeek = currentDate.getDayOfWeek();
                    // booleans[i] stands for currentDate plus i days, up to end; 5 days to end
                    // gives indices 0 to 4.
                    int offsets = (int) DateUtils.daysBetweenOffsets(currentDate, end);
                    boolean[] booleans = new boolean[offsets];
                    Iterator<OperationHours> operationHoursIterator = poi.entries.iterator();

                    while (operationHoursIterator.hasNext()) {
                        OperationHours operationHour = operationHoursIterator.next();
                        RangeType rangeType = operationHour.rangeType;

                        if (rangeType == RangeType.ALL_YEAR)
                        {
                            for (int offset = 0; offset < offsets; ++offset) {
                                switch (dayOfWeek) {
                                    case MONDAY: {
                                        booleans[offset] = booleans[offset] || operationHour.monday == 1;
                                        break;
                                    }
                                    case TUESDAY: {
                                        booleans[offset] = booleans[offset] || operationHour.tuesday == 1;
                                        break;
                                    }
                                    case WEDNESDAY: {
                                        booleans[offset] = booleans[offset] || operationHour.wednesday == 1;
                                        break;
                                    }
                                    case THURSDAY: {
                                        booleans[offset] = booleans[offset] || operationHour.thursday == 1;
                                        break;
                                    }
                                    case FRIDAY: {
                                        booleans[offset] = booleans[offset] || operationHour.friday == 1;
                                        break;
                                    }
                                    case SATURDAY: {
                                        booleans[offset] = booleans[offset] || operationHour.saturday == 1;
                                        break;
                                    }
                                    case SUNDAY: {
                                        booleans[offset] = booleans[offset] || operationHour.sunday == 1;
                                        break;
                                    }
                                }
                            }
                        }
                        else if (rangeType == RangeType.FOR_PERIOD)
                        {
                            // Start of the period inside the window: 0 if the period has already
                            // begun, otherwise the days until its start date at midnight.
                            int offset = (int) DateUtils.daysBetweenOffsets(currentDate, currentDate.compareTo(operationHour.startDate) == Comparison.LESS.id ? operationHour.startDate.with(LocalTime.MIN) : currentDate);
                            // Days trimmed from the tail of the window when the period ends before
                            // end. The loop fills offset up to offsets - endOffset; with offsets
                            // 10, a start in 2 days and an end 3 days early, that is indices 2 to
                            // 6.
                            int endOffset = (int) DateUtils.daysBetweenOffsets((end.compareTo(operationHour.endDate) == Comparison.GREATER.id) ? operationHour.endDate.with(LocalTime.MAX) : end, end);

                            // Results are ORed, so an entry whose open is not 1 adds nothing and
                            // never clears a day already marked.
                            for (boolean open = operationHour.open == 1; offset >= 0 && endOffset >= 0 && offset < offsets - endOffset && offsets - endOffset > 0; ++offset) {
                                switch (dayOfWeek) {
                                    case MONDAY: {
                                        booleans[offset] = booleans[offset] || (operationHour.monday == 1 && open);
                                        break;
                                    }
                                    case TUESDAY: {
                                        booleans[offset] = booleans[offset] || (operationHour.tuesday == 1 && open);
                                        break;
                                    }
                                    case WEDNESDAY: {
                                        booleans[offset] = booleans[offset] || (operationHour.wednesday == 1 && open);
                                        break;
                                    }
                                    case THURSDAY: {
                                        booleans[offset] = booleans[offset] || (operationHour.thursday == 1 && open);
                                        break;
                                    }
                                    case FRIDAY: {
                                        booleans[offset] = booleans[offset] || (operationHour.friday == 1 && open);
                                        break;
                                    }
                                    case SATURDAY: {
                                        booleans[offset] = booleans[offset] || (operationHour.saturday == 1 && open);
                                        break;
                                    }
                                    case SUNDAY: {
                                        booleans[offset] = booleans[offset] || (operationHour.sunday == 1 && open);
                                        break;
                                    }
                                }
                            }
                        } else if (rangeType == RangeType.ON_DATE)
                        {
                            int offset = (int) DateUtils.daysBetweenOffsets(currentDate, operationHour.date);
                            if (offset >= 0 && offset < offsets)
                            {
                                // ON_DATE assigns rather than ORs, so it can close a day opened by
                                // entries earlier in the list, and entries after it can open that
                                // day again; the result depends on the order of entries.
                                booleans[offset] = operationHour.open == 1;
                            }
                        }
                    }

                    int skippedDays = 0;

                    // The first open index wins; false, false, true moves currentDate forward 2
                    // days before it is recorded.
                    for (int offset = 0; offset < offsets; ++offset) {
                        if (booleans[offset]) {
                            if (skippedDays > 0)
                            {
                                currentDate = currentDate.plusDays(skippedDays);
                            }
                            holder = new FlagHolder(true);
                            break check;
                        }

                        ++skippedDays;
                    }
                }
                catch (Exception exception)
                {
                    // Any failure while reading the rules counts as open, so the search stops at
                    // currentDate instead of skipping past it.
                    holder = new FlagHolder(true);
                    break check;
                }
                // Reached only when no day up to end was open.
                holder = new FlagHolder(false);
            }

            // The first open day ends the search; otherwise the next calendar day is tried.
            if (holder != null && holder.enabled)
            {
                poi.firstAvailableDate = currentDate;
                break;
            }

            currentDate = currentDate.plusDays(1L);
        }

        return poi;
    }

    /**
     * Fills the detail fields; address, contact and sharing fields are set only here.
     */
    public static Poi fromDetailCursor(Cursor cursor, DatabaseHelper2 helper)
    {
        Poi poi = new Poi(CursorReader.getInt("_id", cursor));
        poi.poiId = CursorReader.getInt("ZA_ZIDMTRIP", cursor);
        poi.latitude = CursorReader.getDouble("ZA_ZLATITUDE", cursor);
        poi.longitude = CursorReader.getDouble("ZA_ZLONGITUDE", cursor);
        poi.zip = CursorReader.getString("ZA_ZZIP", cursor);
        poi.street = CursorReader.getString("ZA_ZSTREET", cursor);
        poi.houseNumber = CursorReader.getString("ZA_ZHOUSE_NUMBER", cursor);
        poi.phone = CursorReader.getString("ZA_ZPHONE", cursor);
        poi.rating = CursorReader.getFloat("ZA_ZRATING", cursor);
        poi.name = CursorReader.getString("ZA_ZNAME", cursor);
        poi.picture = CursorReader.getString("ZA_ZPICTURE", cursor);
        poi.isFavorite = (CursorReader.getInt("ZA_ZFAVORITE", cursor) == 1);
        poi.categoryId = CursorReader.getInt("ZA_ZCATEGORY_ZIDMTRIP", cursor);
        poi.subjectId = CursorReader.getInt("ZSUBJECT_ZIDMTRIP", cursor);
        poi.zip = CursorReader.getString("ZA_ZZIP", cursor);
        poi.municipality = CursorReader.getString("ZA_ZMUNICIPALITY", cursor);
        poi.categoryName2 = CursorReader.getString("ZCATEGORY_ZNAME", cursor);
        poi.cityAreaId = CursorReader.getInt("ZA_ZCITYAREA", cursor);
        poi.cityId = CursorReader.getInt("ZA_ZCITY", cursor);
        poi.email = CursorReader.getString("ZA_ZEMAIL", cursor);
        poi.usedInTrip = (CursorReader.getInt("ZA_ZUSEDINTRIP", cursor) == 1);
        poi.homepage = CursorReader.getString("ZA_ZHOMEPAGE", cursor);
        poi.numberOfVotes = CursorReader.getInt("ZA_ZNUMBEROFVOTES", cursor);
        poi.description = CursorReader.getString("ZDESCRIPTION_ZTEXTHTML", cursor);
        // A missing city id falls back to the id of the current bounds, or to 1 when there are
        // none.
        if (poi.cityId < 1) {
            BoundsFilter boundsFilter = AppHelper.getCurrentBounds(helper);
            if (boundsFilter != null) {
                poi.cityId = boundsFilter.id;
            } else {
                poi.cityId = 1;
            }

        }
        poi.idLocal = CursorReader.getString("ZA_ZIDLOCAL", cursor);
        poi.manuallyDeleted = (CursorReader.getInt("ZA_ZMANUALLYDELETEDFROMTRIP", cursor) == 1);
        poi.isPrivate = (CursorReader.getInt("ZA_ZISPRIVATE", cursor) == 1);
        poi.shareId = CursorReader.getInt("ZA_ZIDSHARE", cursor);
        poi.activeFlag = (CursorReader.getInt("ZA_ZALREADYSUGGESTED", cursor) == 1);
        poi.createdAt = CursorReader.getInt("ZA_ZCREATEDAT", cursor);
        return poi;
    }

    /**
     * Returns POIs with zidmtrip -1 that have a subject of their own and belong to the selected
     * guide's city. Each must either never have been shared (zidShare below 1) or have changed
     * since its last share (zupdatedAt later than zsharedAt).
     */
    public static Cursor queryCityPois(DatabaseHelper2 helper)
    {
        String joins = DatabaseAccessor.joinCityAreaRegion("ZPOI.zcityarea") + DatabaseAccessor.joinCityRegionType("ZPOI.ZCITY") + " left join ztrip on ztrip.zismain=1 " + DatabaseAccessor.joinVisitRelations(false, false) + " left join ZDESCRIPTION ON ZPOI.zidlocal=ZDESCRIPTION.ZPOIIDLOCAL AND ZDESCRIPTION.ZPOIIDLOCAL!='' AND zdescription.zlanguage= " + DatabaseAccessor.quoteLiteral(LanguageUtils.getLanguageCode(helper.context));
        // Grouping by Z_PK keeps one row per POI despite the one-to-many joins.
        return helper.query("ZPOI", " left join zguide ON zguide.zisselected=1  left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip  left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " + joins + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip ", PoiQueryColumns.poiDetailColumns, "ZPOI.zidmtrip=-1 and CITY.zguide=zguide.zidmtrip AND ZSUBJECT.ZIDMTRIP>0 AND ( ZPOI.zidShare <1  OR (ZPOI.zidShare >0 AND ZPOI.zupdatedAt >0 AND ZPOI.zupdatedAt > ZPOI.zsharedAt))", new String[0], "ZPOI.Z_PK");
    }

}
