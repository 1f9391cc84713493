/*
 * Reads ancillary service records from the local database and turns them into display objects and
 * ready-to-open links. Most query builders share one select list whose ZA_* aliases,
 * CURRENT_TRAVEL_GROUP_ID, USER_GROUP_ID and ZCORPORATEID_ZCORPORATEID are what fromCursor reads.
 * fromCursor picks translated names and URLs and fills URL placeholders from the user profile,
 * currency and group office/corporate ids. The subquery helpers return SQL fragments for outer
 * queries that have zvoyage in scope, and parseColumn decodes the '---###---'-joined value one of
 * them packs. replaceGroupAncillaries writes the other way, storing a JSON array of ancillaries
 * and their group links.
 */
package app.poi2;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;

import app.account.UserPreferences;
import com.velbevik.dao.model.container.travel.TravelItemType;
import app.cursor.CursorReader;
import app.database.DatabaseHelper2;
import app.database.GuideDataStore;
import app.database.DatabaseAccessor;
import agency.AgencyInfo;
import groups.GroupAncillary;
import app.ancillary.AncillaryModel;
import binding.RunningState;
import app.sql.SqlFormat;
import app.util.UserSession;

import java.net.URLEncoder;

import static app.util.AppUtils.isBlank;
import static app.util.AppUtils.isEmptyJsonArray;
import static app.util.AppUtils.isValidWebUrl;
import static app.util.AppUtils.nullToDefault;
import static app.util.AppUtils.parseIntOrMinusOne;
import static app.util.AppUtils.parseJsonSafe;
import static app.util.AppUtils.validUrlOrEmpty;

/**
 * Small value holder filled by findById; the static methods don't depend on any instance.
 */
public final class Ancillary {
    public String name;
    public int ancillaryId;
    public String symbol;
    /**
     * Packed color int from Color.parseColor, or 0 when the stored string is blank or shorter than
     * two characters.
     */
    public int color;

    /**
     * Returns null when there is no row or when anything in reading or color parsing throws, since
     * the catch takes every Throwable.
     */
    public static Ancillary findById(int id, DatabaseHelper2 dbHelper) {
        try (Cursor cursor = queryById(id, dbHelper)) {
            if (cursor != null && cursor.moveToFirst()) {
                Ancillary ancillary = new Ancillary();
                // Column indexes 0, 1 and 2 follow the select order built in queryById (name,
                // zcolor, zsymbol), so changing that order breaks this read.
                String colorStr = cursor.getString(1);
                String symbol = cursor.getString(2);
                ancillary.symbol = isBlank(symbol) ? "" : symbol;
                // The length check turns a value such as "#" into 0 without calling parseColor;
                // any other malformed string makes parseColor throw, and the method returns null.
                ancillary.color = (isBlank(colorStr) || colorStr.length() < 2) ? 0 : Color.parseColor(colorStr);
                ancillary.ancillaryId = id;
                ancillary.name = cursor.getString(0);
                return ancillary;
            }
        } catch (Throwable ignored) {}
        return null;
    }

    /**
     * Name comes from the translation join when present; the zguide join on zisselected=1 is left
     * and adds no filter.
     */
    public static Cursor queryById(int id, DatabaseHelper2 dbHelper) {
        StringBuilder sb = new StringBuilder(" SELECT ");
        com.google.android.gms.maps.model.SharedHelpers.appendTranslatedColumn("ANCILLARYTRANSLATION.zname", "ZAncillary.zname",
                ", ZAncillary.zcolor, ZAncillary.zsymbol  FROM ZAncillary  left join zguide ON zguide.zisselected=1 ",
                sb);
        // The translation row is matched on model type, ancillary id and the user's language code,
        // quoted through quoteLiteral before concatenation.
        sb.append(" left join ZTRANSLATION ANCILLARYTRANSLATION ON  ANCILLARYTRANSLATION.ZMODELTYPE='ancillary'  AND zancillary.zidmtrip=ANCILLARYTRANSLATION.ZMODELID  AND ANCILLARYTRANSLATION.zlanguage= " + DatabaseAccessor.quoteLiteral(UserPreferences.getLanguageCode(dbHelper.context)));
        // id is an int, so it is appended as a bare number.
        sb.append(" WHERE  ZANCILLARY.zidmtrip=").append(id);
        return dbHelper.rawQuery(sb.toString(), null);
    }

