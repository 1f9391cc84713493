/*
 * Fills a private-flight detail screen from one flight JSON object, overriding the per-section
 * binders of FlightDetailsFragment. bindFlightDetails drives the whole pass: it computes the
 * transport number and status badge, fills the airport and city rows, and calls the contact, car,
 * passenger and service binders. It packs their visibility results into SectionVisibilityFlags,
 * which go with the parsed times and airport data to an AirportServicesTask submitted through
 * ExecutorHub. updateInfoTitles takes such flags and shows or hides the section headers to match.
 * Most binders return whether they showed anything, and any exception during the pass dismisses
 * the fragment.
 */
package app.airport;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ceag.app.R;

import app.trip.order.MultiActionClickListener;
import app.support2.AppUtils2;
import androidx.core.content.ContextCompat;
import app.media.ExecutorHub;
import html.HtmlEscaper;
import app.poi2.DataSource;
import app.util.AppUtils;
import app.util.BoundsFactory;
import app.util.MultiTaskRunner;
import app.util.UserSession;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlightDetailFragment extends FlightDetailsFragment {
    /**
     * Shows one optional text row from a JSON key and reports whether it did. A blank value
     * returns false without touching the row, so the row keeps whatever visibility the layout
     * gives it. With makeClickable the text gets a ClickActionHandler with code 0, which dials
     * "tel:" plus the value.
     */
    public static boolean bindContactRow(String key, boolean makeClickable, int rowId, int textViewId, JSONObject jsonObject, View view) {
        String nullToDefault = AppUtils.nullToDefault(jsonObject.optString(key), "");
        if (AppUtils.isBlank(nullToDefault)) {
            return false;
        }
        view.findViewById(rowId).setVisibility(View.VISIBLE);
        if (makeClickable) {
            AppUtils.setTextViewValue(nullToDefault, textViewId, view, new ClickActionHandler(nullToDefault, 0));
            return true;
        }
        AppUtils.setTextViewValue(nullToDefault, textViewId, view, null);
        return true;
    }

    // Binds every contact row; returns true if at least one of them is shown.
    public static boolean bindContactRows(View view, JSONObject jSONObject) {
        boolean visible = false;
        int fboCodeLL = R.id.fboCodeLL;
        int fboCodeTV = R.id.fboCodeTV;
        // Each row is bound in its own if rather than an || chain, so every row is filled even
        // after an earlier one has already made the result true.
        if (bindContactRow("fbo_code", false, fboCodeLL, fboCodeTV, jSONObject, view)) {
            visible = true;
        }
        int fboPhoneLL = R.id.fboPhoneLL;
        int fboPhoneTV = R.id.fboPhoneTV;
        // Only the three phone keys pass makeClickable, so only those rows dial on tap.
        if (bindContactRow("fbo_phone", true, fboPhoneLL, fboPhoneTV, jSONObject, view)) {
            visible = true;
        }
        int fboAddressLL = R.id.fboAddressLL;
        int fboAddressTV = R.id.fboAddressTV;
        if (bindContactRow("fbo_address", false, fboAddressLL, fboAddressTV, jSONObject, view)) {
            visible = true;
        }
        int assetLL = R.id.assetLL;
        int assetTV = R.id.assetTV;
        if (bindContactRow("asset", false, assetLL, assetTV, jSONObject, view)) {
            visible = true;
        }
        int assetPhoneLL = R.id.assetPhoneLL;
        int assetPhoneTV = R.id.assetPhoneTV;
        if (bindContactRow("asset_phone", true, assetPhoneLL, assetPhoneTV, jSONObject, view)) {
            visible = true;
        }
        int pilotLL = R.id.pilotLL;
        int pilotTV = R.id.pilotTV;
        if (bindContactRow("pilot", false, pilotLL, pilotTV, jSONObject, view)) {
            visible = true;
        }
        int pilotPhoneLL = R.id.pilotPhoneLL;
        int pilotPhoneTV = R.id.pilotPhoneTV;
        if (bindContactRow("pilot_phone", true, pilotPhoneLL, pilotPhoneTV, jSONObject, view)) {
            visible = true;
        }
        int crewLL = R.id.crewLL;
        int crewTV = R.id.crewTV;
        if (bindContactRow("crew", false, crewLL, crewTV, jSONObject, view)) {
            visible = true;
        }
        int cateringLL = R.id.cateringLL;
        int cateringTV = R.id.cateringTV;
        // Returning true here has the same effect as setting visible, since this is the last row.
        if (bindContactRow("catering_information", false, cateringLL, cateringTV, jSONObject, view)) {
            return true;
        }
        return visible;
    }

    /**
     * Builds the craft line from "transport_craft" and appends the operator only when both the
     * operator name and number are non-blank; with only one of them, the craft text is shown
     * alone. Returns false and hides transportCraftLL when the result is blank, and true after
     * showing it.
     */
    @Override
    public final boolean bindCarModel(View view, JSONObject jsonObject) {
        Context context = view.getContext();
        String operatorName = jsonObject.optString("operator_name");
        String operatorNumber = jsonObject.optString("operator_number");
        boolean noOperatorName = AppUtils.isBlank(operatorName);
        boolean noOperatorNumber = AppUtils.isBlank(operatorNumber);
        String transportCraft = AppUtils.nullToDefault(jsonObject.optString("transport_craft"), "");
        // The operator name is non-blank here, so even a blank craft yields a shown row holding
        // just the operator text.
        if (!noOperatorName && !noOperatorNumber) {
            // Appends the grey "Operated by" label followed by the operator name and number
            transportCraft = android.support.v4.media.StringHelpers.concat(com.google.android.gms.maps.model.SharedHelpers.builderOf(transportCraft, " ")
                    .append(HtmlEscaper.colorize(context.getString(R.string.Operated_by),
                    AppUtils.toHexColor(ContextCompat.getColor(context, R.color.light_gray)))).toString(), " ")
                    + operatorName + " (" + operatorNumber + ")";
        }
        if (AppUtils.isBlank(transportCraft)) {
            view.findViewById(R.id.transportCraftLL).setVisibility(View.GONE);
            return false;
        }
        ((TextView) view.findViewById(R.id.transportCraftRefTV)).setText(AppUtils.toSpannedText(transportCraft, false, null, null));
        view.findViewById(R.id.transportCraftLL).setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Lists travellers as comma-separated "first last" names and picks the singular or plural
     * title. The current user's profile name comes first only when hideCurrentUser is
     * Boolean.FALSE; null and true both leave it out. Returns false when there is no view, no
     * context or no names, leaving travelersLL untouched.
     */
    @Override
    public final boolean bindTravellers(JSONObject jsonObject, Boolean hideCurrentUser) {
        View view = getView();
        if (view == null) {
            return false;
        }
        Context context = getContext();
        if (context == null) {
            return false;
        }
        JSONArray otherUsers = jsonObject.optJSONArray("other_user_infos");
        StringBuilder builder = new StringBuilder();
        int travelerCount;
        if (hideCurrentUser != null && !hideCurrentUser) {
            DataSource profile = UserSession.getInstance(context).getProfile(context);
            String firstName = profile.firstName;
            String lastName = profile.lastName;
            builder.append(firstName + " " + lastName);
            // The separator after the current user depends only on whether any other traveller
            // follows.
            if (otherUsers != null && otherUsers.length() > 0) {
                builder.append(", ");
            }
            travelerCount = 1;
        } else {
            travelerCount = 0;
        }
        // Walks other_user_infos by index; the null check in the loop condition ends the loop at
        // once when the key is absent.
        int index = 0;
        while (otherUsers != null) {
            int valueCount = otherUsers.length();
            if (index >= valueCount) {
                break;
            }
            travelerCount++;
            JSONObject traveler = otherUsers.optJSONObject(index);
            builder.append(traveler.optString("first_name") + " " + traveler.optString("last_name"));
            // No comma follows the last entry, so the current user plus two others gives "A B, C
            // D, E F".
            if (index < valueCount - 1) {
                builder.append(", ");
            }
            index++;
        }
        if (AppUtils.isEmptyText(builder)) {
            return false;
        }
        // travelerCount counts every name written, so the three-name example gets the plural title
        // and a lone current user gets the singular one.
        view.findViewById(R.id.travelersLL).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.travelerTitleTV))
                .setText(travelerCount > 1 ? R.string.button_text_travelers
                : R.string.button_text_traveler);
        AppUtils.setTextViewValue(builder.toString(), R.id.travelersTV, view, null);
        return true;
    }

    /**
     * Writes one entry of a fraction array as a whole percentage. A null array, an out-of-range
     * index or a non-numeric entry makes optDouble return NaN or leaves the value at 0, so the
     * view shows "0 %".
     */
    @Override
    public final void bindDelayIndex(int textViewId, int index, JSONArray jsonArray, View view) {
        TextView textView = view.findViewById(textViewId);
        Locale locale = Locale.getDefault();
        double valueOf = 0.0;
        if (jsonArray != null) {
            Number number = Double.isNaN(jsonArray.optDouble(index)) ? null : jsonArray.optDouble(index);
            if (number != null) {
                valueOf = number.doubleValue();
            }
        }
        // %.0f rounds half up, so 0.375 times 100 is 37.5, shown as "38 %"; the doubled % prints a
        // literal percent sign.
        textView.setText(String.format(locale, "%.0f %%", Double.valueOf(valueOf * 100.0d)));
    }

    /**
     * Sets the visibility of the departure, arrival and private-flight info headers from the
     * section flags. getView() is dereferenced without a check, so this must run only while the
     * fragment has a view.
     */
    @Override
    public final void updateInfoTitles(SectionVisibilityFlags sectionFlags) {
        JSONObject flight = getFlightJson();
        boolean empty = BoundsFactory.isEmpty(this.flightData);
        // True when none of the five departure sections is visible.
        boolean noActualSectionData = (sectionFlags.departureTransportVisible || sectionFlags.departureGuideVisible || sectionFlags.departureServicesVisible || sectionFlags.departureInfoVisible || sectionFlags.departureStatusVisible) ? false : true;
        // With no flight data the departure title stays visible even when every section is hidden;
        // that case is the only one where it differs from the header below.
        if (!empty && noActualSectionData) {
            getView().findViewById(R.id.depInfoTitle).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.depInfoTitle).setVisibility(View.VISIBLE);
        }
        // The header is hidden only when all five departure sections are hidden.
        if (!sectionFlags.departureGuideVisible && !sectionFlags.departureStatusVisible && !sectionFlags.departureTransportVisible && !sectionFlags.departureInfoVisible && !sectionFlags.departureServicesVisible) {
            getView().findViewById(R.id.depInfoHeaderTitle).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.depInfoHeaderTitle).setVisibility(View.VISIBLE);
        }
        // The arrival title needs hasArrived to be false, plus either arrival info or a non-blank
        // arrival city.
        if (!hasArrived(flight) && (sectionFlags.arrivalInfoVisible || !AppUtils.isBlank(getArrivalCity(flight)))) {
            getView().findViewById(R.id.arrivalInfoTitle).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.arrivalInfoTitle).setVisibility(View.GONE);
        }
        // The user info block follows only the info and status flags; the transport, guide and
        // services flags do not affect it.
        if (!sectionFlags.departureInfoVisible && !sectionFlags.departureStatusVisible) {
            getView().findViewById(R.id.privateFlightUserInfoLL).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.privateFlightUserInfoLL).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the whole detail view in a fixed order. The contact, passenger and service binders
     * must run before SectionVisibilityFlags is built, because their return values fill it.
     */
    @Override
    public final void bindFlightDetails(View view, JSONObject jsonObject) {
        try {
            Context context = view.getContext();
            OffsetDateTime estimatedDeparture = AppUtils2.parseOffsetDateTime(jsonObject.optString("estimated_departure"));
            OffsetDateTime departure = AppUtils2.parseOffsetDateTime(jsonObject.optString("departure"));
            int nextFlightId = jsonObject.optInt("next_flight_id");
            boolean arrivalHidden = hasArrived(jsonObject);
            String airlineCode = jsonObject.optString("airline_code");
            String flightNumber = jsonObject.optString("flight_number");
            // Airline code and flight number win when both are non-blank, so "AB" and "123" give
            // "AB 123"; otherwise the single "transport_number" field is used.
            String transportNumber = !AppUtils.isBlank(airlineCode) && !AppUtils.isBlank(flightNumber)
                    ? airlineCode + " " + flightNumber : jsonObject.optString("transport_number");
            bindCreator(view, jsonObject);
            TextView statusTV = view.findViewById(R.id.cancelledTV);
            // The badge starts hidden and is shown only for tracked flights, so untracked ones
            // never show a status.
            statusTV.setVisibility(View.GONE);
            if (jsonObject.optBoolean("is_tracked")) {
                if (jsonObject.optBoolean("cancelled")) {
                    statusTV.setText(getString(R.string.Cancelled));
                    statusTV.setBackgroundColor(ContextCompat.getColor(context, R.color.closedTodayColor));
                    statusTV.setVisibility(View.VISIBLE);
                } else if (!AppUtils.isNullOrEmpty(estimatedDeparture) && (AppUtils.isNullOrEmpty(departure) || !estimatedDeparture.isEqual(departure))) {
                    // Both times are checked again here, so an estimate with no scheduled
                    // departure leaves the badge hidden.
                    if (!AppUtils.isNullOrEmpty(estimatedDeparture) && !AppUtils.isNullOrEmpty(departure) && !estimatedDeparture.isEqual(departure)) {
                        // Scheduled 10:30 with an estimate of 10:00 reads as an early departure;
                        // scheduled 10:00 with an estimate of 10:30 reads as delayed.
                        if (departure.isAfter(estimatedDeparture)) {
                            statusTV.setText(getString(R.string.Early_departure));
                        } else {
                            statusTV.setText(getString(R.string.Delayed));
                        }
                        statusTV.setBackgroundColor(ContextCompat.getColor(context, R.color.closedTomorrowColor));
                        statusTV.setVisibility(View.VISIBLE);
                    }
                } else {
                    statusTV.setText(getString(R.string.On_Time));
                    statusTV.setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                    statusTV.setVisibility(View.VISIBLE);
                }
            }
            JSONObject arrivalAirport = jsonObject.optJSONObject("transport_arrival_airport");
            JSONObject departureAirport = jsonObject.optJSONObject("transport_departure_airport");
            // Stays null when the JSON has no departure airport object, and is passed to
            // AirportServicesTask as is.
            String departureTimeZone = departureAirport == null ? null : departureAirport.optString("time_zone_region_name");
            String transportType = jsonObject.optString("transport_type");
            ((ImageView) view.findViewById(R.id.travelHeaderIV)).setImageResource(AppUtils.getVehicleIconRes(transportType));
            String transportIcon = AppUtils.getVehicleIconCode(transportType);
            AppUtils.setTextOrHide((TextView) view.findViewById(R.id.iconTransportMode), transportIcon);
            AppUtils.setTextOrHide((TextView) view.findViewById(R.id.iconTransportMode2), transportIcon);
            String departureCity = AppUtils.nullToDefault(jsonObject.optString("departure_city"), "");
            String arrivalCity = AppUtils.nullToDefault(jsonObject.optString("arrival_city"), "");
            TextView departureTitleTV = view.findViewById(R.id.departureTitleTV);
            TextView arrivalTitleTV = view.findViewById(R.id.arrivalTitleTV);
            departureTitleTV.setText(departureCity);
            arrivalTitleTV.setText(arrivalCity);
            boolean noTransportNumber = AppUtils.isBlank(transportNumber);
            boolean hasTransportNumber = !noTransportNumber;
            View transportNumberValueTV = view.findViewById(R.id.transportNumberValueTV);
            // With a blank number the whole flight container is hidden, not just the value.
            if (!noTransportNumber) {
                transportNumberValueTV.setVisibility(View.VISIBLE);
                ((TextView) transportNumberValueTV).setText(transportNumber);
            } else {
                view.findViewById(R.id.flightContainer).setVisibility(View.GONE);
            }
            TextView codeDepartureTitleTV = view.findViewById(R.id.codeDepartureTitleTV);
            String departureIata;
            if (departureAirport != null) {
                departureIata = departureAirport.optString("iata");
            } else {
                departureIata = "";
            }
            // Shows the upper-cased IATA code, falling back to the departure airport's name.
            String departureAirportName = jsonObject.optString("departure_airport");
            AppUtils.setTextOrHide(codeDepartureTitleTV,
                    AppUtils.nullToDefault(AppUtils.nullToDefault(departureIata, "").toUpperCase(), departureAirportName));
            TransportFragment.bindDeparture(view, jsonObject);
            FlightDetailsFragment.bindCityName(AppUtils.nullToDefault(departureAirportName, "-"),
                    !AppUtils.isBlank(departureAirportName), R.id.departureCityNameTV, view);
            String arrivalAirportName = jsonObject.optString("arrival_airport");
            AppUtils.setTextOrHide((TextView) view.findViewById(R.id.codeArrivalTitleTV),
                    AppUtils.nullToDefault(AppUtils.nullToDefault(arrivalAirport != null ? arrivalAirport.optString("iata") : "", "").toUpperCase(), arrivalAirportName));
            TransportFragment.bindArrival(view, jsonObject);
            FlightDetailsFragment.bindCityName(AppUtils.nullToDefault(arrivalAirportName, "-"),
                    !AppUtils.isBlank(arrivalAirportName), R.id.arrivalCityNameTV, view);
            bindTransportDetails(view, jsonObject);
            bindCarModel(view, jsonObject);
            boolean hasContacts = bindContactRows(view, jsonObject);
            TransportFragment.bindDuration(false, jsonObject, view);
            boolean hasPassengerInfo = bindPassengerInfo(view, jsonObject);
            String flightDescription = app.util3.AppUtils.getReservationReference(jsonObject);
            // Handed to ExecutorHub.postOnMainThread with code 16, together with the same JSON and
            // view, rather than run inline.
            ExecutorHub.postOnMainThread(new MultiTaskRunner(this, jsonObject, view, false, 16));
            boolean hasServiceInfo = bindServiceInfo(view, jsonObject);
            bindMapRoute(view);
            // The constructor takes the booleans in this order: services, contacts, passengers,
            // then whether a transport number exists.
            SectionVisibilityFlags sectionFlags = new SectionVisibilityFlags(hasServiceInfo, hasContacts, hasPassengerInfo, hasTransportNumber);
            // The parsed times, airport data and flags go to the task together, so any change to
            // these locals must keep them computed before this call.
            ExecutorHub.submitRelease(new AirportServicesTask(this, departureCity, jsonObject, departureTimeZone, sectionFlags,
                    estimatedDeparture, departure, transportNumber, departureAirport, flightDescription, view, context));
            bindComments(view, jsonObject);
            TransportFragment.bindCovidInfo(jsonObject, view, getChildFragmentManager());
            // Hidden first and shown only on a creator match, so the button ends hidden in every
            // other case.
            editButton.setVisibility(View.GONE);
            // Only the creator of the flight may edit it
            if (jsonObject.has("hk_and_creator_id") && jsonObject.optInt("hk_and_creator_id") == UserSession.getUserId(context)) {
                editButton.setVisibility(View.VISIBLE);
                editButton.setOnClickListener(new MultiActionClickListener(this, jsonObject, 26));
            }
            View depPridaTro = view.findViewById(R.id.dep_airport_guide_ll);
            View arrPridaTro = view.findViewById(R.id.arr_airport_guide_ll);
            // Both airport guide rows and both airport photos are hidden on every pass, so this
            // screen never shows them.
            depPridaTro.setVisibility(View.GONE);
            arrPridaTro.setVisibility(View.GONE);
            view.findViewById(R.id.photo_airport_dep_iv).setVisibility(View.GONE);
            view.findViewById(R.id.photo_airport_arr_iv).setVisibility(View.GONE);
            bindFlightLinks(nextFlightId, arrivalHidden, arrivalCity, jsonObject, view);
        } catch (Exception e) {
            // Any exception while binding dismisses the fragment instead of leaving a partly
            // filled view.
            dismiss();
        }
    }

    /**
     * Inflates the private-flight layout without attaching it, since the fragment framework adds
     * the returned view itself.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        return inflater.inflate(R.layout.trip_private_flight_dialog, viewGroup, false);
    }
}
