/*
 * Fills a flight detail dialog from one flight JSON object. bindFlightDetails reads the status,
 * times, terminals, gates, airports, carrier, baggage and reservation fields, sets text and
 * visibility on the inflated layout, and posts a tags task and an airport-services task to
 * executors. It then calls bindAirportGuides, which stores the guide views in fields, wires the
 * departure and arrival guide clicks and starts the static map loads. Last it calls
 * scheduleAirportMaps, which disables those same views and replaces the running map load. The
 * guide view fields are only valid between bindAirportGuides and onDestroy, so that call order has
 * to hold; any exception while binding dismisses the dialog.
 */
package app.airport;

import static app.util3.AppUtils.getReservationReference;
import static app.time.TimeUtils.daysBetweenDates;
import static util.AppUtils.getTransportDuration;
import static html.HtmlEscaper.colorize;
import static app.util.AppUtils.colorToHex;
import static app.util.AppUtils.formatPlusDays;
import static app.util.AppUtils.getDimensionFloat;
import static app.util.AppUtils.getFileNameFromUrl;
import static app.util.AppUtils.getMediumDateTimeFormatter;
import static app.util.AppUtils.getTimeFormatter;
import static app.util.AppUtils.getVehicleIconCode;
import static app.util.AppUtils.isBlank;
import static app.util.AppUtils.isNullOrEmpty;
import static app.util.AppUtils.isValidWebUrl;
import static app.util.AppUtils.nullToDefault;
import static app.util.AppUtils.toSpannedText;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.UserPreferences;
import androidx.core.content.ContextCompat;
import app.database.MultiWrapper;
import app.expense2.ExpenseCallbackHandler;
import app.geo.GeoPoint;
import app.guide.util.AppPaths;
import app.guide.util.GuideDataUtils;
import app.imagemenu.ImageLoader;
import app.media.ExecutorHub;
import app.support2.AppUtils2;
import app.ui.dispatch.TaggedHandler;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.BoundTask;
import app.util.BoundsFactory;
import app.util.MultiTaskRunner;
import app.util.UserSession;

import com.ceag.app.R;
import com.velbevik.view.component.ImageViewWithCallBack;

import org.json.JSONObject;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.concurrent.Future;

/**
 * Dialog variant of the flight details screen: it inflates its own layout and binds it from the
 * flight JSON the parent supplies.
 */
public class FlightDialogFragment extends FlightDetailsFragment {
    /**
     * These four views, the two photo wrappers and the two layouts are assigned in
     * bindAirportGuides and cleared in onDestroy; setAirportGuidesEnabled dereferences them, so it
     * must only run between those two points.
     */
    public View departurePridaTroIconTV;
    public View departurePridaTroTextTV;
    public View arrivalPridaTroIconTV;
    public View arrivalPridaTroTextTV;
    /**
     * Wraps the departure airport photo view; code here always casts its target to
     * ImageViewWithCallBack, so the wrapped view must be of that type.
     */
    public MultiWrapper depAirportPhoto;
    public MultiWrapper arrAirportPhoto;
    /**
     * Handle of the last map load: scheduleAirportMaps passes it to ExecutorHub.replaceLoad and
     * stores the result, so each call hands the previous load over to the new one.
     */
    public Future airportMapTask;
    public View depPridaTroLayout, arrPridaTroLayout;

    /**
     * Builds a Google Static Maps URL centred on the point, at zoom 14 and 640x640, and hands it
     * to ImageLoader with IMMEDIATE priority. The file is named by paths.getArPictureName(airport)
     * and kept in the map directory. The coordinates are joined into the string before
     * String.format runs, so format only fills in the key; a point at 52.3, 4.76 gives
     * "center=52.3,4.76".
     */
    public static void loadStaticMap(final GeoPoint location, final String airport, final String googleKey, final ImageViewWithCallBack target, final Context context) {
        AppPaths paths = AppPaths.getInstance(context);
        final String link = String.format(
                "https://maps.googleapis.com/maps/api/staticmap?center=" + location.latitude + "," + location.longitude +
                        "&zoom=14&size=640x640&key=%s", googleKey);
        ImageLoader.loadFile(paths.getArPictureName(airport), link, paths.getMapDir(), com.bumptech.glide.Priority.IMMEDIATE, target);
    }