    /**
     * Lists the current group's ancillaries of nine fixed types. Without a current group the id is
     * -1, which matches no zgroupinfo row, so the cursor is empty.
     */
    public static Cursor queryGroupAncillaries(DatabaseHelper2 dbHelper) {
        AgencyInfo group = GroupInfo.loadCurrent(dbHelper);
        int groupId = (group == null) ? -1 : group.groupId;
        // Ordering puts rows with a user set on zgroupinfo first, then ranks types: each CASE
        // gives one type a low key and 10 to the rest, so flights, accommodation, car_rental,
        // airport_transfer and insurance come in that order, ahead of visa, train, airport_lounge
        // and others.
        return dbHelper.rawQuery("select  zancillary.zidmtrip as  ZA_ZIDMTRIP,  zancillary.ZURLTRANSLATIONS as  ZA_ZURLTRANSLATIONS , ZANCILLARY.ZURL as  ZA_ZURL,  zancillary.ZTRANSLATIONS as  ZA_ZTRANSLATIONS,  zancillary.ZNAME as  ZA_ZNAME,  zancillary.ZURLISTEMPLATE as  ZA_ZURLISTEMPLATE,  zancillary.ZAFFILIATE_ID as  ZA_ZAFFILIATE_ID,  zancillary.ZAFFILIATE_SUB_ID as  ZA_ZAFFILIATE_SUB_ID,  zancillary.ZTYPE as  ZA_ZTYPE,  zancillary.ZSYMBOL as  ZA_ZSYMBOL,zvoyage.zgroupid AS CURRENT_TRAVEL_GROUP_ID ,  groupinfouser.zgroupid   AS USER_GROUP_ID ,(           SELECT  coalesce(GROUPINFO.ZOFFICEID,' ')  ||'---###---' || coalesce(GROUPINFO.ZCORPORATEID,' ')              FROM ZGROUPINFO GROUPINFO            WHERE  GROUPINFO.zgroupid>0 and  GROUPINFO.zgroupid =zvoyage.zgroupid             LIMIT 1  ) AS  ZCORPORATEID_ZCORPORATEID from zgroupinfo   left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                + joinUserGroup(dbHelper.context) + " LEFT JOIN ZGROUPANCILLARY ON ZGROUPANCILLARY.zgroupid= " + groupId
                + " left join zancillary on zancillary.zidmtrip=ZGROUPANCILLARY.zancillary and zancillary.ZISCUSTOM=ZGROUPANCILLARY.ZANCILLARYISCUSTOM  where  zgroupinfo.zgroupid=  "
                + groupId
                + " AND    zancillary.ztype in('flights', 'accommodation', 'car_rental', 'airport_transfer', 'insurance', 'visa', 'train', 'airport_lounge', 'others') order by  ifnull(zgroupinfo.zuser,-1) desc, case when zancillary.ztype='flights'  then 1 else 10 end asc  ,case when zancillary.ztype='accommodation'  then 2 else 10 end asc  ,case when zancillary.ztype='car_rental'  then 3 else 10 end asc  ,case when zancillary.ztype='airport_transfer'  then 4 else 10 end asc  ,case when zancillary.ztype='insurance'  then 5 else 10 end asc ",
                null);
    }

