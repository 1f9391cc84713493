/*
 * Gathers the data for a flight's airport-services section in the background and then shows or
 * hides the matching views. loadInBackground reads the main trip role's lock state and checks
 * whether a ground-transport article exists for the arrival airport. It also loads the flight's
 * ancillary offers keyed by type and reads manage-flight options from the main voyage JSON,
 * packing all four into an AirportServicesResult. onRelease takes that result and toggles each
 * service row. It attaches click listeners that receive the booking, airport, date and airline
 * values, records which services exist in the shared SectionVisibilityFlags, and then hands off to
 * the fragment's bindServices.
 */
package app.airport;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.ceag.app.R;
import com.github.anastr.speedviewlib.Speedometer;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.AppUtils;
import app.util.BoundsFactory;
import app.guide.util.GuideDataUtils;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.poi2.Ancillary;
import app.poi2.FavouriteChecker;
import app.article.ArticleItem;
import app.deeplink.ManageFlightInfo;
import app.media.BasePlayer;
import app.trip.order.MultiActionClickListener;
import app.remote.ImageUrls;
import app.gauge.GaugeIndicator;
import com.velbevik.dao.model.container.travel.TravelRole;
import app.transport.DownloadOutcome;
import app.ancillary.AncillaryModel;

import app.cursor.CursorReader;

/**
 * Loads airport ground transportation articles, ancillaries and manage flight data in the
 * background, then binds the airport service views.
 */
public final class AirportServicesTask extends BasePlayer {

    /**
     * Owning fragment, used for database access, view lookup, the access decision and as host of
     * every click listener; isFragmentGone is checked on it before views are touched.
     */
    public final FlightDetailsFragment fragment;
    public final String guideId;
    /**
     * Flight JSON, read for its id, airline ICAO code and delay prediction.
     */
    public final JSONObject flight;
    /**
     * Only decides whether the manage-flight query runs in the background; it is not part of that
     * query, and it is passed on to bindServices.
     */
    public final String flightNumber;
    /**
     * Shared flags written by onRelease for access, transport, lounge and car-service
     * availability, and passed to bindServices, which runs after they are set.
     */
    public final SectionVisibilityFlags uiState;
    /**
     * Departure and return dates supply the yyyy-MM-dd template date, with departure preferred;
     * either may be null, and with both null the date text stays empty.
     */
    public final OffsetDateTime departureDate;
    public final OffsetDateTime returnDate;
    /**
     * Passed unchanged to the action listeners alongside the formatted date.
     */
    public final String departureDateText;
    /**
     * Source of the IATA code for deep links and the lounge rule; null gives a null code and also
     * blocks the first car-service button. The background step reads its own copy from
     * fragment.getFlightJson() instead.
     */
    public final JSONObject arrivalAirport;
    public final String bookingReference;
    /**
     * Tree holding the service rows looked up in onRelease; the transport row is looked up through
     * fragment.getView() instead.
     */
    public final View rootView;
    public final Context context;

    public AirportServicesTask(FlightDetailsFragment fragment,
                               String guideId,
                               JSONObject flight,
                               String flightNumber,
                               SectionVisibilityFlags uiState,
                               OffsetDateTime departureDate,
                               OffsetDateTime returnDate,
                               String departureDateText,
                               JSONObject arrivalAirport,
                               String bookingReference,
                               View rootView,
                               Context context) {
        this.fragment = fragment;
        this.guideId = guideId;
        this.flight = flight;
        this.flightNumber = flightNumber;
        this.uiState = uiState;
        this.departureDate = departureDate;
        this.returnDate = returnDate;
        this.departureDateText = departureDateText;
        this.arrivalAirport = arrivalAirport;
        this.bookingReference = bookingReference;
        this.rootView = rootView;
        this.context = context;
    }