    /**
     * Returns the craft text shown in transportCraftRefTV and sets that row's visibility; the
     * caller uses the returned text to decide whether the craft is valid. The operator name and
     * number from the JSON win when both are present. Otherwise the airline name and flight number
     * are used, but only for a tracked flight with a carrier. For example, craft "A320" with
     * operator "X" and number "123" yields "A320 <grey Operated by> X (123)".
     */
    public static String bindTransportCraft(final String flightNumber, final boolean isTracked, final boolean hasAirline,
                                            final String airlineName,
                                            final JSONObject json, final View root, final Context context) {
        // nullToDefault gives a non-null start value, so the concatenations below never produce
        // the text "null".
        String craft = AppUtils.nullToDefault(json.optString("transport_craft"), "");
        final String operatorName = json.optString("operator_name");
        final String operatorNumber = json.optString("operator_number");
        final boolean isOperatorNameBlank = isBlank(operatorName);
        final boolean isOperatorNumberBlank = isBlank(operatorNumber);
        if (!isOperatorNameBlank && !isOperatorNumberBlank) {
            craft += " " + colorize(context.getString(R.string.Operated_by),
                    colorToHex(ContextCompat.getColor(context, R.color.light_gray))) + " " + operatorName + " (" + operatorNumber + ")";
        } else if (isTracked && hasAirline && !isBlank(airlineName) && !isBlank(flightNumber)) {
            craft += " " + colorize(context.getString(R.string.Operated_by),
                    colorToHex(ContextCompat.getColor(context, R.color.light_gray))) + " " + airlineName + " (" + flightNumber + ")";
        }

        // The row hides only when nothing was added; an empty craft with an operator suffix starts
        // with a space and still counts as not blank.
        if (isBlank(craft)) {
            root.findViewById(R.id.transportCraftLL).setVisibility(View.GONE);
        } else {
            ((TextView) root.findViewById(R.id.transportCraftRefTV)).setText(toSpannedText(craft, false, null, null));
            root.findViewById(R.id.transportCraftLL).setVisibility(View.VISIBLE);
        }
        return craft;
    }

    /**
     * The departure title hides only when flight data exists and all five departure sections are
     * hidden. The arrival title hides only when there is no valid arrival location, the arrival
     * info is hidden, the arrival city is blank and the flight has not arrived; an arrived flight
     * always keeps its arrival title.
     */
    @Override
    public final void updateInfoTitles(SectionVisibilityFlags vis) {
        if (!BoundsFactory.isEmpty(flightData) && !vis.departureServicesVisible && !vis.departureTransportVisible
                && !vis.departureStatusVisible && !vis.departureGuideVisible && !vis.departureInfoVisible) {
            getView().findViewById(R.id.depInfoTitle).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.depInfoTitle).setVisibility(View.VISIBLE);
        }

        final JSONObject json = getFlightJson();
        final boolean hasArrived = hasArrived(json);

        if (!TransportFragment.getArrivalAirportLocation(json).isValid() &&
                !vis.arrivalInfoVisible && isBlank(getArrivalCity(json)) && !hasArrived) {
            getView().findViewById(R.id.arrivalInfoTitle).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.arrivalInfoTitle).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing once GuideDataUtils reports the fragment gone. Otherwise it applies the enabled
     * state at once and posts a MultiTaskRunner with both airport keys to the source thread.
     */
    public final void refreshAirportGuides(final String dep, final String arr, final boolean enabled) {
        if (GuideDataUtils.isFragmentGone(this)) {
            return;
        }
        // This runs before the guard-free view accesses in setAirportGuidesEnabled, so
        // bindAirportGuides must already have filled the view fields.
        setAirportGuidesEnabled(enabled);
        ExecutorHub.postOnSourceThread(new MultiTaskRunner(this, dep, arr,
                false, 15));
    }

    /**
     * Enables or disables all eight guide views together, so the icon, text and photo of each
     * airport never differ in state.
     */
    public final void setAirportGuidesEnabled(final boolean enabled) {
        departurePridaTroIconTV.setEnabled(enabled);
        departurePridaTroTextTV.setEnabled(enabled);
        arrivalPridaTroIconTV.setEnabled(enabled);
        arrivalPridaTroTextTV.setEnabled(enabled);
        ((ImageViewWithCallBack) depAirportPhoto.target).setEnabled(enabled);
        ((ImageViewWithCallBack) arrAirportPhoto.target).setEnabled(enabled);
    }