    /**
     * Returns the fully substituted URL from fromCursor, or "" for ids below 1, a missing row, or
     * any exception while querying or building.
     */
    public static String findUrlById(int id, String sourceCity, DatabaseHelper2 dbHelper) {
        if (id < 1) {
            return "";
        }
        try (Cursor cursor = dbHelper.rawQuery(" SELECT zancillary.zidmtrip as  ZA_ZIDMTRIP,  zancillary.ZURLTRANSLATIONS as  ZA_ZURLTRANSLATIONS , ZANCILLARY.ZURL as  ZA_ZURL,  zancillary.ZTRANSLATIONS as  ZA_ZTRANSLATIONS,  zancillary.ZNAME as  ZA_ZNAME,  zancillary.ZURLISTEMPLATE as  ZA_ZURLISTEMPLATE,  zancillary.ZAFFILIATE_ID as  ZA_ZAFFILIATE_ID,  zancillary.ZAFFILIATE_SUB_ID as  ZA_ZAFFILIATE_SUB_ID,  zancillary.ZTYPE as  ZA_ZTYPE,  zancillary.ZSYMBOL as  ZA_ZSYMBOL,zvoyage.zgroupid AS CURRENT_TRAVEL_GROUP_ID ,  groupinfouser.zgroupid   AS USER_GROUP_ID ,(           SELECT  coalesce(GROUPINFO.ZOFFICEID,' ')  ||'---###---' || coalesce(GROUPINFO.ZCORPORATEID,' ')              FROM ZGROUPINFO GROUPINFO            WHERE  GROUPINFO.zgroupid>0 and  GROUPINFO.zgroupid =zvoyage.zgroupid             LIMIT 1  ) AS  ZCORPORATEID_ZCORPORATEID FROM ZANCILLARY "
                    + joinTripRole(dbHelper.context) + " WHERE  ZANCILLARY.zidmtrip=" + id, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                AncillaryModel model = fromCursor(sourceCity, cursor, dbHelper);
                return model.url;
            }
        } catch (Throwable e) {
            return "";
        }
        return "";
    }

    /**
     * Selects the main trip's ancillaries of the airport-related types, linked through the
     * voyage's group.
     */
    public static Cursor queryFlightAncillaries(int transportId, DatabaseHelper2 dbHelper) {
        String firstFlight = "select ZTI_TRANSPORT.zid  FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                + DatabaseAccessor.joinTripRoleRelation(TravelItemType.TRANSPORT)
                + " left join ZTI_TRANSPORT ON ZTI_TRANSPORT.ZID = ZTI_RELATION.ZTRIPITEMID  where  ZTI_TRANSPORT.ztransport_type in (  'Plane'  , 'Private Flight')  and ZTI_TRIPROLE_RELATION.zismain = 1  ORDER BY  ZTI_TRANSPORT.zstartdate asc   limit 1 ";
        // Wrapped in parentheses so it can sit as a scalar on the right of "=" in the CASE below.
        String firstFlightSubquery = " (" + firstFlight + ") ";
        // Airport parking is only offered for the first flight of the main trip
        return dbHelper.rawQuery("select  zancillary.zidmtrip as  ZA_ZIDMTRIP,  zancillary.ZURLTRANSLATIONS as  ZA_ZURLTRANSLATIONS , ZANCILLARY.ZURL as  ZA_ZURL,  zancillary.ZTRANSLATIONS as  ZA_ZTRANSLATIONS,  zancillary.ZNAME as  ZA_ZNAME,  zancillary.ZURLISTEMPLATE as  ZA_ZURLISTEMPLATE,  zancillary.ZAFFILIATE_ID as  ZA_ZAFFILIATE_ID,  zancillary.ZAFFILIATE_SUB_ID as  ZA_ZAFFILIATE_SUB_ID,  zancillary.ZTYPE as  ZA_ZTYPE,  zancillary.ZSYMBOL as  ZA_ZSYMBOL,zvoyage.zgroupid AS CURRENT_TRAVEL_GROUP_ID ,  groupinfouser.zgroupid   AS USER_GROUP_ID ,(           SELECT  coalesce(GROUPINFO.ZOFFICEID,' ')  ||'---###---' || coalesce(GROUPINFO.ZCORPORATEID,' ')              FROM ZGROUPINFO GROUPINFO            WHERE  GROUPINFO.zgroupid>0 and  GROUPINFO.zgroupid =zvoyage.zgroupid             LIMIT 1  ) AS  ZCORPORATEID_ZCORPORATEID FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  left join ZTI_RELATION ON  ZTI_RELATION.zvoyageid=zvoyage.zidmtrip  AND ZTI_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID  left join ZGROUPANCILLARY on ZGROUPANCILLARY.zgroupid=zvoyage.zgroupid  left join zancillary on zancillary.zidmtrip=ZGROUPANCILLARY.zancillary and zancillary.ZISCUSTOM=ZGROUPANCILLARY.ZANCILLARYISCUSTOM "
                + joinUserGroup(dbHelper.context)
                + " where   ZTI_TRIPROLE_RELATION.zismain=1  AND zancillary.ztype in('airport_transfer', 'baggage_insurance', 'airport_lounge', 'car_service', 'car_service_lyft', 'car_service_uber', 'airport_parking_rental', 'flight_delay_prediction') and case when zancillary.ztype ='airport_parking_rental' then "
                + transportId + ">0 and " + transportId + " = " + firstFlightSubquery + " else 1==1 end ", null);
    }

