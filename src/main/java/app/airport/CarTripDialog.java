/*
 * Shows a car trip from a JSON message: header and icon, reservation reference, cities, departure
 * and arrival times and details, duration, notes, actions, direction panels and weather. Beside
 * the base fragment's own action helper it keeps a second helper, tracker2. startTracking replaces
 * that helper with a new one, onDestroy releases it, dialog button callbacks feed it after the
 * base handling, and the arrival route button starts it through DirectionClickListener. Location
 * results with id 732 and 733 open a maps route to the departure or the arrival point. Some
 * binding is queued on the main thread as tasks instead of being done in bindContent itself.
 */
package app.airport;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;

import app.action.ActionHelper;
import app.journal.ui.BackgroundTask;
import app.loader.ContentLoader;
import app.media.ExecutorHub;
import app.action.MotionProgressListener;
import app.map3.ActionClickListener;
import app.support2.TripQueries;
import app.task.JournalTask;
import app.util.AppUtils;
import app.util.BoundTask;
import app.util.BoundsFactory;
import app.util.FontUtils;

import com.ceag.app.R;

import org.json.JSONObject;

/**
 * Car transport fragment class
 */
public class CarTripDialog extends TransportFragment {

    /**
     * Second action helper, null until startTracking runs. In this class it is always released
     * before it is replaced or set to null.
     */
    public ActionHelper tracker2;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trip_car_dialog, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ActionHelper.release(tracker2);
        tracker2 = null;
    }

    @Override
    public final void onLocationReceived(int id, Location loc) {
        super.onLocationReceived(id, loc);
        // Id 732 routes from the received location to the departure point and name, and id 733 to
        // the arrival point and name. Any other id gets only the base handling.
        if (id == 732) {
            TripQueries.openMapsRoute(loc, departureLocation, departureAirport, this);
        } else if (id == 733) {
            TripQueries.openMapsRoute(loc, arrivalLocation, arrivalAirport, this);
        }
    }

    @Override
    public final void onPositiveBtnClick(int id, String tag, Object user) {
        super.onPositiveBtnClick(id, tag, user);
        // Dialog button results go to tracker2 after the base handling, which answers the
        // fragment's own helper.
        ActionHelper.handlePositive(id, this, tracker2);
    }

    @Override
    public final void onPageVisible(boolean state) {
        // Toggle the departure information header
        if (state) {
            // getView() must be non-null here, so this works only while the fragment's view
            // exists. It toggles the departure header title and nothing else.
            final View tv = getView().findViewById(R.id.depInfoHeaderTitle);
            tv.setVisibility(View.VISIBLE);
        } else {
            final View tv = getView().findViewById(R.id.depInfoHeaderTitle);
            tv.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onNegativeBtnClick(int id, String tag, Object user) {
        // Same order as the positive button: base handling first, then tracker2.
        super.onNegativeBtnClick(id, tag, user);
        ActionHelper.handleNegative(id, this, tracker2);
    }

    @Override
    public final void onNeutralBtnClick(int id, String tag, Object user) {
        super.onNeutralBtnClick(id, tag, user);
        ActionHelper.handleNeutral(id, this, tracker2);
    }

    @Override
    public final void startTracking() {
        // Base tracking starts first. The old tracker2 is released so that only one second helper
        // is live.
        super.startTracking();
        ActionHelper.release(tracker2);
        // Each call raises the radius field by 10 and passes the new value, so a field at 50 gives
        // 60 on the first call and 70 on the next. The other arguments are fixed.
        tracker2 = new ActionHelper(
                radius += 10,
                2460000,
                false,
                new GlideRegistry(this, 2),
                this);
    }

    @Override
    public final void bindContent(View view, JSONObject json) {
        try {
            // Context taken from the passed view, used below for the icon typeface.
            final Context ctx = view.getContext();

            // Trip creator info
            bindCreator(view, json);

            // Company logo
            final boolean logoLoaded = bindCompanyLogo(view, json);

            // Transport number
            boolean isOk = bindTransportNumber(view, json);

            // Reservation reference
            TextView valueView;
            // The reference reuses transportNumberContainer and its value view, and a blank
            // reference hides that container.
            final String code = app.util3.AppUtils.getReservationReference(json);
            final boolean hasReservation = !AppUtils.isBlank(code);
            if (hasReservation) {
                final View cont = view.findViewById(R.id.transportNumberContainer);
                cont.setVisibility(View.VISIBLE);
                valueView = view.findViewById(R.id.transportNumberValueTV);
                valueView.setText(code);
                // Mode 0 makes a long press copy the displayed reference through this fragment's
                // copy callback.
                valueView.setOnLongClickListener(new TextLongClickListener(this, valueView, 0));
            } else {
                final View cont = view.findViewById(R.id.transportNumberContainer);
                cont.setVisibility(View.GONE);
            }

            // Car modelName
            boolean hasModel = bindCarModel(view, json);

            // Car logo
            final String fuelType = json.optString("transport_type");
            // "transport_type" selects both the header image and the icon font glyph, so the two
            // always change together.
            final ImageView iv = view.findViewById(R.id.travelHeaderIV);
            iv.setImageResource(AppUtils.getVehicleIconRes(fuelType));

            // Set Vehicle icon
            final TextView icView = view.findViewById(R.id.iconTransportMode);
            icView.setText(AppUtils.getVehicleIconCode(fuelType));
            icView.setTypeface(FontUtils.getIconTypeface(ctx));

            // Departure city & arrival city
            final String dpCity = json.optString("departure_city");
            final String arCity = json.optString("arrival_city");
            final TextView tv1 = view.findViewById(R.id.departureTitleTV);
            tv1.setText(AppUtils.nullToDefault(dpCity, ""));
            final TextView tv2 = view.findViewById(R.id.arrivalTitleTV);
            tv2.setText(AppUtils.nullToDefault(arCity, ""));

            // Show departure date and time
            bindDeparture(view, json);

            // Show departure information
            super.bindDepartureInfo(view, json);

            // The departure title is hidden only when the departure point is unknown and the JSON
            // has no departure info. It is looked up in the fragment's root view through
            // getView(), not in the passed view, so the fragment view must already exist.
            if (!isDepartureKnown() && !hasDepartureInfo(json)) {
                final View title = getView().findViewById(R.id.depInfoTitle);
                title.setVisibility(View.GONE);
            } else {
                final View title = getView().findViewById(R.id.depInfoTitle);
                title.setVisibility(View.VISIBLE);
            }

            // Show arrival date and time
            bindArrival(view, json);

            // Show arrival information, arrival airport and terminal
            bindArrivalInfo(view, json);

            // Show trip duration
            boolean allHidden = logoLoaded || isOk || hasReservation || hasModel;
            // The flag is true when any of the logo, transport number, reservation or car model
            // steps reported true. JournalTask receives it with code 7 and is queued for the main
            // thread.
            ExecutorHub.postOnMainThread(new JournalTask(this, json, allHidden, 7));
            bindDuration(true, json, view);

            // Show trip notes
            boolean notesVisible = bindComments(view, json);

            // The notes result goes to ContentLoader with code 3, queued the same way.
            ExecutorHub.postOnMainThread(new ContentLoader(this, json, view, notesVisible, 3));
            bindActions(view, json);

            // Show departure direction panel
            bindDepartureDirections(view, json);

            // Show arrival direction panel
            bindArrivalDirections(view, json);

            // Load weather panels
            loadWeather(getDepartureAirportLocation(json), dpCity, R.id.weatherDepartureView);
            // Each weather panel gets its airport location and its city name from the JSON.
            loadWeather(getArrivalAirportLocation(json), arCity, R.id.weatherArrivalView);

            // Share business trip
            view.findViewById(R.id.shareBtn).setVisibility(View.GONE);

            MotionLayout layout = view.findViewById(R.id.transportMotionLayout);
            layout.setTransitionListener(new MotionProgressListener(this, 3));

        } catch (Exception ignored) {
        }
    }

    /**
     * The arrival block is hidden when both "arrival_airport" and "arrival_address" are blank;
     * otherwise each blank value hides only its own row.
     */
    public final void bindArrivalInfo(View view, JSONObject json) {
        final String ARepr = json.optString("arrival_airport");
        final String AddReps = json.optString("arrival_address");
        boolean noARepr = AppUtils.isBlank(ARepr);
        boolean noAddresses = AppUtils.isBlank(AddReps);
        if (noARepr && noAddresses) {
            final View cont = view.findViewById(R.id.arrInfoLL);
            cont.setVisibility(View.GONE);
        } else {
            final View cont = view.findViewById(R.id.arrInfoLL);
            cont.setVisibility(View.VISIBLE);
            if (!noARepr) {
                final TextView tv = view.findViewById(R.id.arrivalCityNameTV);
                tv.setText(ARepr);
            } else {
                final View tv = view.findViewById(R.id.arrivalCityNameTV);
                tv.setVisibility(View.GONE);
            }

            if (!noAddresses) {
                // Example: airport "Central Station" and address "central station" match ignoring
                // case, so only the airport row is shown.
                if (!noARepr && ARepr.equalsIgnoreCase(AddReps)) {
                    final View tv = view.findViewById(R.id.arrivalTerminalNumberTV);
                    tv.setVisibility(View.GONE);
                } else {
                    final TextView tv = view.findViewById(R.id.arrivalTerminalNumberTV);
                    tv.setText(AddReps);
                }
            } else {
                final View tv = view.findViewById(R.id.arrivalTerminalNumberTV);
                tv.setVisibility(View.GONE);
            }
        }
        // The title uses a wider test than the block: it stays visible while arrivalLocation or
        // the arrivalAirport field is set, even when both JSON strings are blank.
        boolean isHidden = (noARepr && noAddresses && !BoundsFactory.hasLocation(arrivalLocation) && AppUtils.isBlank(arrivalAirport));
        if (isHidden) {
            final View title = view.findViewById(R.id.arrInfoTitle);
            title.setVisibility(View.GONE);
        } else {
            final View title = view.findViewById(R.id.arrInfoTitle);
            title.setVisibility(View.VISIBLE);
        }
    }

    public final void bindArrivalDirections(View view, JSONObject json) {
        final View btn = view.findViewById(R.id.directionArrLL);
        // The ride button starts hidden. This method sets its click listener and queues
        // BackgroundTask for it only when decryptStrings returns a non-blank value.
        final View view1 = btn.findViewById(R.id.uberRB);
        view1.setVisibility(View.GONE);
        // The panel stays only when an arrival point or an arrival airport name is known;
        // otherwise the whole directionArrLL view is hidden.
        if (BoundsFactory.hasLocation(arrivalLocation)
                || !AppUtils.isBlank(arrivalAirport)) {
            final String key = AppUtils.decryptStrings(R.string.ua_sk, R.string.ua_em, R.string.ua_ss, getContext());
            if (!AppUtils.isBlank(key)) {
                view1.setOnClickListener(new ActionClickListener(this, json, key, 4));
                ExecutorHub.postOnMainThread(new BackgroundTask(this, view1, 8));
            }

            final View btn1 = btn.findViewById(R.id.mapRouteBtn);
            // Mode 1 starts tracker2 on click.
            btn1.setOnClickListener(new DirectionClickListener(this, 1));

        } else {
            final View btn2 = view.findViewById(R.id.directionArrLL);
            btn2.setVisibility(View.GONE);
        }

    }

    public final void bindDepartureDirections(View view, JSONObject json) {
        // Show buttons
        final View btn = view.findViewById(R.id.directionDepLL);
        final View view1 = btn.findViewById(R.id.uberRB);
        view1.setVisibility(View.GONE);
        // The departure panel depends only on isDepartureKnown. Unlike the arrival panel, no click
        // listener is set on the ride button here; BoundTask gets the view, the JSON and the
        // decryptStrings result.
        if (isDepartureKnown()) {
            final String key = AppUtils.decryptStrings(R.string.ua_sk, R.string.ua_em, R.string.ua_ss, getContext());
            if (!AppUtils.isBlank(key)) {
                ExecutorHub.postOnMainThread(new BoundTask(this, view1, json, key));
            }

            final View btn1 = btn.findViewById(R.id.mapRouteBtn);
            // Mode 0 starts the base fragment's actionHelper on click.
            btn1.setOnClickListener(new DirectionClickListener(this, 0));

        } else {
            final View btn2 = view.findViewById(R.id.directionDepLL);
            btn2.setVisibility(View.GONE);
        }
    }

}