    /**
     * Hides both guide layouts first, then builds the photo wrappers at full width and at the
     * height percentage from appBrowserPicturePercentHeight. For each airport with a valid
     * location, one PortNavigationListener is shared by its layout and its photo: the last
     * argument is 0 for departure and 1 for arrival. The photo is set GONE, given an image
     * callback, and its static map load is started. The arrival side is skipped when the flight
     * has already arrived.
     */
    public final void bindAirportGuides(final JSONObject json, final OffsetDateTime estimatedDeparture,
                                        final OffsetDateTime departure, final int previousFlightId,
                                        final boolean hasArrived, final String lifeStatus,
                                        final String estimatedArrivalTerminal,
                                        final String estimatedDepartureTerminal,
                                        final JSONObject arrivalAirportJson,
                                        final JSONObject departureAirportJson,
                                        final String departOutOfDate, final boolean isDepartEstimated,
                                        final String arriveOutOfDate,
                                        final OffsetDateTime arrival,
                                        final OffsetDateTime estimatedArrival, final boolean isArriveEstimated, final View root, final Context context) {
        // Both layouts start GONE, and this method never sets them visible again.
        depPridaTroLayout = root.findViewById(R.id.dep_airport_guide_ll);
        arrPridaTroLayout = root.findViewById(R.id.arr_airport_guide_ll);
        depPridaTroLayout.setVisibility(View.GONE);
        arrPridaTroLayout.setVisibility(View.GONE);

        depAirportPhoto = new MultiWrapper(1.0F, getDimensionFloat(R.dimen.appBrowserPicturePercentHeight, root.getContext()),
                (ImageViewWithCallBack) root.findViewById(R.id.photo_airport_dep_iv));
        arrAirportPhoto = new MultiWrapper(1.0F, getDimensionFloat(R.dimen.appBrowserPicturePercentHeight, root.getContext()),
                (ImageViewWithCallBack) root.findViewById(R.id.photo_airport_arr_iv));

        departurePridaTroIconTV = root.findViewById(R.id.departurePridaTroIconTV);
        departurePridaTroTextTV = root.findViewById(R.id.departurePridaTroTextTV);
        arrivalPridaTroIconTV = root.findViewById(R.id.arrivalPridaTroIconTV);
        arrivalPridaTroTextTV = root.findViewById(R.id.arrivalPridaTroTextTV);

        // Airport map
        final String mapApiKey = AppUtils.decryptStrings(R.string.mga_sk, R.string.mga_em, R.string.mga_ss, context);
        // Without a valid departure location no listener is attached and no map is requested.
        final GeoPoint departurePosition = TransportFragment.getDepartureAirportLocation(json);
        if (departurePosition.isValid()) {
            final PortNavigationListener departureGuideListener = new PortNavigationListener(this, departureAirportJson, json, lifeStatus,
                    departOutOfDate, estimatedDeparture, departure, isDepartEstimated, estimatedDepartureTerminal, previousFlightId, 0);
            depPridaTroLayout.setOnClickListener(departureGuideListener);
            ((ImageViewWithCallBack) depAirportPhoto.target).setOnClickListener(departureGuideListener);

            // The photo stays GONE when the load starts; the image callback set next receives the
            // result.
            depAirportPhoto.setVisibility2(View.GONE);
            depAirportPhoto.setImageCallback(new TaggedHandler(this, 3));

            // Map file name: the lowercased IATA code when the departure airport JSON has a
            // non-blank one, otherwise "dep_a_map" plus the flight id. For example, "AMS" gives
            // "ams", and no IATA with id 42 gives "dep_a_map42".
            loadStaticMap(departurePosition, departureAirportJson != null &&
                    !isBlank(departureAirportJson.optString("iata")) ?
                    departureAirportJson.optString("iata").toLowerCase() :
                    "dep_a_map" + json.optInt("id"), mapApiKey,
                    (ImageViewWithCallBack) depAirportPhoto.target, context);
        } else {
            depAirportPhoto.setVisibility2(View.GONE);
        }

        final GeoPoint arrivalPosition = TransportFragment.getArrivalAirportLocation(json);
        // An arrived flight gets no arrival guide, even when its arrival location is valid.
        if (!hasArrived && arrivalPosition.isValid()) {
            final PortNavigationListener arrivalGuideListener = new PortNavigationListener(this, arrivalAirportJson, json, lifeStatus,
                    arriveOutOfDate, estimatedArrival, arrival, isArriveEstimated, estimatedArrivalTerminal, previousFlightId, 1);
            arrPridaTroLayout.setOnClickListener(arrivalGuideListener);
            ((ImageViewWithCallBack) arrAirportPhoto.target).setOnClickListener(arrivalGuideListener);

            arrAirportPhoto.setVisibility2(View.GONE);
            // The arrival photo uses a different callback type from the departure photo
            // (ExpenseCallbackHandler with 12, against TaggedHandler with 3).
            arrAirportPhoto.setImageCallback(new ExpenseCallbackHandler(this, 12));
            // Same naming rule as the departure map, with the "arr_a_map" fallback prefix.
            loadStaticMap(arrivalPosition, arrivalAirportJson != null &&
                    !isBlank(arrivalAirportJson.optString("iata")) ?
                    arrivalAirportJson.optString("iata").toLowerCase() :
                    "arr_a_map" + json.optInt("id"), mapApiKey,
                    (ImageViewWithCallBack) arrAirportPhoto.target, context);
        } else {
            arrAirportPhoto.setVisibility2(View.GONE);
        }
    }