    /**
     * The fragment references zvoyage.ZGROUPID without joining it, so it only works inside a query
     * where zvoyage is already joined. It yields the first matching ancillary id for the given
     * type.
     */
    public static String subqueryIdByType(String type) {
        return android.support.v4.media.StringHelpers.concat(" ( select  zancillary.zidmtrip  from ZGROUPANCILLARY  left join zancillary on zancillary.zidmtrip=ZGROUPANCILLARY.zancillary and zancillary.ZISCUSTOM=ZGROUPANCILLARY.ZANCILLARYISCUSTOM  where  zancillary.ztype='",
                type, "'  and ZGROUPANCILLARY.ZGROUPID=zvoyage.ZGROUPID  limit 1 )");
    }

    /**
     * Packs id, name, translations, symbol and URL into one string split by '---###---', the
     * layout parseColumn reads. Nullable parts are coalesced to a space so positions stay fixed;
     * zname is not coalesced, and SQLite's || yields NULL if it is null, which parseColumn then
     * treats as blank.
     */
    public static String subqueryDetailsByType(String type) {
        return android.support.v4.media.StringHelpers.concat(" ( select  zancillary.zidmtrip  ||'---###---' || zancillary.zname  ||'---###---' || coalesce(zancillary.ZTRANSLATIONS,' ')  ||'---###---' || coalesce(zancillary.zsymbol,' ')  ||'---###---' || coalesce(ZANCILLARY.ZURL,' ')  from ZGROUPANCILLARY  left join zancillary on zancillary.zidmtrip=ZGROUPANCILLARY.zancillary and zancillary.ZISCUSTOM=ZGROUPANCILLARY.ZANCILLARYISCUSTOM  where  zancillary.ztype='",
                type, "'  and ZGROUPANCILLARY.ZGROUPID=zvoyage.ZGROUPID  limit 1 ) ");
    }

