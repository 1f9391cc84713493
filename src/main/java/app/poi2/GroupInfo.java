/*
 * Maps a travel agency between rows of the ZGROUPINFO table, JSON from the server and the
 * inherited AgencyInfo fields. queryGroupInfo builds the SELECT whose column aliases fromCursor
 * reads back, so a column added to one must be added to the other. loadCurrent chains the two to
 * fetch the top-ranked agency. applyJson goes the other way: parseJson turns the first JSON entry
 * into an AgencyInfo, which is then reported to analytics, saved through GuideDataStore and has
 * its picture downloaded if it is not already on disk.
 */
package app.poi2;

import android.database.Cursor;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velbevik.MtripApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.HttpRequests;
import app.database.DatabaseHelper2;
import app.database.GuideDataStore;
import app.guide.util.AppPaths;
import app.util.AppContextProvider;
import app.util.Analytics;
import app.util.AppUtils;
import app.util.DeviceInfo;
import app.util.UserSession;
import app.cursor.CursorReader;
import agency.AgencyInfo;

import java.io.File;

/**
 * Agency
 */
public final class GroupInfo extends AgencyInfo {
    /**
     * Group id of the voyage whose role relation has zismain=1, taken from the query's
     * CURRENT_TRAVEL_GROUP_ID subselect; only fromCursor fills it.
     */
    public int currentTravelGroupId;

    public GroupInfo(int id) {
        // Only the inherited group id is set; every other field keeps its default until fromCursor
        // or a caller fills it.
        super.groupId = id;
    }

    public static GroupInfo fromCursor(Cursor cursor) {
        // Reads by the alias names that queryGroupInfo produces, not by raw table columns, so the
        // cursor must come from that query. Null text becomes an empty string, except group
        // contacts, which can stay null.
        GroupInfo agency = new GroupInfo(
                CursorReader.getInt("ZGROUPINFO_ZGROUPID", cursor)
        );
        agency.name = AppUtils.nullToDefault(
                CursorReader.getString("ZGROUPINFO_ZNAME", cursor), ""
        );
        agency.phone = AppUtils.nullToDefault(
                CursorReader.getString("ZGROUPINFO_zphone", cursor), ""
        );
        agency.email = AppUtils.nullToDefault(
                CursorReader.getString("ZGROUPINFO_zemail", cursor), ""
        );
        agency.website = AppUtils.nullToDefault(
                CursorReader.getString("ZGROUPINFO_zwebsite", cursor), ""
        );
        agency.description = AppUtils.nullToDefault(
                CursorReader.getString("ZGROUPINFO_zdescription", cursor), ""
        );
        agency.pictureUrl = AppUtils.validUrlOrEmpty(AppUtils.nullToDefault(
                CursorReader.getString("ZGROUPINFO_zpictureurl", cursor), ""
        ));
        agency.shareId = CursorReader.getInt("ZGROUPINFO_zidshare", cursor);

        agency.address1 = AppUtils.nullToDefault(
                CursorReader.getString("ZGROUPINFO_zaddress1", cursor), ""
        );
        agency.address2 = AppUtils.nullToDefault(
                CursorReader.getString("ZGROUPINFO_zaddress2", cursor), ""
        );
        agency.city = AppUtils.nullToDefault(
                CursorReader.getString("ZGROUPINFO_zcity", cursor), ""
        );
        agency.country = AppUtils.nullToDefault(
                CursorReader.getString("ZGROUPINFO_zcountry", cursor), ""
        );
        agency.zip = AppUtils.nullToDefault(
                CursorReader.getString("ZGROUPINFO_zzip", cursor), ""
        );
        agency.forwardEmail = AppUtils.nullToDefault(
                CursorReader.getString("ZGROUPINFO_zforward_email", cursor), ""
        );
        // Only a stored value of exactly 1 counts as true; any other value gives false.
        agency.canReviewActivities = CursorReader.getInt("ZGROUPINFO_ZHAS_REVIEW_ACTIVITIES", cursor) == 1;
        agency.corporateId = AppUtils.nullToDefault(
                CursorReader.getString("ZGROUPINFO_ZCORPORATEID", cursor), ""
        );
        agency.officeId = AppUtils.nullToDefault(
                CursorReader.getString("ZGROUPINFO_ZOFFICEID", cursor), ""
        );
        agency.groupContacts = CursorReader.getString("ZGROUPINFO_ZGROUPCONTACTS", cursor);
        agency.currentTravelGroupId = CursorReader.getInt("CURRENT_TRAVEL_GROUP_ID", cursor);
        return agency;
    }

