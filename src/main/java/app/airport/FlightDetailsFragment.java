package app.airport;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.ceag.app.R;
import com.velbevik.dao.model.container.travel.TravelItemType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Duration;
import java.time.OffsetDateTime;
import java.util.Locale;

import app.deeplink.ManageFlightInfo;
import app.dialogs.DialogFragmentBase;
import app.listeners.OnClickAction;
import app.media.ExecutorHub;
import app.support2.AppUtils2;
import app.sync2.TripUtils;
import app.task.JournalTask;
import app.transport.TransportClassNames;
import app.util.AppUtils;
import app.util.UserSession;
import app.webdialog.WebViewDialog;

/**
 * The screens of one flight (FlightDialogFragment for airline flights, FlightDetailFragment for
 * private ones). They share the flight JSON they show, the section rows common to both, and the
 * airport services that AirportServicesTask loads for the flight's airports: managing the booking,
 * online check-in, ground transportation, lounges and rides.
 */
public abstract class FlightDetailsFragment extends TransportFragment {

    /** The flight shown, as last bound; null before the first bind. */
    public JSONObject flightData;

    /** Shows the flight, in the fragment of its kind, replacing one shown under the same tag. */
    public static void show(JSONObject flight, FragmentManager fragmentManager) {
        FlightDetailsFragment fragment = isPrivateAircraft(flight) ? new FlightDetailFragment() : new FlightDialogFragment();
        String tag = FlightDetailsFragment.class.toString();
        DialogFragmentBase.dismissByTag(fragmentManager, tag);
        fragment.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);
        Bundle args = new Bundle();
        args.putString("mess", flight.toString());
        fragment.setArguments(args);
        fragment.show(fragmentManager, tag);
    }

    /** The label of a delay prediction's risk ("low", "moderate", "high" ...); other values as sent. */
    public static String getRiskLabel(Context context, String risk) {
        switch (risk.trim().toLowerCase(Locale.ROOT)) {
            case "low":
                return context.getString(R.string.LOW_RISK);
            case "moderate":
            case "medium":
                return context.getString(R.string.MODERATE_RISK);
            case "high":
                return context.getString(R.string.HIGH_RISK);
            case "extreme":
                return context.getString(R.string.EXTREME_RISK);
            default:
                return risk.toUpperCase(Locale.getDefault());
        }
    }

    /** Sets a city or airport name; an unknown one shows as given ("-") in light grey. */
    public static void bindCityName(String name, boolean known, int textViewId, View root) {
        TextView textView = root.findViewById(textViewId);
        textView.setText(name);
        if (!known) {
            textView.setTextColor(ContextCompat.getColor(root.getContext(), R.color.lightGreyColor));
        }
    }

    /** Binds the flight into the screen's views. */
    public abstract void bindFlightDetails(View view, JSONObject json);

    /** Shows or hides the section titles, once the sections know whether they show anything. */
    public abstract void updateInfoTitles(SectionVisibilityFlags flags);

    @Override
    public void bindContent(View view, JSONObject json) {
        flightData = json;
        bindFlightDetails(view, json);
    }

    /** The flight shown: the last one bound, else the one the screen was opened with. */
    public final JSONObject getFlightJson() {
        return flightData != null ? flightData : getMessageJson();
    }

    /** The flight has landed: its arrival time (the estimate first) has passed. */
    public boolean hasArrived(JSONObject json) {
        OffsetDateTime arrival = AppUtils2.parseOffsetDateTime(json.optString("estimated_arrival"));
        if (arrival == null) {
            arrival = AppUtils2.parseOffsetDateTime(json.optString("arrival"));
        }
        return arrival != null && json.optBoolean("arrival_has_time") && arrival.isBefore(OffsetDateTime.now());
    }

    /** The arrival city, else the arrival airport's city. */
    public String getArrivalCity(JSONObject json) {
        String city = json.optString("arrival_city");
        if (AppUtils.isBlank(city)) {
            JSONObject airport = json.optJSONObject("transport_arrival_airport");
            city = airport == null ? "" : airport.optString("city");
        }
        return city;
    }

    /** The traveller's seat and travel class on this flight; each row is hidden without a value. */
    public void bindTransportDetails(View root, JSONObject json) {
        JSONObject userInfo = json.optJSONObject("user_infos");
        String seat = userInfo == null ? "" : userInfo.optString("seat_number");
        String travelClass = userInfo == null ? "" : TransportClassNames.getDisplayName(root.getContext(), userInfo.optString("transport_class"));
        AppUtils.setTextOrHide((TextView) root.findViewById(R.id.seatTV), seat);
        root.findViewById(R.id.seatLL).setVisibility(AppUtils.isBlank(seat) ? View.GONE : View.VISIBLE);
        AppUtils.setTextOrHide((TextView) root.findViewById(R.id.classTV), travelClass);
        root.findViewById(R.id.classLL).setVisibility(AppUtils.isBlank(travelClass) ? View.GONE : View.VISIBLE);
    }

    /** The traveller's baggage allowance, benefits and cancellation terms; true when one shows. */
    public boolean bindServiceInfo(View root, JSONObject json) {
        JSONObject userInfo = json.optJSONObject("user_infos");
        if (userInfo == null) {
            return false;
        }
        String baggage = userInfo.optString("baggage_allowance");
        String benefits = userInfo.optString("benefits");
        String cancellation = userInfo.optString("cancellation_conditions");
        TripUtils.showBaggageInfo(baggage, benefits, cancellation, root);
        return !AppUtils.isBlank(baggage) || !AppUtils.isBlank(benefits) || !AppUtils.isBlank(cancellation);
    }

    /**
     * Lists the flight's travellers, once the trip's role tells whether the traveller's own booking
     * shows (JournalTask kind 7); true when the flight names any traveller.
     */
    public boolean bindPassengerInfo(View root, JSONObject json) {
        JSONArray others = json.optJSONArray("other_user_infos");
        boolean hasPassengers = json.has("user_infos") || isPrivateAircraft(json) || (others != null && others.length() > 0);
        if (hasPassengers) {
            ExecutorHub.execute(new JournalTask(this, json, false, 7));
        }
        return hasPassengers;
    }

    /** The connecting flight from the arrival airport, while this one has not landed; a tap opens it. */
    public void bindFlightLinks(int nextFlightId, boolean hasArrived, String arrivalCity, JSONObject json, View root) {
        View nextFlightLL = root.findViewById(R.id.nextFlightLL);
        if (nextFlightId < 1 || hasArrived) {
            nextFlightLL.setVisibility(View.GONE);
            return;
        }
        ((TextView) root.findViewById(R.id.nextFlightTV)).setText(AppUtils.isBlank(arrivalCity)
                ? getString(R.string.Next_flight) : getString(R.string.Next_flight_from_STRING, arrivalCity));
        nextFlightLL.setVisibility(View.VISIBLE);
        nextFlightLL.setOnClickListener(v -> {
            JSONObject next = com.bumptech.glide.TripHelper.getItemData(nextFlightId, TravelItemType.TRANSPORT, getAppState());
            if (!AppUtils.isNullOrEmpty(next)) {
                show(next, getFragmentManagerSafe());
            }
        });
    }

    /** One share of the delay distribution, a fraction shown as a whole percent ("46 %"). */
    public void bindDelayIndex(int textViewId, int index, JSONArray distribution, View view) {
        double share = distribution == null || Double.isNaN(distribution.optDouble(index)) ? 0.0 : distribution.optDouble(index);
        ((TextView) view.findViewById(textViewId)).setText(String.format(Locale.getDefault(), "%.0f %%", share * 100.0d));
    }

    /**
     * The agency's services are for trips whose role is not locked; a flight the traveller added
     * stays theirs to use.
     */
    public boolean resolveAccess(JSONObject flight, boolean locked) {
        return !locked || (flight.has("hk_and_creator_id") && flight.optInt("hk_and_creator_id") == UserSession.getUserId(getContext()));
    }

    /**
     * The last step of AirportServicesTask: the booking's manage and online check-in rows (check-in
     * opens within the airline's pre-check-in hours, else says when it will), then the services
     * section and the titles.
     */
    public void bindServices(OffsetDateTime departure, String flightNumber, JSONObject flight, AirportServicesResult result,
                             SectionVisibilityFlags flags, View root, Context context) {
        ManageFlightInfo manage = result.manageFlightInfo;
        View manageFlightLL = root.findViewById(R.id.manageFlightLL);
        boolean canManage = flags.accessAllowed && manage != null && manage.canManageFlight && AppUtils.isValidWebUrl(manage.manageWebsite);
        manageFlightLL.setVisibility(canManage ? View.VISIBLE : View.GONE);
        if (canManage) {
            manageFlightLL.setOnClickListener(v -> WebViewDialog.showWithFlag(-1, manage.manageWebsite, true, getChildFragmentManager()));
        }

        View onlineCheckInLL = root.findViewById(R.id.onlineCheckInLL);
        String checkInLink = util.AppUtils.getCheckInLink(flight, context);
        boolean canCheckIn = flags.accessAllowed && manage != null && manage.canOnlineCheckIn && departure != null
                && AppUtils.isValidWebUrl(checkInLink) && departure.isAfter(OffsetDateTime.now());
        onlineCheckInLL.setVisibility(canCheckIn ? View.VISIBLE : View.GONE);
        if (canCheckIn) {
            Duration untilDeparture = Duration.between(OffsetDateTime.now(), departure);
            onlineCheckInLL.setOnClickListener(new OnClickAction(this, flight, untilDeparture, checkInLink, context, 1));
        }

        flags.arrivalInfoVisible = flags.accessAllowed && flags.hasTransport;
        flags.departureServicesVisible = canManage || canCheckIn || flags.hasLounge || flags.hasUber || flags.hasLyft
                || root.findViewById(R.id.transferBaggageParkingCV).getVisibility() == View.VISIBLE;
        root.findViewById(R.id.departureServicesLL).setVisibility(flags.departureServicesVisible ? View.VISIBLE : View.GONE);
        updateInfoTitles(flags);
    }
}
