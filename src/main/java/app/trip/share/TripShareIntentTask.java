/*
 * Builds the share Intent that describes the user's main trip and then passes it on to be shared.
 * loadInBackground runs a single query for the destination names, the public trip URL and the
 * dates, and builds a title and a body as plain text or HTML. plainText and emailMode pick one of
 * three Intent types. onRelease casts its argument to Intent, which matches what loadInBackground
 * returns in every branch.
 */
package app.trip.share;

import app.media.BasePlayer;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import util.AppUtils;

import com.ceag.app.R;
import com.velbevik.dao.model.container.travel.TravelItemType;

import app.poi2.GroupInfo;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

import app.support2.AppUtils2;

import app.database.DatabaseHelper2;
import app.database.DatabaseAccessor;

import app.cursor.CursorReader;

import agency.AgencyInfo;

import html.HtmlEscaper;

import app.guide.util.GuideDataUtils;

import app.util6.AppHelpers;

public final class TripShareIntentTask extends BasePlayer {
    public final FragmentActivity activity;
    public final boolean emailMode;
    public final boolean plainText;

    /**
     * The argument order is plainText and then emailMode. plainText takes priority: when it is
     * true, emailMode is ignored.
     */
    public TripShareIntentTask(FragmentActivity activity, boolean plainText, boolean emailMode) {
        this.plainText = plainText;
        this.activity = activity;
        this.emailMode = emailMode;
    }