    /**
     *
     * @param travelGroupId when > 0, groups whose zuser matches it are included too
     * @return the current travel agent first
     */
    public static Cursor queryGroupInfo(int travelGroupId, DatabaseHelper2 databaseHelper) {
        // The scalar subselect yields the group of the voyage linked to the main role relation; if
        // there is none it is NULL and only the zuser branch can match. AND binds tighter than OR,
        // so rows whose zuser equals the argument are included whatever the current group is. The
        // ORDER BY ranks the current group 1 and the rest 10: with current group 7 and argument 3,
        // row 7 comes first, then the rows of user 3.
        return databaseHelper.rawQuery("SELECT ZGROUPINFO.ZGROUPID as ZGROUPINFO_ZGROUPID, ZGROUPINFO.ZNAME as ZGROUPINFO_ZNAME, ZGROUPINFO.zphone as ZGROUPINFO_zphone, ZGROUPINFO.zemail as ZGROUPINFO_zemail, ZGROUPINFO.zwebsite as ZGROUPINFO_zwebsite, ZGROUPINFO.zdescription as ZGROUPINFO_zdescription, ZGROUPINFO.zpictureurl as ZGROUPINFO_zpictureurl, ZGROUPINFO.zidshare as ZGROUPINFO_zidshare, ZGROUPINFO.zaddress1 as ZGROUPINFO_zaddress1, ZGROUPINFO.zaddress2 as ZGROUPINFO_zaddress2, ZGROUPINFO.zcity as ZGROUPINFO_zcity, ZGROUPINFO.zcountry as ZGROUPINFO_zcountry, ZGROUPINFO.zzip  as ZGROUPINFO_zzip, ZGROUPINFO.zforward_email  as ZGROUPINFO_zforward_email, ZGROUPINFO.ZHAS_REVIEW_ACTIVITIES  as ZGROUPINFO_ZHAS_REVIEW_ACTIVITIES, ZGROUPINFO.ZGROUPCONTACTS  as ZGROUPINFO_ZGROUPCONTACTS, ZGROUPINFO.ZOFFICEID  as ZGROUPINFO_ZOFFICEID, ZGROUPINFO.ZCORPORATEID  as ZGROUPINFO_ZCORPORATEID"
                        + ", (  SELECT zvoyage.ZGROUPID  FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  WHERE   ZTI_TRIPROLE_RELATION.zismain=1  ) as CURRENT_TRAVEL_GROUP_ID "
                        + " FROM ZGROUPINFO WHERE "
                        + " CURRENT_TRAVEL_GROUP_ID>0 and zgroupinfo.zgroupid=CURRENT_TRAVEL_GROUP_ID "
                        + (travelGroupId > 0 ? " or zgroupinfo.zuser=" + travelGroupId : "")
                        + " order by "
                        + " case when CURRENT_TRAVEL_GROUP_ID>0  AND zgroupinfo.zgroupid = CURRENT_TRAVEL_GROUP_ID  then 1 else 10 end asc ",
                null);
    }

    /**
     * Just load the current travel agent
     */
    public static GroupInfo loadCurrent(DatabaseHelper2 db2) {
        // The session's user id fills the zuser filter, and the query's ordering puts the current
        // agency in the first row.
        try (Cursor cursor = queryGroupInfo(
                UserSession.getUserId(db2.context), db2)) {
            // Returns null on an empty result and on any thrown error; try-with-resources closes
            // the cursor on every path.
            return cursor != null && cursor.moveToFirst()
                    ? fromCursor(cursor)
                    : null;
        } catch (Throwable e) {
            // Ignore
            return null;
        }
    }

