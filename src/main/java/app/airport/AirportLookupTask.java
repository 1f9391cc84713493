/*
 * Decides whether a flight's airport has a guide and, from that, either opens a full-screen
 * PridaTroFragment dialog or opens directions to the flight's coordinates. The constructor
 * captures the flight fields, and both methods later read them. loadInBackground must run first,
 * because its Boolean result is what onRelease receives. A true result leads to the dialog, with
 * the fields passed as arguments. A false result leads to the directions URL, and a null result
 * leads to neither.
 */
package app.airport;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.dialogs.DialogFragmentBase;
import app.geo.GeoPoint;
import app.guide.util.GuideDataUtils;
import app.media.BasePlayer;
import app.nav.NavigationHelper;
import app.support2.TripQueries;
import app.time.TimeUtils;
import app.util.AppUtils;
import pridatro.PridaTroFragment;

import com.ceag.app.R;

import java.time.OffsetDateTime;
import java.util.Locale;

public final class AirportLookupTask extends BasePlayer {
    public final FlightDetailsFragment host;
    public final String iataCode;
    public final String delayInfo;
    public final String estimatedDepartureGate;
    public final OffsetDateTime departureDate;
    public final String gate;
    public final String terminal;
    public final boolean isArrival;
    public final int previousFlightId;
    public final GeoPoint flight;

    public AirportLookupTask(FlightDetailsFragment host,
                      String iataCode,
                      String delayInfo,
                      String estimatedDepartureGate,
                      OffsetDateTime departureDate,
                      String gate,
                      String terminal,
                      boolean isArrival,
                      int previousFlightId,
                      GeoPoint flight,
                      String cacheKey) {
        this.host = host;
        this.iataCode = iataCode;
        this.delayInfo = delayInfo;
        this.estimatedDepartureGate = estimatedDepartureGate;
        this.departureDate = departureDate;
        this.gate = gate;
        this.terminal = terminal;
        this.isArrival = isArrival;
        this.previousFlightId = previousFlightId;
        this.flight = flight;

    }

    @Override
    public final Object loadInBackground() {
        // A blank IATA code skips the lookup and returns false, which leads to the directions
        // branch.
        if (AppUtils.isBlank(iataCode)) {
            return false;
        }
        // For example, "CDG" becomes "cdg_airport". Locale.ROOT keeps the lowercasing the same on
        // every device locale; the Turkish locale, for instance, would change "I".
        String lookupKey = iataCode.toLowerCase(Locale.ROOT) + "_airport";

        // The guide is selected only when allFlagsSet returns true for this key with the flags
        // (false, true, false).
        if (app.poi2.GuideDao.allFlagsSet(lookupKey, false, true, false,
                host.getAppState())) {
            app.poi2.GuideDao.selectGuide(lookupKey, host.getAppState());
            return true;
        }
        return false;
    }

    @Override
    public final void onRelease(Object result) {
        // A null result makes onRelease return without opening anything, just as a detached host
        // does.
        Boolean isAirport = (Boolean) result;
        Fragment fragment = host;
        if (GuideDataUtils.isFragmentGone(fragment)) {
            return;
        }
        if (isAirport == null) {
            return;
        }
        if (isAirport) {
            FragmentManager manager = fragment.getChildFragmentManager();
            // Dismissing any dialog with the same tag first keeps only one instance open in the
            // child fragment manager.
            DialogFragmentBase.dismissByTag(manager, PridaTroFragment.class.toString());
            PridaTroFragment dialog = new PridaTroFragment();
            dialog.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);

            Bundle args = new Bundle();
            args.putString("iata", iataCode);
            args.putString("delay_info", delayInfo);
            args.putString("estimated_departureGate", estimatedDepartureGate);
            // The date travels in the Bundle as epoch seconds, converted by TimeUtils.
            args.putLong("departure_date", TimeUtils.toEpochSeconds(departureDate));
            args.putString("gate", gate);
            args.putString("terminal", terminal);
            args.putBoolean("is_arrival", isArrival);
            args.putInt("previous_flight_id", previousFlightId);

            dialog.setArguments(args);

            // The tag must match the one used in dismissByTag so that a later call can find and
            // replace this dialog.
            dialog.show(manager, PridaTroFragment.class.toString());
        } else {
            // No airport guide available: open directions instead
            String url = TripQueries.buildDirectionsUrl(null,
                    flight.getCoordinates(),
                    null);
            NavigationHelper.openUrlWithFallback(fragment.getActivity(), url);
        }
    }
}
