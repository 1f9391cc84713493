/*
 * Fills a transport reservation dialog from a JSON object. bindContent is the entry point: it
 * calls the inherited and local binders in a fixed order and starts JournalTask, ContentLoader and
 * BoundTask through ExecutorHub. A single catch wraps the whole pass, so the first exception ends
 * binding silently and later views keep their layout defaults. Train reservations also get an
 * update button and a disclaimer. The fragment holds the update buttons until onDestroy. A
 * location result with request code 732 opens a maps route toward the departure.
 */
package app.airport;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;

import app.action.MotionProgressListener;
import app.media.ExecutorHub;
import app.loader.ContentLoader;
import app.support2.TripQueries;
import app.task.JournalTask;
import app.util.AppUtils;
import app.util.BoundTask;
import app.util.FontUtils;

import com.ceag.app.R;
import com.velbevik.view.component.police.WaitingButton;

import org.json.JSONObject;

public class TransportDetailFragment extends TransportFragment {
    /**
     * Set in bindContent and cleared in onDestroy, so it is null outside that window;
     * updateTextColors checks for that.
     */
    public TextView updateButton;
    public WaitingButton waitingUpdateButton;

    /**
     * Blank cities get empty text rather than hidden views. For example, departure "Lyon" with a
     * missing arrival gives "Lyon" and "". optString yields "" for an absent key, so a missing key
     * counts as blank.
     */
    public static void bindCityTitles(View currentView, JSONObject jSONObject) {
        String optString = jSONObject.optString("departure_city");
        String optString2 = jSONObject.optString("arrival_city");
        boolean isBlank = AppUtils.isBlank(optString);
        boolean isBlank2 = AppUtils.isBlank(optString2);
        TextView textView = currentView.findViewById(R.id.departureTitleTV);
        TextView textView2 = currentView.findViewById(R.id.arrivalTitleTV);
        if (isBlank || isBlank2) {
            if (!isBlank) {
                textView.setText(optString);
                textView2.setText("");
                return;
            } else if (!isBlank2) {
                textView.setText("");
                textView2.setText(optString2);
                return;
            } else {
                textView2.setText("");
                textView.setText("");
                return;
            }
        }
        textView.setText(optString);
        textView2.setText(optString2);
    }

    @Override
    public final void initViews(View currentView) {
        super.initViews(currentView);
        // This subclass always hides the delete button that the parent layout provides.
        currentView.findViewById(R.id.waitingDeleteBtn).setVisibility(View.GONE);
    }

