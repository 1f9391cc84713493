/*
 * Turns an ancillary offer's URL template into a concrete link and opens it in a WebViewDialog.
 * loadInBackground substitutes the route, departure airport, airline, flight number and departure
 * date placeholders, then lets AppUtils.replacePlaceholders fill in the currency and main-trip
 * values. onRelease receives that string and shows the dialog unless the fragment has gone or the
 * string is blank.
 */
package app.airport;

import android.content.Context;

import app.media.BasePlayer;
import app.util.AppUtils;
import app.guide.util.GuideDataUtils;
import app.webdialog.WebViewDialog;
import app.database.DatabaseHelper2;
import app.poi2.Currency2;
import app.ancillary.AncillaryModel;

/**
 * Builds an ancillary URL in the background by filling the booking, flight and departure placeholders,
 * then opens the WebViewDialog on the main thread.
 */
public final class CheckInUrlTask extends BasePlayer {

    public final FlightDetailsFragment fragment;
    public final Context context;
    public final AncillaryModel offer;
    public final String routeNumber;
    public final String departureAirport;
    public final String airline;
    public final String flightNumber;
    public final String departureDate;

    public CheckInUrlTask(FlightDetailsFragment fragment, Context context, AncillaryModel offer, String routeNumber, String departureAirport, String airline, String flightNumber, String departureDate) {
        this.fragment = fragment;
        this.context = context;
        this.offer = offer;
        this.routeNumber = routeNumber;
        this.departureAirport = departureAirport;
        this.airline = airline;
        this.flightNumber = flightNumber;
        this.departureDate = departureDate;
    }

    @Override
    public final Object loadInBackground() {
        try {
            DatabaseHelper2 databaseHelper = DatabaseHelper2.getInstance(context);
            // A blank flight number or date becomes an empty string. departureAirport and airline
            // go in unchanged, so a null value makes String.replace throw and the catch below
            // takes over.
            String url = offer.url;
            url = url.replace("---rn---", AppUtils.nullToDefault(routeNumber, ""));
            url = url.replace("---dep_air_iata---", departureAirport);
            url = url.replace("---airline---", airline);
            url = url.replace("---flight_num---", AppUtils.isBlank(flightNumber) ? "" : flightNumber);
            url = url.replace("---dep_date---", AppUtils.isBlank(departureDate) ? "" : departureDate);
            // The currency code is empty when no currency is cached.
            Currency2 selected = Currency2.loadCached(databaseHelper);
            String currencyCode = selected != null ? selected.name : "";
            String docID = com.bumptech.glide.TripHelper.getMainTripIdentifier(databaseHelper);
            return AppUtils.validUrlOrEmpty(AppUtils.replacePlaceholders(url, currencyCode, docID, context));
        } catch (Exception e) {
            // The fallback passes the raw template, placeholders still in place, through the same
            // URL check.
            return AppUtils.validUrlOrEmpty(offer.url);
        }
    }

    @Override
    public final void onRelease(Object o) {
        String url = (String) o;
        // A blank URL or a detached fragment opens nothing.
        if (GuideDataUtils.isFragmentGone(fragment) || AppUtils.isBlank(url)) {
            return;
        }
        WebViewDialog.showWithFlag(-1, url, true, fragment.getChildFragmentManager());
    }
}