    // Refreshes the airport guides of both airports, keyed by "<iata>_airport".
    public final void scheduleAirportMaps(final JSONObject departureAirportJson, final JSONObject arrivalAirportJson, final Context context) {
        // A side whose airport JSON is null keeps an empty name.
        String departureCacheName = "", arrivalCacheName = "";
        if (departureAirportJson != null) {
            // optString gives "" for a missing "iata" key, so such an airport becomes "_airport";
            // "AMS" becomes "ams_airport".
            departureCacheName = departureAirportJson.optString("iata").toLowerCase(Locale.ROOT) + "_airport";
        }
        if (arrivalAirportJson != null) {
            arrivalCacheName = arrivalAirportJson.optString("iata").toLowerCase(Locale.ROOT) + "_airport";
        }

        // Guides are disabled before the new load is queued, so they cannot be tapped while their
        // data is refreshed.
        refreshAirportGuides(departureCacheName, arrivalCacheName, false);
        // The returned future replaces the stored one, so the next call can hand this load to
        // replaceLoad in turn.
        airportMapTask = ExecutorHub.replaceLoad(new BoundTask(this,
                departureCacheName, arrivalCacheName, context, 7), airportMapTask);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup viewGroup, final Bundle savedInstance) {
        // The view is inflated with attachToRoot false; the fragment framework attaches the
        // returned view itself.
        return inflater.inflate(R.layout.trip_flight_dialog, viewGroup, false);
    }

    @Override
    public final void onDestroy() {
        // After this, the guide fields are null, so setAirportGuidesEnabled and
        // refreshAirportGuides must not be reached from pending work without a check.
        super.onDestroy();
        departurePridaTroIconTV = null;
        departurePridaTroTextTV = null;
        arrivalPridaTroIconTV = null;
        arrivalPridaTroTextTV = null;
        depAirportPhoto = null;
        arrAirportPhoto = null;
        depPridaTroLayout = null;
        arrPridaTroLayout = null;
    }

