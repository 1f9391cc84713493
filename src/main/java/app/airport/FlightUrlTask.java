/*
 * Fills an ancillary offer's URL template with the arrival airport, arrival date and time, and the
 * main trip's end date and time, then opens the result in a WebViewDialog. loadInBackground builds
 * and checks the string. onRelease shows it only while the fragment is present and the string is
 * not blank.
 */
package app.airport;

import android.content.Context;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import app.media.BasePlayer;
import app.util.AppUtils;
import app.remote.ImageUrls;
import app.guide.util.GuideDataUtils;
import app.webdialog.WebViewDialog;
import app.database.DatabaseHelper2;
import app.poi2.Currency2;
import app.ancillary.AncillaryModel;

/**
 * Builds an ancillary URL in the background by filling the airport and date placeholders,
 * then opens the WebViewDialog on the main thread.
 */
public final class FlightUrlTask extends BasePlayer {

    public final FlightDetailsFragment fragment;
    public final Context context;
    public final AncillaryModel offer;
    public final String arrivalAirport;
    public final String arrivalDate;
    public final String arrivalTime;

    public FlightUrlTask(FlightDetailsFragment fragment, Context context, AncillaryModel offer, String arrivalAirport, String arrivalDate, String arrivalTime) {
        this.fragment = fragment;
        this.context = context;
        this.offer = offer;
        this.arrivalAirport = arrivalAirport;
        this.arrivalDate = arrivalDate;
        this.arrivalTime = arrivalTime;
    }

    @Override
    public final Object loadInBackground() {
        try {
            DatabaseHelper2 databaseHelper = DatabaseHelper2.getInstance(context);
            String url = offer.url;
            // arrivalAirport goes in unchecked, so a null makes String.replace throw and the catch
            // returns the raw template.
            url = url.replace("---a_d_iata---", arrivalAirport);
            url = url.replace("---f_d_date---", AppUtils.isBlank(arrivalDate) ? "" : arrivalDate);
            url = url.replace("---f_d_time---", AppUtils.isBlank(arrivalTime) ? "" : arrivalTime);
            // The return placeholders come from the main trip end: yyyy-MM-dd for the date and
            // 24-hour HH:mm for the time, so 9:05 pm becomes 21:05. If the end is null, format
            // throws and the catch applies.
            OffsetDateTime tripEndDate = com.bumptech.glide.TripHelper.getMainTripEnd(databaseHelper);
            Locale locale = ImageUrls.usLocale;
            url = url.replace("---f_r_date---", tripEndDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd", locale)));
            url = url.replace("---f_r_time---", tripEndDate.format(DateTimeFormatter.ofPattern("HH:mm", locale)));
            Currency2 selected = Currency2.loadCached(databaseHelper);
            String currencyCode = selected != null ? selected.name : "";
            String docID = com.bumptech.glide.TripHelper.getMainTripIdentifier(databaseHelper);
            // Trip-specific fields are filled first; replacePlaceholders then handles the currency
            // code and the main trip identifier.
            return AppUtils.validUrlOrEmpty(AppUtils.replacePlaceholders(url, currencyCode, docID, context));
        } catch (Exception e) {
            // Same fallback as the sibling task: the unfilled template passed through
            // validUrlOrEmpty.
            return AppUtils.validUrlOrEmpty(offer.url);
        }
    }

    @Override
    public final void onRelease(Object o) {
        String url = (String) o;
        // Nothing opens for a blank URL or a detached fragment.
        if (GuideDataUtils.isFragmentGone(fragment) || AppUtils.isBlank(url)) {
            return;
        }
        WebViewDialog.showWithFlag(-1, url, true, fragment.getChildFragmentManager());
    }
}