    @Override
    public final Object loadInBackground() {
        boolean plainText = this.plainText;
        DatabaseHelper2 database = DatabaseHelper2.getInstance(this.activity.getApplicationContext());
        String text = "";
        String str = null;
        // The inner query keeps one row per destination name from main trip-role rows, sorted by
        // start date, newest first. The outer group_concat has no GROUP BY, so SQLite returns
        // exactly one row. The names are joined with commas, for example "Paris,Rome", and the URL
        // and dates come from a single unspecified inner row. With no matching rows it still
        // returns one row whose values are all NULL.
        try (Cursor query = database.rawQuery2(
                " SELECT group_concat(ZTIDES_ZGUIDENAME,',') as ALL_DESTINATION,ZVOYAGE_ZPUBLIC_URL, ZTI_T_ROLE_ZSTARTDATE, ZTI_T_ROLE_ZENDDATE from (  SELECT  ZTI_DESTINATION.zguidename as  ZTIDES_ZGUIDENAME,ZVOYAGE.ZPUBLIC_URL as ZVOYAGE_ZPUBLIC_URL,ZTI_TRIPROLE_RELATION.ZSTARTDATE as  ZTI_T_ROLE_ZSTARTDATE,ZTI_TRIPROLE_RELATION.ZENDDATE  as  ZTI_T_ROLE_ZENDDATE FROM  ZTI_TRIPROLE_RELATION " +
                        " left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " + DatabaseAccessor.joinTripRoleRelation(TravelItemType.DESTINATION) + " left join ZTI_DESTINATION ON ZTI_DESTINATION.ZID = ZTI_RELATION.ZTRIPITEMID " +
                        " WHERE   ZTI_TRIPROLE_RELATION.zismain=1    group by   ZTIDES_ZGUIDENAME" +
                        " order by ZTI_TRIPROLE_RELATION.ZSTARTDATE desc" +
                        "  ) ", null)) {
            Context context = database.context;
            while (query != null && query.moveToNext()) {
                String destinations = CursorReader.getString("ALL_DESTINATION", query);
                // The title is set only when the joined names are not blank, so it stays null for
                // an empty result.
                if (!AppUtils.isBlank(destinations)) {
                    DateTimeFormatter defaultLongDateFormatter = AppUtils.getLongDateFormatter(context);
                    String title = context.getString(R.string.My_trip_to_STRING, destinations);
                    str = title;
                    context.getString(R.string.My_trip_to_STRING);
                    // Either date can be null; the branches below choose the wording based on
                    // which dates are present.
                    OffsetDateTime startDate = AppUtils2.epochToUtcDateTime(CursorReader.getLong("ZTI_T_ROLE_ZSTARTDATE", query));
                    OffsetDateTime endDate = AppUtils2.epochToUtcDateTime(CursorReader.getLong("ZTI_T_ROLE_ZENDDATE", query));
                    if (startDate != null && endDate != null) {
                        // Equal dates give the one-day phrase, for example "on <date>". Different
                        // dates give the from/to phrase, formatted with the long date style.
                        if (startDate.isEqual(endDate)) {
                            text = text + context.getString(R.string.I_ll_be_visiting__1_STRING_on__2_STRING, destinations, startDate.format(defaultLongDateFormatter));
                        } else {
                            text = text + context.getString(R.string.I_ll_be_visiting__1_STRING_from__2_STRING_to__3_STRING, destinations, startDate.format(defaultLongDateFormatter), endDate.format(defaultLongDateFormatter));
                        }
                    } else if (startDate != null) {
                        text = text + context.getString(R.string.I_ll_be_visiting__1_STRING_on__2_STRING, destinations, startDate.format(defaultLongDateFormatter));
                    } else {
                        text = text + context.getString(R.string.I_ll_be_visiting_STRING, destinations);
                    }
                }
                String publicUrl = CursorReader.getString("ZVOYAGE_ZPUBLIC_URL", query);
                if (!AppUtils.isBlank(publicUrl)) {
                    // Plain text puts the URL on its own line after a blank line. HTML escapes the
                    // URL and makes the whole sentence bold.
                    if (plainText) {
                        text = text + "\n" + context.getString(R.string.Check_out_my_trip_details_at_tow_points__STRING, "\n\n" + publicUrl);
                    } else {
                        String link = "<b>" + context.getString(R.string.Check_out_my_trip_details_at_tow_points__STRING, HtmlEscaper.escape(publicUrl)) + "</b>";
                        text = text + "<br><br>" + link;
                    }
                }
                // This separator is added even when no destination or URL text was added.
                text = text + (plainText ? "\n\n" : "<br><br>");
                // Agency details are loaded inside the loop, so they are added once for each
                // result row.
                AgencyInfo loadCurrent = GroupInfo.loadCurrent(database);
                if (loadCurrent != null) {
                    if (!AppUtils.isBlank(loadCurrent.name)) {
                        text = text + context.getString(R.string.Sent_via_STRING, loadCurrent.name) + (plainText ? "\n" : "<br>");
                    }
                    if (!AppUtils.isBlank(loadCurrent.description)) {
                        // The description is HTML-escaped only in HTML mode; in plain mode it is
                        // added exactly as stored.
                        text = text + (plainText ? loadCurrent.description : HtmlEscaper.escape(loadCurrent.description));
                    }
                }
            }
        } catch (Exception e) {
            // whatever was collected before the failure is still shared
        }
        // Plain text carries no subject. Instead the title, when there is one, is placed before
        // the body with a blank line between them.
        if (plainText) {
            Intent intent2 = new Intent("android.intent.action.SEND");
            intent2.setType("text/plain");
            StringBuilder sb = new StringBuilder();
            sb.append(!AppUtils.isBlank(str) ? android.support.v4.media.StringHelpers.concat(str, "\n\n") : "");
            sb.append(text);
            intent2.putExtra("android.intent.extra.TEXT", sb.toString());
            return intent2;
        } else if (this.emailMode) {
            // The mailto URI has an empty address, so the user picks the recipient. The HTML body
            // is converted to styled text, and the subject may be null when no destinations were
            // found.
            Intent intent3 = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", "", null));
            intent3.putExtra("android.intent.extra.TEXT", AppUtils.toSpannedText(text, false, null, null));
            intent3.putExtra("android.intent.extra.SUBJECT", str);
            return intent3;
        } else {
            // Same body and subject as the email branch, but sent as a general text/html share.
            Intent intent4 = new Intent("android.intent.action.SEND");
            intent4.setType("text/html");
            intent4.putExtra("android.intent.extra.TEXT", AppUtils.toSpannedText(text, false, null, null));
            intent4.putExtra("android.intent.extra.SUBJECT", str);
            return intent4;
        }
    }

    @Override
    public final void onRelease(Object obj) {
        Intent intent = (Intent) obj;
        // The share is skipped when the activity is no longer valid by the time the result
        // arrives.
        if (!GuideDataUtils.isActivityInvalid(this.activity)) {
            AppHelpers.shareIntent(intent, this.activity);
        }
    }
}