    /**
     * The transport, ancillary and voyage steps each catch their own failures and fall back to a
     * value, so one failing step does not stop the rest; the role lookup before them has no guard.
     */
    @Override
    public final Object loadInBackground() {
        // 1. Check role lock state
        DatabaseHelper2 databaseHelper = DatabaseHelper2.getInstance(fragment.getContext());
        // Lock state depends only on the name of the main trip role, as judged by
        // TravelRole.isLocked.
        String roleName = com.bumptech.glide.TripHelper.getMainTripRole(databaseHelper).getName();
        boolean locked = TravelRole.isLocked(roleName);

        // 2. Article info
        DownloadOutcome transport = new DownloadOutcome();
        try {
            // Reads the arrival airport from the fragment's current flight JSON, not from the
            // arrivalAirport field.
            JSONObject arrivalAirport = fragment.getFlightJson().optJSONObject("transport_arrival_airport");
            if (arrivalAirport == null || AppUtils.isBlank(arrivalAirport.optString("iata"))) {
                transport.available = false;
            } else {
                transport.iata = arrivalAirport.optString("iata");
                // Guide SKU built from the IATA code; for example code ABC gives ABC_airport,
                // lowercased to abc_airport for the query.
                String tripId = arrivalAirport.optString("iata") + "_airport";
                boolean isExists = false;

                DatabaseAccessor accessorTemp = fragment.getAppState();
                if (!AppUtils.isBlank(tripId)) {
                    // Joins the guide with this SKU to its articles in category 41; the WHERE on
                    // the category column drops rows the left joins leave unmatched, so a row
                    // exists only if the guide has at least one article in that category.
                    String sql = " select "
                            + " ZGUIDE.ZIDMTRIP "
                            + " , ZARTICLECATEGORY.ZIDMTRIP "
                            + " from zguide "
                            + " left join zarticle on zarticle.zguide=zguide.zidmtrip "
                            + " left join ZARTICLECATEGORY on zarticle.ZARTICLECATEGORY=ZARTICLECATEGORY.zidmtrip"
                            + " where ZGUIDE.ZSKU=? "
                            + " and ZARTICLECATEGORY.ZIDMTRIP=? ";

                    String[] args = {tripId.toLowerCase(), "41"};
                    try (Cursor cursor = accessorTemp.rawQuery2(sql, args)) {
                        if (cursor != null && cursor.moveToFirst()) {
                            // Both ids must be positive; any query failure is swallowed and leaves
                            // isExists false, which hides the transport row.
                            isExists = cursor.getInt(0) > 0 && cursor.getInt(1) > 0;
                        }
                    } catch (Throwable ignored) {
                    }
                }

                if (!isExists) {
                    transport.available = false;
                } else {
                    // Loads the category 41 articles for the guide. With exactly one, it is stored
                    // on the outcome; with several, only the available flag is set; with none,
                    // available is not assigned here.
                    ArrayList<ArticleItem> list = FavouriteChecker.findArticles(41, tripId, fragment.getAppState());
                    int size = list.size();
                    if (size > 0) {
                        transport.available = true;
                        if (size == 1) {
                            transport.article = list.get(0);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any other failure drops the whole outcome; onRelease treats null as no transport, so
            // the row stays hidden and hasTransport is false.
            transport = null;
        }

        // 3. Ancillaries
        int flightId = flight.optInt("id");
        HashMap<String, AncillaryModel> ancillaries = new HashMap<>();
        // One model per ancillary_type: a later row with the same type replaces the earlier one. A
        // failure mid-loop keeps the models already read.
        try (Cursor cursor = Ancillary.queryFlightAncillaries(flightId, databaseHelper)) {
            while (cursor != null && cursor.moveToNext()) {
                AncillaryModel model = Ancillary.fromCursor(guideId, cursor, databaseHelper);
                ancillaries.put(model.ancillary_type, model);
            }
        } catch (Exception ignored) {
        }

        // 4. Manage flight info
        ManageFlightInfo manageFlightInfo = null;
        // The flight number only decides whether to query; the query reads the voyage tied to the
        // main trip-role relation, whatever the flight.
        if (!AppUtils.isBlank(flightNumber)) {
            DatabaseAccessor accessor = fragment.getAppState();
            String query = " SELECT"
                    + " ZVOYAGE.zjson as ZZVOYAGEJSON"
                    + " FROM  ZTI_TRIPROLE_RELATION "
                    + " left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                    + " WHERE   ZTI_TRIPROLE_RELATION.zismain=1 ";

            // Only the first row is used. Missing keys fall back to false or empty strings through
            // the opt getters. A parse error is swallowed and leaves manageFlightInfo null, since
            // the object is built only after the JSON parses.
            try (Cursor cursor = accessor.rawQuery2(query, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String zjson = CursorReader.readString("ZZVOYAGEJSON", cursor);
                    if (!AppUtils.isBlank(zjson)) {
                        JSONObject jsonObject = new JSONObject(zjson);
                        manageFlightInfo = new ManageFlightInfo();
                        manageFlightInfo.canManageFlight = jsonObject.optBoolean("user_can_manage_flight");
                        manageFlightInfo.canOnlineCheckIn = jsonObject.optBoolean("user_can_online_check_in");
                        manageFlightInfo.manageWebsite = jsonObject.optString("manage_flight_website");
                        manageFlightInfo.manageLocation = jsonObject.optString("manage_flight_location");
                    }
                }
            } catch (Throwable ignored) {
            }
        }

        // transport and manageFlightInfo may be null here; ancillaries is never null but may be
        // empty.
        return new AirportServicesResult(locked, transport, ancillaries, manageFlightInfo);
    }

    /**
     * Casts the value from loadInBackground and returns early if the fragment has gone or the
     * result is null. The fragment is checked again before later blocks, and on the non-empty path
     * bindServices runs only if it is still present at the end.
     */
    @Override
    public final void onRelease(Object o) {
        AirportServicesResult result = (AirportServicesResult) o;
        if (GuideDataUtils.isFragmentGone(fragment) || result == null) {
            return;
        }

        // ── Article info + Transportation ────────────────────────────────────
        DownloadOutcome transport = result.transport;
        if (!GuideDataUtils.isFragmentGone(fragment)) {
            // The row starts hidden and is shown only when the outcome exists and is available;
            // the listener receives the whole outcome, including any single stored article.
            View transportationLL = fragment.getView().findViewById(R.id.ground_transportation_ll);
            transportationLL.setVisibility(View.GONE);
            if (transport != null) {
                if (transport.available) {
                    transportationLL.setVisibility(View.VISIBLE);
                    transportationLL.setOnClickListener(new MultiActionClickListener(fragment, transport, 24));
                } else {
                    transportationLL.setVisibility(View.GONE);
                }
            }
        }

        // ── Apply role lock + transport flags ────────────────────────────────
        boolean locked = result.locked;
        // The fragment decides access from the flight and lock state. That decision and the
        // transport flag are stored in the shared flags before the early return below.
        boolean allowed = fragment.resolveAccess(flight, locked);
        this.uiState.accessAllowed = allowed;
        this.uiState.hasTransport = transport != null && transport.available;

        if (GuideDataUtils.isFragmentGone(fragment)) {
            return;
        }

        View rootView = this.rootView;
        View departureLoungeLL = rootView.findViewById(R.id.departureLoungeLL);
        View uberRB = rootView.findViewById(R.id.uberRB);
        View lyftRB = rootView.findViewById(R.id.lyft_l);
        View parkingRentalLL = rootView.findViewById(R.id.parking_rental_ll);
        View airportTransferLinkTV = rootView.findViewById(R.id.airport_transfer_link_tv);
        View purchaseBaggageProtection = rootView.findViewById(R.id.purchase_baggage_protection);
        HashMap<String, AncillaryModel> ancillaries = result.ancillaries;

        // With no ancillaries, every ancillary row and the combined transfer/baggage/parking card
        // are hidden, and bindServices runs at once; the lounge and car-service flags in uiState
        // are left unchanged.
        if (AppUtils.isEmptyMap(ancillaries)) {
            View transferBaggageParkingCV = rootView.findViewById(R.id.transferBaggageParkingCV);
            transferBaggageParkingCV.setVisibility(View.GONE);
            departureLoungeLL.setVisibility(View.GONE);
            uberRB.setVisibility(View.GONE);
            lyftRB.setVisibility(View.GONE);
            parkingRentalLL.setVisibility(View.GONE);
            airportTransferLinkTV.setVisibility(View.GONE);
            purchaseBaggageProtection.setVisibility(View.GONE);
            fragment.bindServices(returnDate, flightNumber, flight, result, uiState, rootView, context);
            return;
        }

        // Compute date text for deep-link template variables
        String dateText = "";
        // The template date prefers departure over return and is formatted with
        // ImageUrls.usLocale; with neither date it stays empty.
        if (departureDate != null) {
            dateText = departureDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd", ImageUrls.usLocale));
        } else if (returnDate != null) {
            dateText = returnDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd", ImageUrls.usLocale));
        }
        String airportIata = arrivalAirport == null ? null : arrivalAirport.optString("iata");

        // ────────────────────────────────────────────────────────────────────────
        // Flight delay prediction
        // ────────────────────────────────────────────────────────────────────────
        {
            // Airline ICAO code for the deep links; it is empty when the flight has no
            // transport_airline object or no code.
            String airlineCode = "";
            JSONObject airline = flight.optJSONObject("transport_airline");
            if (airline != null) {
                airlineCode = airline.optString("icao", "");
            }
            airlineCode = AppUtils.nullToDefault(airlineCode, "");

            View lumoLayout = rootView.findViewById(R.id.lumoLayout);
            // The prediction block is skipped when the layout is absent. Otherwise the layout and
            // the no-prediction row start hidden, and the layout is shown only when both the
            // ancillary and a prediction object are present.
            if (lumoLayout != null) {
                lumoLayout.setVisibility(View.GONE);
                View noLumoLL = rootView.findViewById(R.id.noLumoLL);
                noLumoLL.setVisibility(View.GONE);

                if (ancillaries.containsKey("flight_delay_prediction") && flight.has("prediction")) {
                    try {
                        JSONObject prediction = flight.optJSONObject("prediction");
                        if (prediction != null) {
                            lumoLayout.setVisibility(View.VISIBLE);
                            Speedometer delayPredictionSIP = rootView.findViewById(R.id.pointerSpeedometer);

                            // A missing delay_index reads as 0. For example 7 gives a gauge value
                            // of 70, 15 gives 150 clamped to 100, and -3 is raised to 0, so the
                            // gauge reads 0.
                            int index = prediction.optInt("delay_index");
                            // Clamp the delay index and map it to a 0..100 gauge value
                            index = Math.max(0, index);
                            int speed = index * 10;
                            speed = Math.max(0, Math.min(100, speed));

                            GaugeIndicator indicator = new GaugeIndicator(fragment.getContext(), 0);
                            indicator.speed = speed;
                            delayPredictionSIP.setIndicator(indicator);
                            delayPredictionSIP.setVisibility(View.VISIBLE);
                            delayPredictionSIP.setSpeedAt(speed);

                            JSONArray distribution = prediction.optJSONArray("distribution");
                            String risk = prediction.optString("risk", "");
                            if (!AppUtils.isBlank(risk)) {
                                TextView riskLevelTV = rootView.findViewById(R.id.riskLevelTV);
                                riskLevelTV.setText(FlightDetailsFragment.getRiskLabel(fragment.getContext(), risk));
                            }

                            // Fills the four distribution rows from entries 0 to 3 of the
                            // distribution array, which may be null.
                            fragment.bindDelayIndex(R.id.index1TitleTV, 0, distribution, rootView);
                            fragment.bindDelayIndex(R.id.index2TitleTV, 1, distribution, rootView);
                            fragment.bindDelayIndex(R.id.index3TitleTV, 2, distribution, rootView);
                            fragment.bindDelayIndex(R.id.index4TitleTV, 3, distribution, rootView);

                            // The index is already clamped, so this fires only for 0; it hides the
                            // delay-prediction row while the gauge stays shown.
                            if (index <= 0) {
                                rootView.findViewById(R.id.delayPredictionLL).setVisibility(View.GONE);
                            }

                            View lumoLogoIV = rootView.findViewById(R.id.lumoLogoIV);
                            lumoLogoIV.setOnClickListener(new DialogClickListener(fragment, 0));
                        }
                    } catch (Exception ignored) {
                        // Any failure while binding hides the whole prediction layout, even if
                        // parts were already filled.
                        lumoLayout.setVisibility(View.GONE);
                    }
                }
            }

            // Hidden here and shown below only for an airport_transfer offer with a valid web URL.
            airportTransferLinkTV.setVisibility(View.GONE);

            // Transfer ancillary
            boolean isAirportTransferExists = false;
            if (ancillaries.containsKey("airport_transfer")) {
                AncillaryModel offer = ancillaries.get("airport_transfer");
                if (offer != null && AppUtils.isValidWebUrl(offer.url)) {
                    isAirportTransferExists = true;
                    airportTransferLinkTV.setVisibility(View.VISIBLE);
                    TextView titleTV = rootView.findViewById(R.id.title_aiport_transfer);
                    titleTV.setText(offer.name);
                    // The listener gets the offer plus the airport code, both date forms, the
                    // booking reference and the airline code to fill the deep-link template.
                    airportTransferLinkTV.setOnClickListener(new ActionClickListener(fragment, offer, airportIata, departureDateText, dateText, bookingReference, airlineCode, 0));
                }
            }

            // Baggage insurance ancillary
            boolean isPurchaseBaggageProtectionExists = false;
            purchaseBaggageProtection.setVisibility(View.GONE);
            if (ancillaries.containsKey("baggage_insurance")) {
                AncillaryModel offer = ancillaries.get("baggage_insurance");
                if (offer != null && AppUtils.isValidWebUrl(offer.url)) {
                    isPurchaseBaggageProtectionExists = true;
                    purchaseBaggageProtection.setVisibility(View.VISIBLE);
                    TextView titleTV = rootView.findViewById(R.id.title_purchase_baggage_protection);
                    titleTV.setText(offer.name);
                    final AncillaryModel finalOffer = offer;
                    purchaseBaggageProtection.setOnClickListener(new ActionClickListener(fragment, finalOffer, airportIata, departureDateText, dateText, bookingReference, airlineCode, 1));
                }
            }

            // Parking rental ancillary
            boolean isAirportParkingExists = false;
            parkingRentalLL.setVisibility(View.GONE);
            // Parking counts as present, and its row is shown, as soon as the key exists; the URL
            // check only gates the title and click listener. That listener takes the raw dates
            // instead of the booking values.
            if (ancillaries.containsKey("airport_parking_rental")) {
                isAirportParkingExists = true;
                parkingRentalLL.setVisibility(View.VISIBLE);
                AncillaryModel offer = ancillaries.get("airport_parking_rental");
                if (offer != null && AppUtils.isValidWebUrl(offer.url)) {
                    TextView titleTV = rootView.findViewById(R.id.title_parking_rental_tv);
                    titleTV.setText(offer.name);
                    final AncillaryModel finalOffer = offer;
                    parkingRentalLL.setOnClickListener(new app.converter.ActionClickListener(fragment, finalOffer, airportIata, dateText, departureDate, returnDate));
                }
            }

            // The shared card shows if any of the transfer, baggage or parking rows is present.
            rootView.findViewById(R.id.transferBaggageParkingCV)
                    .setVisibility((!isAirportTransferExists && !isPurchaseBaggageProtectionExists && !isAirportParkingExists) ? View.GONE : View.VISIBLE);

            // Lounge ancillary
            if (!GuideDataUtils.isFragmentGone(fragment)) {
                departureLoungeLL.setVisibility(View.GONE);
                boolean isLoungeExists = false;
                if (ancillaries.containsKey("airport_lounge")) {
                    AncillaryModel offer = ancillaries.get("airport_lounge");
                    // The lounge row needs a non-blank arrival IATA code as well as a valid offer
                    // URL; the outcome feeds uiState.hasLounge.
                    if (!AppUtils.isBlank(airportIata) && offer != null && AppUtils.isValidWebUrl(offer.url)) {
                        isLoungeExists = true;
                        departureLoungeLL.setVisibility(View.VISIBLE);
                        final AncillaryModel finalOffer = offer;
                        departureLoungeLL.setOnClickListener(new ActionClickListener(fragment, finalOffer, airportIata, departureDateText, dateText, bookingReference, airlineCode, 2));
                    }
                }
                this.uiState.hasLounge = isLoungeExists;

                // Car services
                if (!GuideDataUtils.isFragmentGone(fragment)) {
                    // Both car-service buttons also require a valid departure location on the
                    // fragment.
                    boolean canUseService = BoundsFactory.isValidLocation(fragment.departureLocation);

                    // Uber ancillary
                    uberRB.setVisibility(View.GONE);
                    boolean isUberExists = false;
                    if (ancillaries.containsKey("car_service_uber") && arrivalAirport != null && canUseService) {
                        // The link comes from three string resources passed to
                        // AppUtils.decryptStrings; a blank result keeps the button hidden and
                        // hasUber false.
                        String appURL = AppUtils.decryptStrings(R.string.ua_sk, R.string.ua_em, R.string.ua_ss, fragment.getContext());
                        if (!AppUtils.isBlank(appURL)) {
                            isUberExists = true;
                            uberRB.setVisibility(View.VISIBLE);
                            uberRB.setOnClickListener(new app.map3.ActionClickListener(fragment, appURL, arrivalAirport, 1));
                        }
                    }
                    this.uiState.hasUber = isUberExists;

                    if (!GuideDataUtils.isFragmentGone(fragment)) {
                        lyftRB.setVisibility(View.GONE);
                        boolean isLyftExists = false;
                        // The second car-service button also needs the named app package
                        // installed, and its listener takes no link.
                        if (ancillaries.containsKey("car_service_lyft") && util.AppUtils.isPackageInstalled(context, "me.lyft.android") && canUseService) {
                            isLyftExists = true;
                            lyftRB.setVisibility(View.VISIBLE);
                            lyftRB.setOnClickListener(new DialogClickListener(fragment, 1));
                        }
                        this.uiState.hasLyft = isLyftExists;

                        // Runs only when the fragment has passed every earlier check, after all
                        // uiState flags are set.
                        fragment.bindServices(returnDate, flightNumber, flight, result, uiState, rootView, context);
                    }
                }
            }
        }
    }
}