    /**
     * With a positive journalId the group comes from that voyage row; otherwise from the voyage of
     * the main trip-role relation.
     */
    public static String subquerySharedJournal(int journalId) {
        if (journalId > 0) {
            return SqlFormat.formatWithId(journalId,
                    " ( select  zancillary.zidmtrip  from ZGROUPANCILLARY  left join zancillary on zancillary.zidmtrip=ZGROUPANCILLARY.zancillary and zancillary.ZISCUSTOM=ZGROUPANCILLARY.ZANCILLARYISCUSTOM  where  zancillary.ztype='shared_journal'  and ZGROUPANCILLARY.ZGROUPID= (select zvoyage.ZGROUPID from zvoyage where  zvoyage.zidmtrip=",
                    " )  limit 1 )");
        }

        return " ( select  zancillary.zidmtrip  from ZGROUPANCILLARY  left join zancillary on zancillary.zidmtrip=ZGROUPANCILLARY.zancillary and zancillary.ZISCUSTOM=ZGROUPANCILLARY.ZANCILLARYISCUSTOM  where  zancillary.ztype='shared_journal'  and ZGROUPANCILLARY.ZGROUPID= (select zvoyage.ZGROUPID  FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  WHERE   ZTI_TRIPROLE_RELATION.zismain=1  )  limit 1 )";
    }

    /**
     * Supplies the zvoyage and groupinfouser aliases that the shared select list and its
     * corporate-id subquery reference, so any query using that list needs this join or an
     * equivalent.
     */
    public static String joinTripRole(Context context) {
        return " left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                + joinUserGroup(context);
    }

    /**
     * Matches the zgroupinfo row whose zuser is the signed-in user id; the row becomes the
     * USER_GROUP_ID column.
     */
    public static String joinUserGroup(Context context) {
        return " left join zgroupinfo groupinfouser on  groupinfouser.zuser = " + UserSession.getUserId(context);
    }

