/*
 * Binds a ground-transfer reservation, held as a JSON object, into the transport detail layout.
 * bindContent drives the pass: times, logo, creator, number, reservation reference, car model,
 * then departure and arrival places, comments and actions, and it hands follow-up work to tasks
 * posted on the main thread. Departure and arrival places each prefer an airport string over a
 * capitalized address, and show the city in the terminal-number view only when it differs from
 * that place. Sections with nothing to show are hidden rather than left empty.
 */
package app.airport;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;

import app.action.MotionProgressListener;
import app.loader.ContentLoader;
import app.media.ExecutorHub;
import app.support2.AppUtils2;
import app.task.JournalTask;

import com.ceag.app.R;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

import org.apache.commons.text.WordUtils;

import org.json.JSONObject;

public class TripTransferFragment extends TransportDetailFragment {
    /**
     * True when any of the three departure keys holds non-blank text; optString yields an empty
     * string for a missing key, so absent keys count as blank.
     */
    @Override
    public final boolean hasDepartureInfo(JSONObject transferJsonData) {
        return !app.util.AppUtils.isBlank(transferJsonData.optString("departure_airport")) || !app.util.AppUtils.isBlank(transferJsonData.optString("departure_address")) || !app.util.AppUtils.isBlank(transferJsonData.optString("departure_city"));
    }

    @Override
    public final void bindDepartureInfo(View root, JSONObject transferJsonData) {
        View departureLayoutTransfer = root.findViewById(R.id.depInfoLL);
        View departureText = root.findViewById(R.id.depInfoTitle);
        String depAirport = transferJsonData.optString("departure_airport");
        TextView departureView2 = root.findViewById(R.id.departureCityNameTV);
        // The address is lowercased before WordUtils.capitalize, so "MAIN STREET" becomes "Main
        // Street"; the airport string, when nullToDefault keeps it, is shown unchanged.
        String departureLocation = app.util.AppUtils.nullToDefault(depAirport, WordUtils.capitalize(app.util.AppUtils.nullToDefault(transferJsonData.optString("departure_address"), "").toLowerCase()));
        // A blank place hides the name, its layout and the section title together, so the section
        // never shows a title with no place.
        if (app.util.AppUtils.isBlank(departureLocation)) {
            departureView2.setVisibility(View.GONE);
            departureLayoutTransfer.setVisibility(View.GONE);
            departureText.setVisibility(View.GONE);
        } else {
            departureView2.setText(departureLocation);
            departureView2.setVisibility(View.VISIBLE);
            departureLayoutTransfer.setVisibility(View.VISIBLE);
            departureText.setVisibility(View.VISIBLE);
        }
        String departureCity = transferJsonData.optString("departure_city");
        String depCity = app.util.AppUtils.nullToDefault(departureCity, "");
        // The city fills the terminal-number view only when it differs from the place ignoring
        // case: place "Paris" with city "PARIS" hides it, and an empty city against an empty place
        // also hides it.
        if (depCity.equalsIgnoreCase(departureLocation)) {
            View depCityView = root.findViewById(R.id.departureTerminalNumberTV);
            depCityView.setVisibility(View.GONE);
        } else {
            TextView depCityView2 = root.findViewById(R.id.departureTerminalNumberTV);
            app.util.AppUtils.setTextOrHide(depCityView2, WordUtils.capitalize(depCity.toLowerCase()));
        }
    }

