/*
 * Shows one activity entry from a JSON message in a transport-style dialog. bindContent fills the
 * title, date range, venue and address, map buttons, contact buttons and a note from the
 * "activities" object, hiding each row that has no data and showing a section only when one of its
 * rows is shown. When the coordinates are valid it keeps them in location and placeName, and a
 * later location result with id 732 opens a maps route from that result to the stored place.
 * onDestroy clears both fields, and the creator of the entry also gets edit and delete controls.
 */
package app.airport;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.events.DialogResult;
import app.geo.GeoPoint;
import html.HtmlEscaper;
import app.location.worker.TravelHelper;
import app.map3.ActionClickListener;
import app.riskalert.MapButtonClickListener;
import app.support2.AppUtils2;
import app.support2.TripQueries;
import app.ui.util.ClickDispatcher;
import app.util.AppUtils;
import app.util.UserSession;

import com.ceag.app.R;
import com.velbevik.view.component.police.WaitingButton;

import java.time.OffsetDateTime;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ActivityDialog extends TransportFragment {

    /**
     * Destination for the route opened in onLocationReceived. It is set only in bindContent when
     * latitude and longitude pass validation; otherwise it keeps its earlier value, which is null
     * on a fresh instance.
     */
    public Location location;
    /**
     * Label passed with location to the route call, taken from the activity "name" at the same
     * moment location is set.
     */
    public String placeName;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trip_activity_dialog, container, false);
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        placeName = null;
        location = null;
    }

    @Override
    public final void onLocationReceived(int id, Location loc) {
        super.onLocationReceived(id, loc);
        // Only the result with id 732 starts a route; other ids get only the base handling above.
        // The route starts at the received location and ends at the stored location.
        if (id == 732) {
            TripQueries.openMapsRoute(loc, location, placeName, this);
        }
    }

    @Override
    public final void onDataReady(DialogResult result) {
        // A result carrying code 821 closes the dialog and skips the base handling; every other
        // result goes to the superclass.
        if (DialogResult.hasCode(result, 821)) {
            dismiss();
        } else {
            super.onDataReady(result);
        }
    }

    @Override
    public final void bindContent(View view, JSONObject json) {
        // Any exception ends binding at that point and is logged. Views bound before it keep
        // their state.
        try {
            // If "activities" is absent, act is null and the first act call below throws. By then
            // the edit, delete and waiting buttons are already hidden, and the rest of the dialog
            // stays unbound.
            final JSONObject act = json.optJSONObject("activities");
            editButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            final WaitingButton waitingBtn = view.findViewById(R.id.waitingDeleteBtn);
            waitingBtn.setVisibility(View.GONE);
            final Context ctx = getContext();
            final String modeType = act.optString("activity_type");

            // The owner controls appear only when the message has "hk_and_creator_id" and it
            // equals the signed-in user's id; for anyone else they stay hidden from the lines
            // above. has() is checked first because optInt returns 0 for a missing key.
            if (json.has("hk_and_creator_id") && json.optInt("hk_and_creator_id") == UserSession.getUserId(ctx)) {
                editButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                waitingBtn.setVisibility(View.VISIBLE);
                editButton.setOnClickListener(new ActionClickListener(this, modeType, json, 3));
                // The delete task is given the fragment, both JSON objects and the context before
                // it is attached, so the waiting button holds a fully set-up task when pressed.
                final DeleteTransportTask behav = new DeleteTransportTask();
                behav.fragment = ActivityDialog.this;
                behav.messageJson = json;
                behav.activityJson = act;
                behav.context = ctx;
                waitingBtn.setWaitingTask(behav);
            }

            TextView tv = view.findViewById(R.id.titleTV);
            tv.setText(AppUtils.nullToDefault(act.optString("name"), getString(R.string.New_event)));
            bindCreator(view, json);

            tv = view.findViewById(R.id.dateTV);
            // Index 0 and index 1 of the parsed range are passed to the formatter as start and
            // end.
            OffsetDateTime[] dts = AppUtils2.parseDateRange(act);
            String dtRange = app.util5.AppUtils.formatDateRange(dts[0], dts[1], true, tv.getContext());
            tv.setText(dtRange);

            String dept = act.optString("address");
            String arr = act.optString("venue");
            // Becomes true when the venue or the address is shown; together with hasGroup2 it
            // decides whether the whole route section stays visible.
            boolean hasGroup1 = false;

            // hide the venue when it is empty or repeats the address
            if (AppUtils.isBlank(arr) || arr.equalsIgnoreCase(dept)) {
                // Example: venue "Main Hall" with address "main hall" match ignoring case, so only
                // the address row is filled.
                View vnLL = view.findViewById(R.id.venueLL);
                vnLL.setVisibility(View.GONE);
            } else {
                tv = view.findViewById(R.id.venueTV);
                tv.setText(arr);
                hasGroup1 = true;
            }

            if (AppUtils.isBlank(dept)) {
                View inc = view.findViewById(R.id.contactInfoInc);
                inc.setVisibility(View.GONE);
            } else {
                View inc = view.findViewById(R.id.contactInfoInc);
                inc.setVisibility(View.VISIBLE);
                tv = view.findViewById(R.id.contactInfo);
                tv.setText(dept);
                hasGroup1 = true;
            }

            // bind Map & Route group
            final double lat = act.optDouble("latitude");
            // optDouble gives NaN for a missing key. Both values go to isValidLatLng, and only a
            // passing pair fills location and wires the map buttons.
            final double lng = act.optDouble("longitude");
            boolean hasGroup2 = false;
            boolean isOk = TravelHelper.isValidLatLng(lat, lng);
            if (isOk) {
                location = GeoPoint.create(lat, lng).toLocation();
                placeName = act.optString("name");
                View btn = view.findViewById(R.id.mapRouteBtn);
                // The route button goes through a dispatcher with code 28, while the map button
                // gets the raw coordinates and the activity type.
                btn.setOnClickListener(new ClickDispatcher(this, 28));
                btn = view.findViewById(R.id.mapBtn);
                btn.setOnClickListener(new MapButtonClickListener(this, lat, lng, modeType));
                hasGroup2 = true;
            } else {
                View mapLL = view.findViewById(R.id.mapLL);
                mapLL.setVisibility(View.GONE);
            }
            View routeSectionLL = view.findViewById(R.id.routeSectionLL);
            // Example: a blank venue and address with valid coordinates leave hasGroup1 false and
            // hasGroup2 true, so the section stays visible with only the map row.
            routeSectionLL.setVisibility(hasGroup1 || hasGroup2 ? View.VISIBLE : View.GONE);

            // Becomes true once any of the phone, website or email is shown, and sets
            // contactSectionLL visibility below.
            boolean categoryReady = false;
            String phone = act.optString("phone");
            ActionClickListener2 lsn;
            if (AppUtils.isBlank(phone)) {
                final View btn = view.findViewById(R.id.callBtn);
                btn.setVisibility(View.GONE);
            } else {
                final View btn = view.findViewById(R.id.callBtn);
                btn.setVisibility(View.VISIBLE);
                tv = view.findViewById(R.id.visitCallTitleTV);
                tv.setText(phone);
                // Each contact listener gets its value with its own mode number: 0 for the phone,
                // 1 for the website, 2 for the email.
                lsn = new ActionClickListener2(this, phone, 0);
                btn.setOnClickListener(lsn);
                categoryReady = true;
            }

            String website = act.optString("website");
            final Pattern urlPattern = HtmlEscaper.URL_PATTERN;
            if (!AppUtils.isBlank(website) && !website.startsWith("http")) {
                website = "https://".concat(website);
            }
            String escWebsite = website;
            if (AppUtils.isValidWebUrl(escWebsite)) {
                final View btn = view.findViewById(R.id.visitWebSiteBtn);
                btn.setVisibility(View.VISIBLE);
                tv = view.findViewById(R.id.visitWebsiteTitleTV);
                // The label shows the escaped text, while the listener below receives the
                // unescaped website string.
                tv.setText(HtmlEscaper.escape(escWebsite, true));
                lsn = new ActionClickListener2(this, website, 1);
                btn.setOnClickListener(lsn);
                categoryReady = true;
            } else {
                View btn = view.findViewById(R.id.visitWebSiteBtn);
                btn.setVisibility(View.GONE);
            }

            String mail = act.optString("email");
            if (AppUtils.isBlank(mail)) {
                View btn = view.findViewById(R.id.sendMailBtn);
                btn.setVisibility(View.GONE);
            } else {
                View btn = view.findViewById(R.id.sendMailBtn);
                btn.setVisibility(View.VISIBLE);
                tv = view.findViewById(R.id.visitEmailTitleTV);
                tv.setText(mail);
                lsn = new ActionClickListener2(this, mail, 2);
                btn.setOnClickListener(lsn);
                categoryReady = true;
            }

            view.findViewById(R.id.contactSectionLL).setVisibility(categoryReady ? View.VISIBLE : View.GONE);

            String note = act.optString("comment");
            // The note row is shown only for a non-blank "comment" and has no effect on the other
            // sections.
            if (AppUtils.isBlank(note)) {
                View btn = view.findViewById(R.id.noteLL);
                btn.setVisibility(View.GONE);
            } else {
                View btn = view.findViewById(R.id.noteLL);
                btn.setVisibility(View.VISIBLE);
                tv = view.findViewById(R.id.noteTV);
                tv.setText(note);
            }

        } catch (Exception e) {
            Log.e("ActivityDialog", "Failed to bind activity content", e);
        }

    }

}