    /**
     * Keeps rows of the given type in the current travel's group, or in the user's own group only
     * when there is no main voyage (zidmtrip null or below 1); SQL AND binds before OR here. The
     * first row after ordering is converted with an empty source city.
     */
    public static AncillaryModel findCurrentGroupByType(String type, DatabaseHelper2 dbHelper) {
        try (Cursor cursor = dbHelper.rawQuery("select  zancillary.zidmtrip as  ZA_ZIDMTRIP,  zancillary.ZURLTRANSLATIONS as  ZA_ZURLTRANSLATIONS , ZANCILLARY.ZURL as  ZA_ZURL,  zancillary.ZTRANSLATIONS as  ZA_ZTRANSLATIONS,  zancillary.ZNAME as  ZA_ZNAME,  zancillary.ZURLISTEMPLATE as  ZA_ZURLISTEMPLATE,  zancillary.ZAFFILIATE_ID as  ZA_ZAFFILIATE_ID,  zancillary.ZAFFILIATE_SUB_ID as  ZA_ZAFFILIATE_SUB_ID,  zancillary.ZTYPE as  ZA_ZTYPE,  zancillary.ZSYMBOL as  ZA_ZSYMBOL,zvoyage.zgroupid AS CURRENT_TRAVEL_GROUP_ID ,  groupinfouser.zgroupid   AS USER_GROUP_ID ,(           SELECT  coalesce(GROUPINFO.ZOFFICEID,' ')  ||'---###---' || coalesce(GROUPINFO.ZCORPORATEID,' ')              FROM ZGROUPINFO GROUPINFO            WHERE  GROUPINFO.zgroupid>0 and  GROUPINFO.zgroupid =zvoyage.zgroupid             LIMIT 1  ) AS  ZCORPORATEID_ZCORPORATEID from ZGROUPANCILLARY   left join zancillary on zancillary.zidmtrip=ZGROUPANCILLARY.zancillary and zancillary.ZISCUSTOM=ZGROUPANCILLARY.ZANCILLARYISCUSTOM "
                + joinTripRole(dbHelper.context) + " where  zancillary.ztype = '" + type
                + "'  AND ZGROUPANCILLARY.zgroupid>0  AND ( ZGROUPANCILLARY.zgroupid =  CURRENT_TRAVEL_GROUP_ID or ZGROUPANCILLARY.zgroupid =USER_GROUP_ID and ifnull(zvoyage.zidmtrip,-1)<1 )  order by  case when CURRENT_TRAVEL_GROUP_ID>0 and ZGROUPANCILLARY.zgroupid =  CURRENT_TRAVEL_GROUP_ID then 1 else 0 end ",
                null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return fromCursor("", cursor, dbHelper);
            }
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * Same first-row conversion as findCurrentGroupByType, but over queryGroupByType; null on no
     * row or on an exception.
     */
    public static AncillaryModel findGroupByType(String type, DatabaseHelper2 dbHelper) {
        try (Cursor cursor = queryGroupByType(type, dbHelper)) {
            if (cursor != null && cursor.moveToFirst()) {
                return fromCursor("", cursor, dbHelper);
            }
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * Uses the group from GroupInfo.loadCurrent instead of the voyage's group. When there is none,
     * -1 never passes the zgroupid>0 filter, leaving only the user-group fallback.
     */
    public static Cursor queryGroupByType(String type, DatabaseHelper2 dbHelper) {
        AgencyInfo group = GroupInfo.loadCurrent(dbHelper);
        int groupId = (group == null) ? -1 : group.groupId;
        return dbHelper.rawQuery("select  zancillary.zidmtrip as  ZA_ZIDMTRIP,  zancillary.ZURLTRANSLATIONS as  ZA_ZURLTRANSLATIONS , ZANCILLARY.ZURL as  ZA_ZURL,  zancillary.ZTRANSLATIONS as  ZA_ZTRANSLATIONS,  zancillary.ZNAME as  ZA_ZNAME,  zancillary.ZURLISTEMPLATE as  ZA_ZURLISTEMPLATE,  zancillary.ZAFFILIATE_ID as  ZA_ZAFFILIATE_ID,  zancillary.ZAFFILIATE_SUB_ID as  ZA_ZAFFILIATE_SUB_ID,  zancillary.ZTYPE as  ZA_ZTYPE,  zancillary.ZSYMBOL as  ZA_ZSYMBOL,zvoyage.zgroupid AS CURRENT_TRAVEL_GROUP_ID ,  groupinfouser.zgroupid   AS USER_GROUP_ID ,(           SELECT  coalesce(GROUPINFO.ZOFFICEID,' ')  ||'---###---' || coalesce(GROUPINFO.ZCORPORATEID,' ')              FROM ZGROUPINFO GROUPINFO            WHERE  GROUPINFO.zgroupid>0 and  GROUPINFO.zgroupid =zvoyage.zgroupid             LIMIT 1  ) AS  ZCORPORATEID_ZCORPORATEID from ZGROUPANCILLARY   left join zancillary on zancillary.zidmtrip=ZGROUPANCILLARY.zancillary and zancillary.ZISCUSTOM=ZGROUPANCILLARY.ZANCILLARYISCUSTOM "
                + joinTripRole(dbHelper.context) + " where  zancillary.ztype = '" + type
                + "'  AND ZGROUPANCILLARY.zgroupid>0  AND ( ZGROUPANCILLARY.zgroupid =  " + groupId
                + " or ZGROUPANCILLARY.zgroupid =USER_GROUP_ID and ifnull(zvoyage.zidmtrip,-1)<1 )  order by  case when  ZGROUPANCILLARY.ZGROUPID >0  and ZGROUPANCILLARY.zgroupid =   "
                + groupId + " then 1 else 0 end ", null);
    }

    /**
     * Decodes a column built by subqueryDetailsByType. For "12---###---Parking---###---{"en":"Car
     * park"}---###--- ---###--- " with language "en" it yields id 12 and name "Car park". A
     * missing column or blank value returns null, and so does a value with fewer than three parts,
     * because reading parts[2] throws into the catch.
     */
    public static AncillaryModel parseColumn(String columnName, Cursor cursor, Context context) {
        try {
            final int columnIndex = cursor.getColumnIndex(columnName);
            if (columnIndex == -1) return null;
            final String raw = nullToDefault(cursor.getString(columnIndex), "");
            if (isBlank(raw)) return null;
            final String[] parts = raw.split("---###---");
            final AncillaryModel model = new AncillaryModel();
            model.id = parseIntOrMinusOne(parts[0]);
            // Language here comes from the preferences locale, while fromCursor uses
            // getLanguageCode; the two sources are separate calls.
            final String lang = UserPreferences.getInstance(context).locale.getLanguage();
            if (!isBlank(lang)) {
                final String translations = nullToDefault(parts[2], "");
                if (!isBlank(translations)) {
                    model.name = new org.json.JSONObject(translations).optString(lang);
                }
            }
            // Falls back to the untranslated name when there is no translation entry for the
            // language or optString returns empty.
            if (isBlank(model.name)) {
                model.name = nullToDefault(parts[1], "");
            }
            // Symbol and URL are optional positions; shorter values leave those model fields
            // unset.
            if (parts.length > 3) {
                model.symbol = nullToDefault(parts[3], "");
            }
            if (parts.length > 4) {
                model.url = nullToDefault(parts[4], "");
            }
            return model;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Needs the aliased columns from the shared select list. Translated name and URL win over the
     * base columns; a translated URL that fails validUrlOrEmpty becomes empty and falls back to
     * ZA_ZURL.
     */
    public static AncillaryModel fromCursor(String sourceCity, Cursor cursor, DatabaseHelper2 dbHelper) {
        AncillaryModel model = new AncillaryModel();
        model.id = CursorReader.getInt("ZA_ZIDMTRIP", cursor);
        String lang = UserPreferences.getLanguageCode(dbHelper.context);
        if (!isBlank(lang)) {
            String trans = nullToDefault(CursorReader.getString("ZA_ZTRANSLATIONS", cursor), "");
            if (!isBlank(trans)) model.name = parseJsonSafe(trans).optString(lang);
            String transUrl = nullToDefault(CursorReader.getString("ZA_ZURLTRANSLATIONS", cursor), "");
            if (!isBlank(transUrl)) model.url = validUrlOrEmpty(parseJsonSafe(transUrl).optString(lang));
        }
        if (isBlank(model.name)) model.name = nullToDefault(CursorReader.getString("ZA_ZNAME", cursor), "");
        if (isBlank(model.url)) model.url = nullToDefault(CursorReader.getString("ZA_ZURL", cursor), "");
        model.affiliateId = nullToDefault(CursorReader.getString("ZA_ZAFFILIATE_ID", cursor), "");
        model.affiliateSubId = nullToDefault(CursorReader.getString("ZA_ZAFFILIATE_SUB_ID", cursor), "");
        // The corporate subquery yields office id then corporate id separated by '---###---';
        // fewer than two parts leaves both null, and they are later substituted as "".
        String groupIds = nullToDefault(CursorReader.getString("ZCORPORATEID_ZCORPORATEID", cursor), "");
        String officeId = null;
        String corporateId = null;
        if (!isBlank(groupIds)) {
            String[] groupIdParts = groupIds.split("---###---");
            if (groupIdParts.length > 1) {
                officeId = groupIdParts[0];
                corporateId = groupIdParts[1];
            }
        }
        // Placeholder substitution runs only for a non-blank URL that also passes isValidWebUrl;
        // other URLs are stored unchanged.
        if (!isBlank(model.url)) {
            String url = model.url;
            String affiliateId = model.affiliateId;
            String affiliateSubId = model.affiliateSubId;
            Currency2 currency = Currency2.loadDefault(dbHelper);
            if (isValidWebUrl(url)) {
                Context context = dbHelper.context;
                DataSource profile = UserSession.getInstance(context).getProfile(context);
                // Profile values are URL-encoded and null ones become ""; currency, affiliate and
                // group ids are inserted as they are, unencoded.
                url = url.replace("---user_email---", encodeOrEmpty(profile.email));
                url = url.replace("---user_firstname---", encodeOrEmpty(profile.firstName));
                url = url.replace("---user_lastname---", encodeOrEmpty(profile.lastName));
                url = url.replace("---phone---", encodeOrEmpty(profile.phone));
                if (currency != null && !isBlank(currency.name)) url = url.replace("---currency---", currency.name);
                else url = url.replace("---currency---", "");
                String encoded;
                // The source city is encoded with UTF-8; a blank city or an encoding failure
                // leaves the destination placeholder empty.
                try {
                    if (!isBlank(sourceCity)) encoded = URLEncoder.encode(sourceCity, "utf-8");
                    else encoded = "";
                } catch (Exception e) {
                    encoded = "";
                }
                url = url.replace("---acid---", nullToDefault(corporateId, ""));
                url = url.replace("---aoid---", nullToDefault(officeId, ""));
                url = url.replace("---affiliate_id---", nullToDefault(affiliateId, ""));
                url = url.replace("---affiliate_sub_id---", nullToDefault(affiliateSubId, ""));
                // "fr" applies only when lang is null; a blank non-null lang is substituted as is.
                url = url.replace("---language---", nullToDefault(lang, "fr"));
                url = url.replace("---destination---", encoded);
                url = url.replace("---platform---", "android");
            }
            model.url = url;
        }
        model.ancillary_type = nullToDefault(CursorReader.getString("ZA_ZTYPE", cursor), "");
        model.symbol = nullToDefault(CursorReader.getString("ZA_ZSYMBOL", cursor), "");
        // Only a stored 1 marks the URL as a template; 0 or any other value gives false.
        model.urlIsTemplate = (CursorReader.getInt("ZA_ZURLISTEMPLATE", cursor) == 1);
        return model;
    }

    /**
     * Replaces a group's ancillary links from a JSON array. For groupId 1 or more the old
     * ZGROUPANCILLARY rows go first, so an empty array still clears them before the early return.
     * Each element is parsed, marked synced and saved; a group link row is added only for a
     * positive groupId. A failing element is skipped, the loop stops once running reports false,
     * and finishBatch runs after the loop even then, but not after the empty-array return.
     */
    public static void replaceGroupAncillaries(org.json.JSONArray array, int groupId, RunningState running, DatabaseHelper2 db) {
        if (groupId >= 1) {
            final String where = android.support.v4.media.StringHelpers.prefixed(groupId, " ZGROUPID= ");
            db.delete("ZGROUPANCILLARY", where, null);
        }
        if (isEmptyJsonArray(array)) return;
        for (int i = 0; i < array.length() && running.isRunning(); i++) {
            try {
                AncillaryModel model = GuideDataStore.mapper.readValue(array.optString(i), AncillaryModel.class);
                model.synced = true;
                GuideDataStore.getInstance(db.context).saveOptionally(model, false);
                if (groupId > 0) {
                    GuideDataStore store = GuideDataStore.getInstance(db.context);
                    GroupAncillary groupAncillary = new GroupAncillary();
                    groupAncillary.groupId = groupId;
                    groupAncillary.affiliateId = model.affiliateId;
                    groupAncillary.affiliateSubId = model.affiliateSubId;
                    groupAncillary.ancillaryId = model.id;
                    groupAncillary.isCustom = model.is_custom;
                    store.saveOptionally(groupAncillary, false);
                }
            } catch (Exception ignored) {}
        }
        try {
            GuideDataStore.getInstance(db.context).finishBatch();
        } catch (Exception ignored) {}
    }

    /**
     * Form-style encoding: "a b@c" becomes "a+b%40c"; null or an encoding failure gives "".
     */
    private static String encodeOrEmpty(String value) {
        if (value == null) return "";
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Equality depends only on ancillaryId, so two instances with different name, symbol or color
     * but the same id are equal.
     */
    @Override
    public final boolean equals(Object obj) {
        return obj instanceof Ancillary && this.ancillaryId == ((Ancillary) obj).ancillaryId;
    }
}