    /**
     * Mirrors bindDepartureInfo with the arrival keys and arrival views.
     */
    @Override
    public final void bindArrivalInfo(View root, JSONObject transferJsonData) {
        String arrivalAirport = transferJsonData.optString("arrival_airport");
        String arrivalAddress = transferJsonData.optString("arrival_address");
        TextView arrivalTextView = root.findViewById(R.id.arrivalCityNameTV);
        View arrivalLayoutTransfer = root.findViewById(R.id.arrInfoLL);
        View arrivalText2 = root.findViewById(R.id.arrivalInfoTitle);
        String arrCityName = app.util.AppUtils.nullToDefault(arrivalAirport, WordUtils.capitalize(app.util.AppUtils.nullToDefault(arrivalAddress, "").toLowerCase()));
        if (app.util.AppUtils.isBlank(arrCityName)) {
            arrivalText2.setVisibility(View.GONE);
            arrivalLayoutTransfer.setVisibility(View.GONE);
            arrivalTextView.setVisibility(View.GONE);
        } else {
            arrivalText2.setVisibility(View.VISIBLE);
            arrivalLayoutTransfer.setVisibility(View.VISIBLE);
            arrivalTextView.setText(arrCityName);
            arrivalTextView.setVisibility(View.VISIBLE);
        }
        String arrCity = app.util.AppUtils.nullToDefault(transferJsonData.optString("arrival_city"), "");
        if (arrCity.equalsIgnoreCase(arrCityName)) {
            View arrivalData = root.findViewById(R.id.arrivalTerminalNumberTV);
            arrivalData.setVisibility(View.GONE);
        } else {
            TextView arrivalData2 = root.findViewById(R.id.arrivalTerminalNumberTV);
            app.util.AppUtils.setTextOrHide(arrivalData2, WordUtils.capitalize(arrCity.toLowerCase()));
        }
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trip_transfer_dialog, container, false);
    }

    @Override
    public final void bindContent(View root, JSONObject transferJsonData) {
        // Everything runs inside one try whose catch drops the exception, so a failure stops
        // binding at that step and the later views keep their layout defaults.
        try {
            bindDepartureArrivalTimes(root, transferJsonData);
            boolean hasLogo = TransportFragment.bindCompanyLogo(root, transferJsonData);
            bindCreator(root, transferJsonData);
            // bindCompanyLogo and bindTransportNumber report whether they showed something; those
            // results feed bindupdate below.
            boolean hasNumberItem = TransportFragment.bindTransportNumber(root, transferJsonData);
            String reservationDisplay = app.util3.AppUtils.getReservationReference(transferJsonData);
            // True when the reference is blank; in that case the whole reservation container is
            // hidden instead of only the text view.
            boolean reservationItemVisibility = app.util.AppUtils.isBlank(reservationDisplay);
            if (!reservationItemVisibility) {
                TextView reservationText = root.findViewById(R.id.reservationRefTV);
                reservationText.setText(reservationDisplay);
                reservationText.setOnLongClickListener(new TextLongClickListener(this, reservationText, 3));
            } else {
                root.findViewById(R.id.reservationContainer).setVisibility(View.GONE);
            }
            bindCarModel(root, transferJsonData);
            bindDepartureInfo(root, transferJsonData);
            bindArrivalInfo(root, transferJsonData);
            // The journal task learns whether any of logo, transport number or reservation
            // reference was shown; for example, no logo and no number but a reference still gives
            // true.
            boolean bindupdate = hasLogo || hasNumberItem || !reservationItemVisibility;
            ExecutorHub.postOnMainThread(new JournalTask(this, transferJsonData, bindupdate, 7));
            boolean hasComments = bindComments(root, transferJsonData);
            // The loader receives whether bindComments showed anything, together with the root and
            // the data.
            ContentLoader footerTask = new ContentLoader(this, transferJsonData, root, hasComments, 4);
            ExecutorHub.postOnMainThread(footerTask);
            bindActions(root, transferJsonData);
            // The share and update-waiting buttons are hidden for transfers whatever the data
            // holds.
            View shareButton = root.findViewById(R.id.shareBtn);
            shareButton.setVisibility(View.GONE);
            View loadingButton = root.findViewById(R.id.waitingUpdateBtn);
            loadingButton.setVisibility(View.GONE);
            MotionLayout motionLayout2 = root.findViewById(R.id.transportMotionLayout);
            motionLayout2.setTransitionListener(new MotionProgressListener(this, 5));
        } catch (Exception ignored) {
        }
    }

    /**
     * Static, so it needs only the root and the data. It resets first, hiding both dates and times
     * and showing the separator so a rebind starts from the same state, then computes each text
     * and applies it.
     */
    public static void bindDepartureArrivalTimes(View root, JSONObject transferJsonData) {
        View departureDateLayout = root.findViewById(R.id.dateDepartureTransferTV);
        if (departureDateLayout != null) {
            departureDateLayout.setVisibility(View.GONE);
        }
        TextView departureDateView = (TextView) departureDateLayout;
        View departureTimeLayout = root.findViewById(R.id.timeDepartureTransferTV);
        if (departureTimeLayout != null) {
            departureTimeLayout.setVisibility(View.GONE);
        }
        TextView departureTimeView = (TextView) departureTimeLayout;
        View triangleLeftDep = root.findViewById(R.id.separatorDateTransferTV);
        if (triangleLeftDep != null) {
            triangleLeftDep.setVisibility(View.VISIBLE);
        }
        View arrivalDateLayout = root.findViewById(R.id.dateArrivalTransferTV);
        if (arrivalDateLayout != null) {
            arrivalDateLayout.setVisibility(View.GONE);
        }
        TextView arrivalDateView = (TextView) arrivalDateLayout;
        View arrivalTimeLayout = root.findViewById(R.id.timeArrivalTransferTV);
        if (arrivalTimeLayout != null) {
            arrivalTimeLayout.setVisibility(View.GONE);
        }
        TextView arrivalTimeView = (TextView) arrivalTimeLayout;
        Context context = root.getContext();
        // optBoolean gives false for a missing flag, so a reservation without time flags shows
        // dates only.
        boolean hasDepartureTime = transferJsonData.optBoolean("departure_has_time");
        boolean hasArrivalTime = transferJsonData.optBoolean("arrival_has_time");
        OffsetDateTime departureDateTime = AppUtils2.parseOffsetDateTime(transferJsonData.optString("departure"));
        OffsetDateTime arrivalDateTime = AppUtils2.parseOffsetDateTime(transferJsonData.optString("arrival"));
        String departureDateStr;
        String departureTimeStr;
        String arrivalDateStr;
        String arrivalTimeStr;
        boolean showSeparator = true;
        DateTimeFormatter timeFormatter2 = app.util.AppUtils.getTimeFormatter(context);
        // Cases traced: both parsed with both time flags gives both dates and times; only one flag
        // gives both dates and that side's time; no flags gives both dates, or on the same day
        // only the departure date with the separator hidden. With one side parsed, only that
        // side's date and optional time appear. Neither parsed leaves every text empty while
        // showSeparator stays true.
        if ((departureDateTime != null) || (arrivalDateTime != null)) {
            if ((departureDateTime != null) && (arrivalDateTime != null)) {
                departureDateStr = departureDateTime.format(app.util.AppUtils.getMediumDateTimeFormatter(context));
                arrivalDateStr = arrivalDateTime.format(app.util.AppUtils.getMediumDateTimeFormatter(context));
                if (hasDepartureTime && hasArrivalTime) {
                    departureTimeStr = departureDateTime.format(timeFormatter2);
                    arrivalTimeStr = arrivalDateTime.format(timeFormatter2);
                    // Same day: the arrival date would only repeat the departure date
                    if (departureDateTime.toLocalDate().isEqual(arrivalDateTime.toLocalDate())) {
                        arrivalDateStr = "";
                    }
                } else if (hasDepartureTime) {
                    departureTimeStr = departureDateTime.format(timeFormatter2);
                    arrivalTimeStr = "";
                } else if (hasArrivalTime) {
                    departureTimeStr = "";
                    arrivalTimeStr = arrivalDateTime.format(timeFormatter2);
                } else {
                    // toLocalDate takes each value's date in its own offset, so 23:30+01:00 and
                    // 00:30+02:00 on the next day count as different days though they are the same
                    // instant.
                    if (departureDateTime.toLocalDate().isEqual(arrivalDateTime.toLocalDate())) {
                        showSeparator = false;
                        arrivalDateStr = "";
                        departureTimeStr = "";
                    } else {
                        departureTimeStr = "";
                    }
                    arrivalTimeStr = "";
                }
            } else if (departureDateTime != null) {
                departureDateStr = departureDateTime.format(app.util.AppUtils.getMediumDateTimeFormatter(context));
                departureTimeStr = hasDepartureTime ? departureDateTime.format(timeFormatter2) : "";
                arrivalTimeStr = "";
                arrivalDateStr = "";
            } else {
                departureDateStr = "";
                arrivalDateStr = arrivalDateTime.format(app.util.AppUtils.getMediumDateTimeFormatter(context));
                arrivalTimeStr = hasArrivalTime ? arrivalDateTime.format(timeFormatter2) : "";
                departureTimeStr = "";
            }
        } else {
            departureDateStr = "";
            arrivalDateStr = "";
            departureTimeStr = "";
            arrivalTimeStr = "";
        }
        // setTextOrHide receives empty strings for the parts not shown; only the separator's
        // visibility comes from showSeparator.
        app.util.AppUtils.setTextOrHide(departureDateView, departureDateStr);
        app.util.AppUtils.setTextOrHide(departureTimeView, departureTimeStr);
        triangleLeftDep.setVisibility(showSeparator ? View.VISIBLE : View.GONE);
        app.util.AppUtils.setTextOrHide(arrivalDateView, arrivalDateStr);
        app.util.AppUtils.setTextOrHide(arrivalTimeView, arrivalTimeStr);
    }
}