    @Override
    public void bindDepartureInfo(View view, JSONObject jSONObject) {
        super.bindDepartureInfo(view, jSONObject);
        // The departure info title appears if either the departure is already known or the JSON
        // carries departure info; otherwise it is hidden.
        if (isDepartureKnown() || hasDepartureInfo(jSONObject)) {
            getView().findViewById(R.id.depInfoTitle).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.depInfoTitle).setVisibility(View.GONE);
        }
    }

    @Override
    public final void onPageVisible(boolean z) {
        if (z) {
            // The header title follows the page's visibility flag.
            getView().findViewById(R.id.depInfoHeaderTitle).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.depInfoHeaderTitle).setVisibility(View.GONE);
        }
    }

    @Override
    public final void updateTextColors() {
        super.updateTextColors();
        TextView textView = this.updateButton;
        if (textView != null) {
            // The update button copies the back button's color state list, so both restyle
            // together.
            textView.setTextColor(this.backButton.getTextColors());
        }
    }

    /**
     * Shows the arrival airport name and address, hiding whichever parts are blank or redundant.
     */
    public void bindArrivalInfo(View view, JSONObject jSONObject) {
        String optString = jSONObject.optString("arrival_airport");
        String optString2 = jSONObject.optString("arrival_address");
        boolean isBlank = AppUtils.isBlank(optString);
        boolean isBlank2 = AppUtils.isBlank(optString2);
        TextView textView = view.findViewById(R.id.arrivalCityNameTV);
        TextView textView2 = view.findViewById(R.id.arrivalTerminalNumberTV);
        // Every view is reset to VISIBLE first, so a GONE left by an earlier binding of different
        // JSON does not persist.
        textView.setVisibility(View.VISIBLE);
        textView2.setVisibility(View.VISIBLE);
        View findViewById = view.findViewById(R.id.arrInfoLL);
        View findViewById2 = view.findViewById(R.id.arrivalInfoTitle);
        findViewById.setVisibility(View.VISIBLE);
        findViewById2.setVisibility(View.VISIBLE);
        // With both the name and the address blank, the info block is hidden. The title stays only
        // when a valid arrival airport location exists, presumably for something else under that
        // title.
        if (isBlank && isBlank2) {
            findViewById.setVisibility(View.GONE);
            if (!TransportFragment.getArrivalAirportLocation(jSONObject).isValid()) {
                findViewById2.setVisibility(View.GONE);
                return;
            }
            return;
        }
        // A blank airport name hides only its own line; the address can still appear.
        if (!isBlank) {
            textView.setText(optString);
        } else {
            textView.setVisibility(View.GONE);
        }
        // The address is hidden when it only repeats the airport name
        if (isBlank2 || (!isBlank && optString.equalsIgnoreCase(optString2))) {
            textView2.setVisibility(View.GONE);
        } else {
            // For example, airport "JFK" with address "jfk" hides the address, while "Terminal Rd
            // 1" would be shown.
            textView2.setText(optString2);
        }
    }

    /**
     * The directions row appears only when the departure is known; otherwise it is hidden.
     */
    public final void bindDirections(View view, JSONObject jSONObject) {
        JSONObject optJSONObject = jSONObject.optJSONObject("transport_departure_airport");
        View findViewById = view.findViewById(R.id.uberRB);
        // The uberRB view starts hidden. Only BoundTask receives it, and BoundTask runs only when
        // the resource value is non-blank.
        findViewById.setVisibility(View.GONE);
        if (isDepartureKnown()) {
            view.findViewById(R.id.directionLL).setVisibility(View.VISIBLE);
            String resourceValue = AppUtils.getResourceValue(R.string.ua_sk, R.string.ua_em, R.string.ua_ss, getContext());
            if (!AppUtils.isBlank(resourceValue)) {
                ExecutorHub.execute(new BoundTask(this, findViewById, resourceValue, optJSONObject, 8));
            }
            // The map route button gets ReloadClickListener with 1, while the train update button
            // gets the same class with 0.
            view.findViewById(R.id.mapRouteBtn).setOnClickListener(new ReloadClickListener(this, 1));
            return;
        }
        view.findViewById(R.id.directionLL).setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // trip_transport_dialog must contain every id that the bind methods look up, because each
        // findViewById result is used without a null check.
        return layoutInflater.inflate(R.layout.trip_transport_dialog, viewGroup, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clearing the references lets updateTextColors skip the button after destruction.
        this.updateButton = null;
        this.waitingUpdateButton = null;
    }

    @Override
    public final void onLocationReceived(int i, Location location) {
        super.onLocationReceived(i, location);
        // Only request code 732 opens the route from the received location to departureLocation
        // and departureAirport; other codes are handled only by the parent.
        if (i == 732) {
            TripQueries.openMapsRoute(location, this.departureLocation, this.departureAirport, this);
        }
    }

    @Override
    public void bindContent(View view, JSONObject jSONObject) {
        try {
            String optString = jSONObject.optString("transport_type");
            ((ImageView) view.findViewById(R.id.travelHeaderIV)).setImageResource(AppUtils.getVehicleIconRes(optString));
            TextView textView = view.findViewById(R.id.iconTransportMode);
            textView.setText(AppUtils.getVehicleIconCode(optString));
            textView.setTypeface(FontUtils.getIconTypeface(view.getContext()));
            boolean bindCompanyLogo = TransportFragment.bindCompanyLogo(view, jSONObject);
            bindCreator(view, jSONObject);
            boolean bindTransportNumber = TransportFragment.bindTransportNumber(view, jSONObject);
            String reservationReference = app.util3.AppUtils.getReservationReference(jSONObject);
            boolean isBlank = AppUtils.isBlank(reservationReference);
            if (!isBlank) {
                TextView textView2 = view.findViewById(R.id.reservationRefTV);
                textView2.setText(reservationReference);
                textView2.setOnLongClickListener(new TextLongClickListener(this, textView2, 4));
            } else {
                view.findViewById(R.id.reservationContainer).setVisibility(View.GONE);
            }
            String optString2 = jSONObject.optString("arrival_city");
            bindCityTitles(view, jSONObject);
            TransportFragment.bindDeparture(view, jSONObject);
            bindDepartureInfo(view, jSONObject);
            TransportFragment.bindArrival(view, jSONObject);
            bindArrivalInfo(view, jSONObject);
            // JournalTask is told whether any of the company logo, transport number or reservation
            // reference was shown.
            ExecutorHub.execute(new JournalTask(this, jSONObject, bindCompanyLogo || bindTransportNumber || !isBlank, 7));
            TransportFragment.bindDuration(false, jSONObject, view);
            // The result of bindComments is passed on to ContentLoader.
            boolean bindComments = bindComments(view, jSONObject);
            bindCarModel(view, jSONObject);
            ExecutorHub.execute(new ContentLoader(this, jSONObject, view, bindComments, 5));
            bindActions(view, jSONObject);
            bindDirections(view, jSONObject);
            // Arrival weather loads for every variant except TripTransferFragment.
            if (!(this instanceof TripTransferFragment)) {
                loadWeather(TransportFragment.getArrivalAirportLocation(jSONObject), optString2, R.id.weatherArrivalView);
            }
            view.findViewById(R.id.shareBtn).setVisibility(View.GONE);
            this.waitingUpdateButton = view.findViewById(R.id.waitingUpdateBtn);
            // Matching is case-insensitive, so "train" and "TRAIN" also enable the update button
            // and the disclaimer.
            boolean equalsIgnoreCase = "Train".equalsIgnoreCase(jSONObject.optString("transport_type"));
            this.updateButton = view.findViewById(R.id.updateBtn);
            if (equalsIgnoreCase) {
                this.waitingUpdateButton.setVisibility(View.VISIBLE);
                // stopLoading puts the waiting button in its idle state before it becomes
                // clickable.
                this.waitingUpdateButton.stopLoading();
                this.waitingUpdateButton.setOnClickListener(new ReloadClickListener(this, 0));
            } else {
                this.waitingUpdateButton.setVisibility(View.GONE);
            }
            ((MotionLayout) view.findViewById(R.id.transportMotionLayout)).setTransitionListener(new MotionProgressListener(this, 5));
            if (equalsIgnoreCase) {
                view.findViewById(R.id.disclaimerTV).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.disclaimerTV).setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }
}