    /**
     * Save the Agent and its logo
     */
    public static void applyJson(
            JSONArray jsonArray, int targetId, DatabaseHelper2 databaseHelper
    ) {
        if (jsonArray == null) {
            return;
        }
        // Only the first array element is used; an empty array or a first entry that is not an
        // object returns with nothing changed.
        JSONObject travelGroupJson = jsonArray.optJSONObject(0);
        if (travelGroupJson == null) {
            return;
        }
        try {
            AgencyInfo agency = parseJson(
                    travelGroupJson,
                    targetId,
                    DeviceInfo.getInstance(databaseHelper.context).isTablet
            );

            // Update analytics
            Analytics.setGroupId(agency.groupId, databaseHelper.context);
            String key = "account_group_name";
            Analytics.updateProperties(databaseHelper.context);
            FirebaseAnalytics fa = ((MtripApplication) (AppContextProvider) databaseHelper.context.getApplicationContext()).firebaseAnalytics;
            if (fa != null) {
                // A blank name is sent as null, which Firebase treats as removing the user
                // property.
                fa.setUserProperty(
                        key,
                        AppUtils.isBlank(agency.name) ? null : agency.name
                );
            }

            // Save agent data
            GuideDataStore guideDataStore = GuideDataStore.getInstance(databaseHelper.context);
            // Saving happens before the picture step, so a failed download, swallowed below, does
            // not stop the agency from reaching saveOptionally.
            guideDataStore.saveOptionally(agency, true);

            // Cache image if not already cached
            if (AppUtils.isBlank(agency.pictureUrl)) return;

            // The file name comes from getFileNameFromUrl; an existing file with that name is
            // reused and never refreshed.
            String path = AppPaths.getInstance(databaseHelper.context).getGraphicsDir()
                    + "/" + AppUtils.getFileNameFromUrl(agency.pictureUrl);

            if (!new File(path).exists()) {
                HttpRequests.requestSucceeds(agency.pictureUrl, path);
            }
        } catch (Throwable e) {
            // Ignore
        }
    }

    /**
     * Reads an agency from its JSON form.
     */
    public static AgencyInfo parseJson(JSONObject json, int userId, boolean preferLargePicture) {
        // Builds a plain AgencyInfo rather than a GroupInfo, so currentTravelGroupId has no value
        // here. Missing text keys come back from optString as empty strings.
        AgencyInfo agency = new AgencyInfo();
        agency.groupContacts = json.optString("group_contacts");
        agency.userId = userId;
        agency.address1 = json.optString("address1");
        agency.address2 = json.optString("address2");
        agency.groupId = AppUtils.optIntOrDefault(-1, "group_id", json);
        agency.shareId = AppUtils.optIntOrDefault(-1, "id", json);
        agency.city = json.optString("city");
        agency.country = json.optString("country");
        agency.description = json.optString("description");
        agency.email = json.optString("email");
        agency.website = json.optString("website");
        agency.forwardEmail = json.optString("forward_email");
        agency.zip = json.optString("zip");
        agency.name = json.optString("name");
        agency.phone = json.optString("phone");
        agency.officeId = json.optString("office_id");
        agency.corporateId = json.optString("corporate_id");
        agency.canReviewActivities = json.optBoolean("can_review_activities");
        agency.languageCode = AppUtils.nullToDefault(json.optString("language_code"), "fr");
        // Example: on a tablet where picture_big_x2 is blank the condition fails and picture_big
        // is used; on a phone picture_big is always used. Either result is then passed through
        // validUrlOrEmpty.
        agency.pictureUrl = AppUtils.validUrlOrEmpty(preferLargePicture && !AppUtils.isBlank(json.optString("picture_big_x2"))
                ? json.optString("picture_big_x2")
                : json.optString("picture_big"));
        return agency;
    }
}