    @Override
    public final void bindFlightDetails(final View root, final JSONObject json) {
        try {
            final Context context = root.getContext();
            final OffsetDateTime estimatedDeparture = AppUtils2.parseOffsetDateTime(json.optString("estimated_departure"));
            OffsetDateTime departure = AppUtils2.parseOffsetDateTime(json.optString("departure"));
            int previousFlightId = json.optInt("previous_flight_id");
            int nextFlightId = json.optInt("next_flight_id");
            // hasArrived later stops the arrival guide from being bound and is also passed to
            // bindFlightLinks.
            final boolean hasArrived = hasArrived(json);

            final String airlineCode = json.optString("airline_code");
            final String flightNumber = json.optString("flight_number");
            // The display number joins the airline code and flight number when both are present,
            // for example "KL" and "1234" give "KL 1234"; otherwise it falls back to
            // transport_number.
            final String flightNumberTxt = !isBlank(airlineCode) && !isBlank(flightNumber) ?
                    airlineCode + " " + flightNumber :
                    json.optString("transport_number");

            bindCreator(root, json);
            final TextView cancelledTV = root.findViewById(R.id.cancelledTV);
            // The status label starts hidden; only the tracked branches below show it.
            cancelledTV.setVisibility(View.GONE);

            final boolean isTracked = json.optBoolean("is_tracked");
            final String lifeStatus;
            // Status for tracked flights. Cancelled shows the closedTodayColor label. A differing
            // estimated departure shows the closedTomorrowColor label: "Early departure" if the
            // scheduled time is after the estimate, otherwise "Delayed" (scheduled 10:00,
            // estimated 10:30 gives Delayed). With no estimate, or one equal to the schedule, it
            // shows a green "On time".
            if (isTracked) {
                if (json.optBoolean("cancelled")) {
                    cancelledTV.setText(getString(R.string.Cancelled));
                    cancelledTV.setBackgroundColor(ContextCompat.getColor(context, R.color.closedTodayColor));
                    cancelledTV.setVisibility(View.VISIBLE);
                    lifeStatus = getString(R.string.Cancelled);
                } else if (!isNullOrEmpty(estimatedDeparture) && (isNullOrEmpty(departure) || !estimatedDeparture.isEqual(departure))) {
                    // This is reached even when the scheduled departure is missing; then
                    // lifeStatus is "" and the label stays hidden.
                    if (!isNullOrEmpty(estimatedDeparture) && !isNullOrEmpty(departure) &&
                            !estimatedDeparture.isEqual(departure)) {
                        if (departure.isAfter(estimatedDeparture)) {
                            cancelledTV.setText(getString(R.string.Early_departure));
                            lifeStatus = getString(R.string.Early_departure);
                        } else {
                            cancelledTV.setText(getString(R.string.Delayed));
                            lifeStatus = getString(R.string.Delayed);
                        }
                        cancelledTV.setBackgroundColor(ContextCompat.getColor(context, R.color.closedTomorrowColor));
                        cancelledTV.setVisibility(View.VISIBLE);
                    } else {
                        lifeStatus = "";
                    }

                } else {
                    cancelledTV.setText(getString(R.string.On_Time));
                    cancelledTV.setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                    cancelledTV.setVisibility(View.VISIBLE);
                    lifeStatus = getString(R.string.On_Time);
                }
            } else {
                // Untracked flights get no status text, and the label stays hidden.
                lifeStatus = "";
            }

            final String logoCompanyUrl = json.optString("company_logo_small");
            AppPaths paths = AppPaths.getInstance(context);
            // A valid logo URL is cached under "picture_company_logo_img_" plus its lowercased
            // file name in the graphics directory; an invalid one hides the logo view.
            if (isValidWebUrl(logoCompanyUrl)) {
                String id = "picture_company_logo_img_" + getFileNameFromUrl(logoCompanyUrl).toLowerCase();
                ImageView tiv = root.findViewById(R.id.headerTransportLogoIV);
                ImageLoader.loadFile(id, logoCompanyUrl, paths.getGraphicsDir(),
                        com.bumptech.glide.Priority.IMMEDIATE, tiv);

            } else {
                root.findViewById(R.id.headerTransportLogoIV).setVisibility(View.GONE);
            }

            final String estimatedArrivalTerminal = json.optString("estimated_arrival_terminal");
            final String estimatedDepartureTerminal = json.optString("estimated_departure_terminal");
            // An estimated terminal, when present, replaces the scheduled one for both display and
            // the guide listeners.
            String arrivalTerminal = !isBlank(estimatedArrivalTerminal) ? estimatedArrivalTerminal :
                    json.optString("arrival_terminal");
            String departureTerminal = !isBlank(estimatedDepartureTerminal) ? estimatedDepartureTerminal :
                    json.optString("departure_terminal");

            final JSONObject arrivalAirportJson = json.optJSONObject("transport_arrival_airport");
            final JSONObject departureAirportJson = json.optJSONObject("transport_departure_airport");

            // These flags record which IATA codes were found; the pair decides below whether
            // either code is shown.
            boolean arrivalCodeValid = false, departureCodeValid = false;

            // show IATA arrival code
            TextView codeArrivalTitleTV = root.findViewById(R.id.codeArrivalTitleTV);
            codeArrivalTitleTV.setVisibility(View.GONE);
            if (arrivalAirportJson != null) {
                final String arrAirportIATA = arrivalAirportJson.optString("iata");
                if (!isBlank(arrAirportIATA)) {
                    arrivalCodeValid = true;
                    codeArrivalTitleTV.setVisibility(View.VISIBLE);
                    codeArrivalTitleTV.setText(arrAirportIATA);
                }
            }

            // show IATA departure code
            TextView codeDepartureTitleTV = root.findViewById(R.id.codeDepartureTitleTV);
            codeDepartureTitleTV.setVisibility(View.GONE);
            if (departureAirportJson != null) {
                final String depAirportIATA = departureAirportJson.optString("iata");
                if (!isBlank(depAirportIATA)) {
                    departureCodeValid = true;
                    codeDepartureTitleTV.setVisibility(View.VISIBLE);
                    codeDepartureTitleTV.setText(depAirportIATA);
                }
            }

            final String transportType = json.optString("transport_type");
            ((TextView) root.findViewById(R.id.iconTransportMode)).setText(getVehicleIconCode(transportType));

            DateTimeFormatter timeFormatterMap = getMediumDateTimeFormatter(context);
            final String departureCity = nullToDefault(json.optString("departure_city"), "");
            final String arrivalCity = nullToDefault(json.optString("arrival_city"), "");
            TextView departureTitle = root.findViewById(R.id.departureTitleTV);
            TextView arrivalTitle = root.findViewById(R.id.arrivalTitleTV);
            departureTitle.setText(departureCity);
            arrivalTitle.setText(arrivalCity);

            // only show if both arrival and departure IATA codes exist
            final int iataVisibility = arrivalCodeValid && departureCodeValid ? View.VISIBLE : View.GONE;
            codeArrivalTitleTV.setVisibility(iataVisibility);
            codeDepartureTitleTV.setVisibility(iataVisibility);

            final String carrierName = json.optString("airline_company");
            final boolean isCarrierNameEmpty = isBlank(carrierName);
            root.findViewById(R.id.compNumberTL).setVisibility(View.VISIBLE);
            final boolean isTransportNumberValid = !isBlank(flightNumberTxt);
            final boolean isCarrierNumberValid = !isCarrierNameEmpty;
            final TextView transportNumberTV = root.findViewById(R.id.transportNumberValueTV);
            transportNumberTV.setVisibility(View.VISIBLE);
            final TextView companyTV = root.findViewById(R.id.companyValueTV);
            companyTV.setVisibility(View.VISIBLE);

            // Four cases for the carrier and number row: both present shows both; both blank hides
            // the row; carrier only hides the number; number only hides the company.
            // isCarrierNumberValid is just the carrier-name check.
            if (!isCarrierNameEmpty && isTransportNumberValid) {
                transportNumberTV.setText(flightNumberTxt);
                companyTV.setText(carrierName);
            } else if (isBlank(carrierName) && isBlank(flightNumberTxt)) {
                root.findViewById(R.id.compNumberTL).setVisibility(View.GONE);
            } else if (isCarrierNumberValid) {
                transportNumberTV.setVisibility(View.GONE);
                companyTV.setText(carrierName);
            } else if (isTransportNumberValid) {
                companyTV.setVisibility(View.GONE);
                transportNumberTV.setText(flightNumberTxt);
            }

            // The medium date-time format is used for the date line; with no scheduled departure
            // the view keeps its layout text.
            if (departure != null) {
                ((TextView) root.findViewById(R.id.dateDepartureTV)).setText
                        (departure.format(timeFormatterMap));
            }

            final String departureCityName = nullToDefault(departureAirport, "");
            // The second argument tells bindCityName whether the departure airport name is
            // non-blank.
            FlightDetailsFragment.bindCityName(departureCityName,
                    !isBlank(departureAirport),
                    R.id.departureCityNameTV, root);

            // This holds the estimated departure gate; a non-blank gate is what sets
            // isDepartEstimated for the departure guide listener.
            String departOutOfDate = json.optString("estimated_departure_gate");
            final boolean isDepartEstimated = !isBlank(departOutOfDate);
            ((TextView) root.findViewById(R.id.departureTerminalNumberTV)).
                    setText(nullToDefault(departureTerminal, "-"));

            DateTimeFormatter timeFormatterUi = getTimeFormatter(context);
            // Departure time cases: with an estimate, the estimate is the main time and "was
            // <scheduled>" appears only if the scheduled departure has a time. Without an
            // estimate, the scheduled time is shown if it has a time. Otherwise both views are
            // hidden.
            if (!isNullOrEmpty(estimatedDeparture)) {
                TextView timeDepartureEstimatedTV = root.findViewById(R.id.timeDepartureTV);
                timeDepartureEstimatedTV.setText(estimatedDeparture
                        .format(timeFormatterUi));

                if (departure != null && json.optBoolean("departure_has_time")) {
                    TextView tv1 = root.findViewById(R.id.departureEstimatedTV);
                    String rawText = getString(R.string.was_STRING, departure.format(timeFormatterUi));
                    tv1.setText(rawText);
                } else {
                    root.findViewById(R.id.departureEstimatedTV).setVisibility(View.GONE);
                }
            } else {
                root.findViewById(R.id.departureEstimatedTV).setVisibility(View.GONE);
                if (departure != null && json.optBoolean("departure_has_time")) {
                    final TextView timeDepartureTV = root.findViewById(R.id.timeDepartureTV);
                    timeDepartureTV.setText(departure.format(timeFormatterUi));
                } else {
                    root.findViewById(R.id.timeDepartureTV).setVisibility(View.GONE);
                    root.findViewById(R.id.departureEstimatedTV).setVisibility(View.GONE);
                }
            }
            ((TextView) root.findViewById(R.id.gateDepartureNumberTV)).setText(nullToDefault(departOutOfDate, "-"));

            String arrivalAirport = json.optString("arrival_airport");

            String arrOutOfDate = json.optString("estimated_arrival_gate");

            OffsetDateTime arrival = AppUtils2.parseOffsetDateTime(json.optString("arrival"));
            OffsetDateTime estimatedArrival = AppUtils2.parseOffsetDateTime(json.optString("estimated_arrival"));
            // As on departure, a non-blank estimated arrival gate is what marks the arrival as
            // estimated.
            boolean isArrivalEstimated = !isBlank(arrOutOfDate);
            boolean estimatedArrivalInvalid = isNullOrEmpty(estimatedArrival);
            bindCityName(nullToDefault(arrivalAirport, "-"),
                    !isBlank(arrivalAirport),
                    R.id.arrivalCityNameTV,
                    root);
            ((TextView) root.findViewById(R.id.arrivalTerminalNumberTV)).setText(nullToDefault(arrivalTerminal, "-"));

            // Day offset of the scheduled arrival from the scheduled departure, computed only when
            // the arrival has a time. For example, leaving Monday 23:00 and landing Tuesday 06:00
            // gives 1, which formatPlusDays turns into the "was" prefix.
            int daysArrival = 0;
            if (json.optBoolean("arrival_has_time")) {
                daysArrival = (int) daysBetweenDates(departure, arrival);
            }

            String daysArrivalInfo = "";
            if (json.optBoolean("arrival_has_time") && daysArrival != 0) {
                daysArrivalInfo = formatPlusDays(daysArrival, context);
            }

            String arrivalTimeHHmmStr = "";
            if (json.optBoolean("arrival_has_time") && arrival != null) {
                arrivalTimeHHmmStr = arrival.format(timeFormatterUi);
            }

            String arrivalEstimatedNumberDayTxt = "";
            String arrivalEstimatedAfterStr = "";
            // With both estimates present, the offset is measured from estimated departure to
            // estimated arrival and written inline: 1 gives "(+1) " and -1 gives "(-1) ". With
            // only an estimated arrival, it is measured from the scheduled departure and formatted
            // by formatPlusDays. That overwrites daysArrival, but daysArrivalInfo was already
            // built from the scheduled values.
            if (!estimatedArrivalInvalid && !isNullOrEmpty(estimatedDeparture)) {
                if (json.optBoolean("arrival_has_time")) {
                    arrivalEstimatedAfterStr = estimatedArrival.format(timeFormatterUi);

                    final int daysArrivalEstimated = (int) (daysBetweenDates(estimatedDeparture, estimatedArrival));
                    if (daysArrivalEstimated != 0) {
                        arrivalEstimatedNumberDayTxt = daysArrivalEstimated > 0 ?
                                "(+" + daysArrivalEstimated + ") " :
                                "(" + daysArrivalEstimated + ") ";
                    }
                }
            } else if (!estimatedArrivalInvalid) {
                if (json.optBoolean("arrival_has_time")) {
                    arrivalEstimatedAfterStr = estimatedArrival.format(timeFormatterUi);
                    daysArrival = (int) (daysBetweenDates(departure, estimatedArrival));
                    if (daysArrival != 0) {
                        arrivalEstimatedNumberDayTxt = formatPlusDays(daysArrival, context);
                    }
                }
            }

            TextView arrivalNumberDayTV = root.findViewById(R.id.arrivalEstimatedDayNumberTV);
            TextView arrivalEstimatedTV = root.findViewById(R.id.arrivalEstimatedTV);
            TextView wasTV1 = root.findViewById(R.id.was_tv);
            // Arrival display cases: estimate and schedule together show the estimate with "was
            // <days><scheduled>"; only an estimate shows it alone; only a schedule shows it with
            // its day offset; neither hides the whole arrival time row.
            if (!isBlank(arrivalEstimatedAfterStr) && !isBlank(arrivalTimeHHmmStr)) {
                arrivalEstimatedTV.setText(arrivalEstimatedAfterStr);
                arrivalNumberDayTV.setText(arrivalEstimatedNumberDayTxt);

                wasTV1.setText(getString(R.string.was_STRING, daysArrivalInfo + arrivalTimeHHmmStr));
            } else if (!isBlank(arrivalEstimatedAfterStr)) {
                arrivalEstimatedTV.setText(arrivalEstimatedAfterStr);
                arrivalNumberDayTV.setText(arrivalEstimatedNumberDayTxt);
                wasTV1.setVisibility(View.GONE);
            } else if (!isBlank(arrivalTimeHHmmStr)) {
                arrivalEstimatedTV.setText(arrivalTimeHHmmStr);
                arrivalNumberDayTV.setText(daysArrivalInfo);
                wasTV1.setVisibility(View.GONE);
            } else {
                root.findViewById(R.id.arrival_time_ll).setVisibility(View.GONE);
                wasTV1.setVisibility(View.GONE);
            }

            ((TextView) root.findViewById(R.id.gateArrivalNumberTV)).setText(nullToDefault(arrOutOfDate, "-"));

            bindTransportDetails(root, json);
            // The carrier flag passed here is the non-blank carrier name, so the airline fallback
            // applies only when airline_company is set.
            final String craft = bindTransportCraft(flightNumberTxt, isTracked, !isCarrierNameEmpty, carrierName, json,
                    root, context);

            // Craft validity is taken from the returned text, operator suffix included, and passed
            // on to TagsTask.
            boolean isCraftValid = !isBlank(craft);

            // The baggage link is chosen by language: first the user's locale language, then the
            // app default language, then "en". For example, a French user with only "de" and "en"
            // entries and default "de" gets the German link.
            final String url_id = "transport_airline_baggage_allowance_links";
            boolean isBaggageValid = false;
            View policy = root.findViewById(R.id.baggage_policy);
            policy.setVisibility(View.GONE);
            if (json.has(url_id)) {
                final JSONObject url_list = json.optJSONObject(url_id);
                final String userLanguage = UserPreferences.getInstance(context).locale.getLanguage();
                String baggageUrl = url_list.optString(userLanguage);
                if (isBlank(baggageUrl)) {
                    baggageUrl = url_list.optString(AppSettings.getInstance(context).defaultLang);
                }
                if (isBlank(baggageUrl)) {
                    baggageUrl = url_list.optString("en");
                }
                if (!isBlank(baggageUrl)) {
                    isBaggageValid = true;
                    policy.setVisibility(View.VISIBLE);
                    final String policyUrl = baggageUrl;
                    // The resolved URL is copied to a final local so the lambda can capture it; it
                    // opens in a WebViewDialog under the child fragment manager.
                    policy.setOnClickListener(v -> app.webdialog.WebViewDialog.showWithFlag(-1, policyUrl, true, getChildFragmentManager()));
                }
            }

            TextView flightDurationTV = root.findViewById(R.id.flightDurationRefTV);
            String duration = getTransportDuration(json, context);

            // A blank duration hides the duration row; otherwise the text goes into the row as it
            // is.
            if (isBlank(duration)) {
                root.findViewById(R.id.durationLL).setVisibility(View.GONE);
            } else {
                flightDurationTV.setText(duration);
            }

            // The result of bindComments feeds both TagsTask and the section visibility flags
            // below.
            final boolean isStatusFlagSet = bindComments(root, json);

            String reservation = getReservationReference(json);
            if (!isBlank(reservation)) {
                root.findViewById(R.id.reservationContainer).setVisibility(View.VISIBLE);
                final TextView reservationTV = root.findViewById(R.id.reservationRefTV);
                reservationTV.setText(reservation);

                // The long-click listener is only attached when a reservation reference exists;
                // otherwise the container is hidden.
                reservationTV.setOnLongClickListener(new TextLongClickListener(this, reservationTV, 2));
            } else {
                root.findViewById(R.id.reservationContainer).setVisibility(View.GONE);
            }

            // The tags task gets the craft, status and baggage results computed above, so it must
            // be built after them; it runs on the source thread.
            final TagsTask tagsTask = new TagsTask(this, json, root,
                    isCraftValid, isStatusFlagSet, craft, isBaggageValid,
                    arrivalAirportJson, departureAirportJson);
            ExecutorHub.postOnSourceThread(tagsTask);

            final boolean pridaTroVisible = bindServiceInfo(root, json);

            bindMapRoute(root);

            // Reads the same departure airport object as departureAirportJson; without it the time
            // zone region is "".
            final JSONObject timeZonesJson = json.optJSONObject("transport_departure_airport");
            final String timezoneRegion = timeZonesJson != null ? timeZonesJson.optString("time_zone_region_name") : "";
            // The departure visibility flags come from the service info, the status flag and the
            // number check; the second flag is always false here.
            final SectionVisibilityFlags vis = new SectionVisibilityFlags(pridaTroVisible, false,
                    isStatusFlagSet, isTransportNumberValid);

            final AirportServicesTask airportServicesTask = new AirportServicesTask(this, departureCity, json,
                    timezoneRegion, vis, estimatedDeparture, departure, flightNumberTxt, departureAirportJson, reservation,
                    root, context);
            // Unlike the tags task, the airport services task is posted on the callback thread.
            ExecutorHub.postOnCallbackThread(airportServicesTask);

            bindActions(root, json);
            TransportFragment.bindCovidInfo(json, root, getChildFragmentManager());

            // The edit button shows only when the JSON carries a creator id equal to the signed-in
            // user's id.
            editButton.setVisibility(View.GONE);
            if (json.has("hk_and_creator_id") && json.optInt("hk_and_creator_id") == UserSession.getUserId(context)) {
                editButton.setVisibility(View.VISIBLE);
                editButton.setOnClickListener(new DialogClickListener2(this, json, 0));
            }

            // The resolved terminals (estimate, else schedule) go into the parameters named for
            // estimated terminals. This call must stay before scheduleAirportMaps, because it
            // fills the view fields that method disables.
            bindAirportGuides(json, estimatedDeparture, departure, previousFlightId, hasArrived,
                    lifeStatus, arrivalTerminal, departureTerminal, arrivalAirportJson, departureAirportJson, departOutOfDate, isDepartEstimated,
                    arrOutOfDate, arrival, estimatedArrival, isArrivalEstimated, root, context);

            bindFlightLinks(nextFlightId, hasArrived, arrivalCity, json, root);

            root.findViewById(R.id.shareBtn).setOnClickListener(new DialogClickListener2(this, json, 1));

            // Runs last: it disables the guides that bindAirportGuides just wired and starts the
            // map load that replaces any earlier one.
            scheduleAirportMaps(departureAirportJson, arrivalAirportJson, context);
        } catch (Exception e) {
            // Any failure in binding, such as a missing view or a field lookup that throws, closes
            // the dialog.
            dismiss();
        }
    }
}
