/*
 * Abstract fragment that shows the details of one transport booking parsed from the "mess"
 * argument. onViewCreated looks up the toolbar views through initViews, fills the departure and
 * arrival name and coordinate fields from the JSON, then passes the JSON to the subclass's
 * bindContent. bindContent builds the screen from the static and instance bind helpers below, each
 * of which shows, fills or hides layout rows based on JSON keys. startTracking creates an
 * ActionHelper, and the dialog button callbacks pass it to the matching handler. onDestroy
 * releases that helper and clears the view and location fields.
 */
package app.airport;

import views.CreatorBadgeHolder;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.action.ActionHelper;
import app.action.ActionConfig;
import adapters.TravelerListAdapter;
import mediasession.CallbackDispatcher;
import androidx.core.content.ContextCompat;
import app.dialogs.BaseDataFragment;
import app.dispatch3.CallbackHandler;
import app.media.ExecutorHub;
import app.geo.GeoPoint;
import app.guide.util.AppPaths;
import app.guide.util.GuideDataUtils;
import app.imagemenu.ImageLoader;
import app.journal.ui2.ActionTask;
import app.location.worker.TravelHelper;
import app.trip.order.MultiActionClickListener;
import app.remote.ImageUrls;
import app.events.DialogResult;
import app.map3.ActionClickListener;
import app.support2.AppUtils2;
import app.traveler.TravelerItem;
import app.sync2.TripUtils;
import app.util.AppUtils;
import app.util.BoundsFactory;
import app.util.MultiTaskRunner;
import app.util.UserSession;
import app.loader.ContentLoader;
import app.webdialog.TaskCompletionHandler;

import com.ceag.app.R;
import com.velbevik.view.component.list.LinearLayoutListView;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.fragment.weather.WeatherView;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must implement bindContent; the location and airport fields below are filled in
 * onViewCreated before bindContent runs and are set to null again in onDestroy.
 */
public abstract class TransportFragment extends BaseDataFragment {

    public MotionLayout motionLayout;
    public TextView backButton, shareButton, editButton, deleteButton;

    /**
     * Set from getDepartureAirportLocation and getArrivalAirportLocation in onViewCreated;
     * bindMapRoute, isDepartureKnown and the ride link in onLocationReceived read
     * departureLocation.
     */
    public Location departureLocation, arrivalLocation;
    /**
     * Raw departure_airport and arrival_airport values read with optString in onViewCreated;
     * isDepartureKnown checks departureAirport for blankness.
     */
    public String departureAirport, arrivalAirport;

    /**
     * Created lazily by bindCreator; onViewCreated sets it back to null, so each new view gets its
     * own holder.
     */
    public CreatorBadgeHolder creatorBadge;

    public int loadingState;

    /**
     * Resolved once in onCreate from the ultraLightGreyColor and darkGreyColor resources.
     */
    public int ultraLightGreyColor, darkGreyColor;
    /**
     * Replaced on each startTracking call and released in onDestroy; the three dialog button
     * callbacks pass it to the matching ActionHelper handler.
     */
    public ActionHelper actionHelper;

    /**
     * Uses the nested transport_departure_airport object's latitude and longitude when
     * TravelHelper.isValidLatLng accepts them. Otherwise it returns the flat departure_lat and
     * departure_lng fields, each defaulting to -500 when missing. That fallback point is returned
     * without validation, so callers check it themselves, as bindMapRoute does through
     * BoundsFactory.
     */
    public static GeoPoint getDepartureAirportLocation(org.json.JSONObject messageJson) {
        org.json.JSONObject departureAirport = messageJson.optJSONObject("transport_departure_airport");
        if (departureAirport != null) {
            // No default is passed here, unlike the arrival variant, so a missing key yields NaN
            // from optDouble; that NaN then goes to isValidLatLng.
            double lat = departureAirport.optDouble("latitude");
            double lon = departureAirport.optDouble("longitude");
            if (TravelHelper.isValidLatLng(lat, lon)) {
                return new GeoPoint(lat, lon);
            }
        }

        return new GeoPoint(messageJson.optDouble("departure_lat", -500), messageJson.optDouble("departure_lng", -500));
    }

    /**
     * Same lookup as the departure variant: transport_arrival_airport first, then arrival_lat and
     * arrival_lng, with -500 as the default for every missing coordinate, including those inside
     * the nested object.
     */
    public static GeoPoint getArrivalAirportLocation(org.json.JSONObject messageJson) {
        org.json.JSONObject arrivalAirport = messageJson.optJSONObject("transport_arrival_airport");
        if (arrivalAirport != null) {
            double lat = arrivalAirport.optDouble("latitude", -500);
            double lon = arrivalAirport.optDouble("longitude", -500);
            if (TravelHelper.isValidLatLng(lat, lon)) {
                return new GeoPoint(lat, lon);
            }
        }

        return new GeoPoint(messageJson.optDouble("arrival_lat", -500), messageJson.optDouble("arrival_lng", -500));
    }

    /**
     * Reads the mess string argument, with an empty default, and parses it through
     * AppUtils.parseJsonSafe each time it is called; onViewCreated calls it once and passes the
     * result on to bindContent.
     */
    public final org.json.JSONObject getMessageJson() {
        return AppUtils.parseJsonSafe(GuideDataUtils.getStringOrDefault("mess", "", getArguments()));
    }

    /**
     * Called once, at the end of onViewCreated, after departureLocation, arrivalLocation and the
     * airport names are set, so implementations can rely on those fields and on isDepartureKnown.
     */
    public abstract void bindContent(View view, org.json.JSONObject jsonObject);

    /**
     * True when either departure text is non-blank or isDepartureKnown holds; isDepartureKnown
     * reads fields that onViewCreated fills, so the result depends on that having run.
     */
    public boolean hasDepartureInfo(org.json.JSONObject messageJson) {
        return !AppUtils.isBlank(messageJson.optString("departure_airport"))
                || !AppUtils.isBlank(messageJson.optString("departure_address"))
                || isDepartureKnown();
    }

    /**
     * Overridable view lookup. bindActions needs editButton and deleteButton to be set here, and
     * updateTextColors needs backButton; the back button's click goes to TransportClickListener
     * with action 0.
     */
    public void initViews(View view) {
        motionLayout = view.findViewById(R.id.transportMotionLayout);
        view.findViewById(R.id.backBtn).setOnClickListener(new TransportClickListener(this, 0));
        backButton = view.findViewById(R.id.backBtn);
        shareButton = view.findViewById(R.id.shareBtn);
        editButton = view.findViewById(R.id.editBtn);
        deleteButton = view.findViewById(R.id.deleteBtn);
    }

    public void onPageVisible(boolean b) {

    }

    /**
     * Whatever the JSON contains, the badge view ends up GONE; the holder is only created when
     * none exists yet.
     */
    public final void bindCreator(View view, org.json.JSONObject messageJson) {
        if (creatorBadge == null) {
            // Created once per view and reused on later binds.
            creatorBadge = new CreatorBadgeHolder(view, 1);
        }
        CreatorBadgeHolder badge = creatorBadge;
        messageJson.optString("creator_type");
        badge.badgeView.setVisibility(View.GONE);
    }

    /**
     * Shows the departure airport and address rows and hides each blank one. The address row is
     * also hidden when it repeats the airport name ignoring case, e.g. airport "JFK" and address
     * "jfk" show a single line.
     */
    public void bindDepartureInfo(View view, org.json.JSONObject messageJson) {
        if (!hasDepartureInfo(messageJson)) {
            view.findViewById(R.id.depInfoLL).setVisibility(View.GONE);
            return;
        }

        String departureAirport = messageJson.optString("departure_airport");
        String departureAddress = messageJson.optString("departure_address");

        boolean isAirportBlank = AppUtils.isBlank(departureAirport);
        boolean isAddressBlank = AppUtils.isBlank(departureAddress);

        // Both texts can be blank here only when hasDepartureInfo passed through isDepartureKnown
        // alone; with nothing to print, the block is hidden anyway.
        if (isAirportBlank && isAddressBlank && isDepartureKnown()) {
            view.findViewById(R.id.depInfoLL).setVisibility(View.GONE);
        } else {
            if (isAirportBlank) {
                view.findViewById(R.id.departureCityNameTV).setVisibility(View.GONE);
            } else {
                ((TextView)view.findViewById(R.id.departureCityNameTV)).setText(departureAirport);
            }

            if (isAddressBlank) {
                view.findViewById(R.id.departureTerminalNumberTV).setVisibility(View.GONE);
            } else {
                if (!isAirportBlank && departureAirport.equalsIgnoreCase(departureAddress)) {
                    view.findViewById(R.id.departureTerminalNumberTV).setVisibility(View.GONE);
                } else {
                    ((TextView)view.findViewById(R.id.departureTerminalNumberTV)).setText(departureAddress);
                }
            }
        }
    }

    /**
     * Returns true when a company, a transport number or both were shown. Both present fills both
     * texts. Only a company hides the number container. Only a number hides the company text. Both
     * blank hides the whole row and returns false.
     */
    public static boolean bindTransportNumber(View view, org.json.JSONObject messageJson) {
        boolean ret = false;
        boolean isCompanyBlank = AppUtils.isBlank(messageJson.optString("airline_company"));
        boolean isTransportNumberBlank = AppUtils.isBlank(messageJson.optString("transport_number"));

        // Every part starts VISIBLE so that each branch below only has to hide the parts it does
        // not fill.
        view.findViewById(R.id.transportNumberContainer).setVisibility(View.VISIBLE);

        view.findViewById(R.id.transportNumberValueTV).setVisibility(View.VISIBLE);
        view.findViewById(R.id.companyValueTV).setVisibility(View.VISIBLE);
        view.findViewById(R.id.compNumberTL).setVisibility(View.VISIBLE);
        if (isCompanyBlank || isTransportNumberBlank) {
            if (AppUtils.isBlank(messageJson.optString("airline_company")) && AppUtils.isBlank(messageJson.optString("transport_number"))) {
                view.findViewById(R.id.compNumberTL).setVisibility(View.GONE);
                view.findViewById(R.id.transportNumberContainer).setVisibility(View.GONE);
                return ret;
            } else if (!isCompanyBlank) {
                view.findViewById(R.id.transportNumberContainer).setVisibility(View.GONE);
                ((TextView)view.findViewById(R.id.companyValueTV)).setText(messageJson.optString("airline_company"));
            } else if (!isTransportNumberBlank) {
                view.findViewById(R.id.companyValueTV).setVisibility(View.GONE);
                ((TextView)view.findViewById(R.id.transportNumberValueTV)).setText(messageJson.optString("transport_number"));
            } else {
                return ret;
            }
        } else {
            ((TextView)view.findViewById(R.id.transportNumberValueTV)).setText(messageJson.optString("transport_number"));
            ((TextView)view.findViewById(R.id.companyValueTV)).setText(messageJson.optString("airline_company"));
        }

        return true;
    }

    /**
     * Hides the edit and delete controls, then shows them only when hk_and_creator_id equals the
     * signed-in user's id from UserSession. Edit opens ActionClickListener with action 2 and the
     * transport_type. Delete is run by the WaitingButton through a DeleteTransportTask that
     * carries this fragment, the JSON and the context. Needs initViews to have set editButton and
     * deleteButton.
     */
    public final void bindActions(View view, org.json.JSONObject messageJson) {
        Context context = view.getContext();
        editButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        WaitingButton waitingDeleteBtn = view.findViewById(R.id.waitingDeleteBtn);
        waitingDeleteBtn.setVisibility(View.GONE);

        // The has() check matters because optInt returns 0 for a missing key, and that 0 would
        // otherwise be compared with the user id.
        if (messageJson.has("hk_and_creator_id")) {
            if (messageJson.optInt("hk_and_creator_id") == UserSession.getUserId(context)) {
                String transportType = messageJson.optString("transport_type");

                editButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                waitingDeleteBtn.setVisibility(View.VISIBLE);

                editButton.setOnClickListener(new ActionClickListener(this, transportType, messageJson, 2));
                DeleteTransportTask delTask = new DeleteTransportTask();
                delTask.fragment = this;
                delTask.messageJson = messageJson;
                delTask.context = context;

                waitingDeleteBtn.setWaitingTask(delTask);
            }
        }
    }

    /**
     * The route button appears only when departureLocation passes BoundsFactory.isValidLocation,
     * so it must run after onViewCreated has set that field; its click is TransportClickListener
     * action 1.
     */
    public final void bindMapRoute(View view) {
        View mapRouteBtn = view.findViewById(R.id.mapRouteBtn);
        if (BoundsFactory.isValidLocation(departureLocation)) {
            mapRouteBtn.setOnClickListener(new TransportClickListener(this, 1));

            mapRouteBtn.setVisibility(View.VISIBLE);
        } else {
            mapRouteBtn.setVisibility(View.GONE);
        }
    }

    /**
     * With departure_has_time and a parsable departure, an estimated_departure that also parses
     * becomes the main date, and the scheduled time moves to the "was" text. Without an estimate,
     * the scheduled date is shown with no year. Without the time flag, the long date-time format
     * is used. Any exception is swallowed, leaving whatever the views already showed.
     */
    public static void bindDeparture(View viewStubProgramDetailsV, org.json.JSONObject messageJson) {
        final Context context = viewStubProgramDetailsV.getContext();
        try {
            OffsetDateTime dateTimeUtc = AppUtils2.parseOffsetDateTime(messageJson.optString("departure"));

            TextView dateDepartureTV = viewStubProgramDetailsV.findViewById(R.id.dateDepartureTV);

            final boolean hasDepTime = messageJson.optBoolean("departure_has_time");
            if (hasDepTime && dateTimeUtc != null) {
                final String ediDepartureDate = messageJson.optString("estimated_departure");
                OffsetDateTime etdOffsetDate = AppUtils.isBlank(ediDepartureDate) ? null : AppUtils2.parseOffsetDateTime(ediDepartureDate);
                if (etdOffsetDate == null) {
                    dateDepartureTV.setText(dateTimeUtc.format(AppUtils.getDateFormatNoYear(context)));
                } else {
                    TextView wasDepartureTIme = viewStubProgramDetailsV.findViewById(R.id.wasDateDepartureTV);
                    wasDepartureTIme.setVisibility(View.VISIBLE);
                    wasDepartureTIme.setText(context.getString(R.string.was_STRING, dateTimeUtc.format(AppUtils.getTimeFormatter(context))));

                    dateDepartureTV.setText(etdOffsetDate.format(AppUtils.getDateFormatNoYear(context)));
                }
                dateDepartureTV.setVisibility(View.VISIBLE);
            } else if (dateTimeUtc != null) {
                dateDepartureTV.setText(dateTimeUtc.format(AppUtils.getLongDateTimeFormatter(context)));
                dateDepartureTV.setVisibility(View.VISIBLE);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Parses arrival only when it is non-blank or arrival_has_time is set, then follows the same
     * scheme as bindDeparture, using estimated_arrival and the wasDateArrivalTV row.
     */
    public static void bindArrival(View viewStubProgramDetailsV, org.json.JSONObject messageJson) {
        final Context context = viewStubProgramDetailsV.getContext();
        OffsetDateTime arrivalDateTimeUtc = null;
        try {
            if (!AppUtils.isBlank(messageJson.optString("arrival")) || messageJson.optBoolean("arrival_has_time")) {
                arrivalDateTimeUtc = AppUtils2.parseOffsetDateTime(messageJson.optString("arrival"));
            }

            TextView dateArrivalTV = viewStubProgramDetailsV.findViewById(R.id.dateArrivalTV);
            if (messageJson.optBoolean("arrival_has_time") && arrivalDateTimeUtc != null) {
                final String eta = messageJson.optString("estimated_arrival");
                OffsetDateTime arrivalOffsetDateTime = AppUtils.isBlank(eta) ? null : AppUtils2.parseOffsetDateTime(eta);
                if (arrivalOffsetDateTime == null) {
                    dateArrivalTV.setText(arrivalDateTimeUtc.format(AppUtils.getDateFormatNoYear(context)));
                    dateArrivalTV.setVisibility(View.VISIBLE);
                } else {
                    viewStubProgramDetailsV.findViewById(R.id.wasDateArrivalTV).setVisibility(View.VISIBLE);
                    ((TextView) viewStubProgramDetailsV.findViewById(R.id.wasDateArrivalTV)).setText(context.getString(R.string.was_STRING, arrivalDateTimeUtc.format(AppUtils.getTimeFormatter(context))));

                    dateArrivalTV.setText(arrivalOffsetDateTime.format(AppUtils.getDateFormatNoYear(context)));
                    dateArrivalTV.setVisibility(View.VISIBLE);
                }
            } else {
                if (arrivalDateTimeUtc != null) {
                    dateArrivalTV.setText(arrivalDateTimeUtc.format(AppUtils.getLongDateTimeFormatter(context)));
                    dateArrivalTV.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * With reloadDuration, the text comes from util.AppUtils.getTransportDuration. Otherwise
     * transport_duration, in seconds, is shown only when it is positive and both has_time flags
     * agree. For example, 5400 with both flags true or both false is formatted by
     * formatSecondsDuration, while one flag true and the other false hides the row.
     */
    public static void bindDuration(boolean reloadDuration, org.json.JSONObject messageJson, View viewStubProgramDetailsV) {
        if (reloadDuration) {
            TextView transportDurationRefTV = viewStubProgramDetailsV.findViewById(R.id.transportDurationRefTV);
            transportDurationRefTV.setText(util.AppUtils.getTransportDuration(messageJson, transportDurationRefTV.getContext()).trim());
        } else {
            final long duration = messageJson.optLong("transport_duration");
            if (duration > 0 && (messageJson.optBoolean("departure_has_time") && messageJson.optBoolean("arrival_has_time") || !messageJson.optBoolean("departure_has_time") && !messageJson.optBoolean("arrival_has_time"))) {
                TextView transportDurationRefTV = viewStubProgramDetailsV.findViewById(R.id.transportDurationRefTV);
                transportDurationRefTV.setText(AppUtils.formatSecondsDuration(duration, transportDurationRefTV.getContext()).trim());
            } else {
                viewStubProgramDetailsV.findViewById(R.id.transportDurationRefTV).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Departure counts as known when departureLocation passes BoundsFactory.isValidLocation or
     * departureAirport is non-blank; onViewCreated sets both fields.
     */
    @SuppressWarnings("RedundantIfStatement")
    public final boolean isDepartureKnown() {
        if (BoundsFactory.isValidLocation(departureLocation)) {
            return true;
        }
        if (!AppUtils.isBlank(departureAirport)) {
            return true;
        }
        return false;
    }

    /**
     * Shows the button only when user_transport_amenities.amenity_covids is a non-empty array;
     * every early return leaves it GONE. The click passes the array and the child fragment manager
     * to MultiActionClickListener with action 25.
     */
    public static void bindCovidInfo(org.json.JSONObject messageJson, View view, FragmentManager childFragmentManager) {
        View checkOutCovidInfoBtn = view.findViewById(R.id.checkOutCovidInfoBtn);
        checkOutCovidInfoBtn.setVisibility(View.GONE);
        if (!messageJson.has("user_transport_amenities")) return;
        org.json.JSONObject amenities = messageJson.optJSONObject("user_transport_amenities");
        if (amenities == null) return;
        if (!amenities.has("amenity_covids")) return;

        org.json.JSONArray amenityCovidsArray = amenities.optJSONArray("amenity_covids");

        if (amenityCovidsArray == null || amenityCovidsArray.length() == 0) return;
        checkOutCovidInfoBtn.setVisibility(View.VISIBLE);
        checkOutCovidInfoBtn.setOnClickListener(new MultiActionClickListener(amenityCovidsArray, childFragmentManager, 25));
    }

    /**
     * Prefers user_infos.comments and falls back to the top-level comments key when user_infos is
     * missing or empty or its comments are blank. Non-blank text is posted through
     * ExecutorHub.postOnSourceThread as a MultiTaskRunner task; blank text hides the comments
     * block. Returns whether any comments exist.
     */
    public final boolean bindComments(View view, org.json.JSONObject messageJson) {
        boolean ret = false;
        String comments = null;

        org.json.JSONObject userTransportJson = messageJson.optJSONObject("user_infos");
        if (userTransportJson != null && userTransportJson.length() > 0) {
            comments = userTransportJson.optString("comments");
        }

        if (comments == null || AppUtils.isBlank(comments)) {
            comments = messageJson.optString("comments");
        }

        boolean noComments = AppUtils.isBlank(comments);
        ret = !noComments;
        if (!noComments) {
            FragmentActivity a = getActivity();
            ExecutorHub.postOnSourceThread(new MultiTaskRunner(this, comments, new TaskCompletionHandler(0, a), false, 14));
        } else {
            // When the layout has no comments_ll wrapper, only the commentsTV text view is hidden.
            View commentsView = view.findViewById(R.id.comments_ll);
            if (commentsView != null) {
                commentsView.setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.commentsTV).setVisibility(View.GONE);
            }
        }

        return ret;
    }

    /**
     * Returns early on an invalid point or a blank name. The name is lower-cased with spaces
     * turned into underscores, e.g. "New York" becomes new_york. It is then stored as the
     * WeatherView's cached query, with the point as its last location, before a ContentLoader is
     * posted to the main thread. Uses getView(), so call it only while the view exists.
     */
    public final void loadWeather(GeoPoint loc, String locationName, int weatherViewId) {
        if (!loc.isValid() || AppUtils.isBlank(locationName)) {
            return;
        }

        WeatherView mainWeatherReportView = getView().findViewById(weatherViewId);
        if (!AppUtils.isBlank(locationName)) {
            locationName = locationName.replace(" ", "_").toLowerCase();
        }
        Location currentLocation = loc.toLocation();
        mainWeatherReportView.cachedQuery = locationName;
        mainWeatherReportView.lastLocation = currentLocation;
        mainWeatherReportView.usingCurrentLocation = false;
        ExecutorHub.postOnMainThread(new ContentLoader(mainWeatherReportView, currentLocation, false, locationName));
    }

    /**
     * Shows transport_craft in the car model row, hides the row when that value is blank, and
     * returns whether the row was shown.
     */
    @SuppressWarnings("UnusedReturnValue")
    public boolean bindCarModel(View view, org.json.JSONObject messageJson) {
        boolean ret = false;
        final String carMake = messageJson.optString("transport_craft");
        if (!AppUtils.isBlank(carMake)) {
            view.findViewById(R.id.modelCarLL).setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(R.id.carModelTV)).setText(carMake);
            ret = true;
        } else {
            view.findViewById(R.id.modelCarLL).setVisibility(View.GONE);
        }

        return ret;
    }

    /**
     * Builds the traveller list with positions numbered from 1 in order. It returns false early
     * when there is no view or context, and otherwise returns whether any traveller was found. For
     * example, a primary traveller plus three others gives header 1, primary 2 and others 3 to 5,
     * five items in all.
     */
    public boolean bindTravellers(org.json.JSONObject messageJson, Boolean userInfosHidden) {
        View view = getView();
        if (view == null) {
            return false;
        }
        Context context = getContext();
        if (context == null) {
            return false;
        }
        boolean isCruise = this instanceof CruiseDialogFragment;
        FragmentManager childFragmentManager = getChildFragmentManager();

        LinearLayoutListView transportPassengersLV = view.findViewById(R.id.travelerContainerLinearLayoutListView);
        View loadingView = view.findViewById(R.id.travellerLoadingViewProgress);

        int nextPos = 1;
        boolean focusPA = false;

        ArrayList<TravelerItem> passengers = new ArrayList<>();

        // Private aircraft types count as having user info even without a user_infos key; in that
        // case userInfo below is null.
        boolean userInfoFound = isPrivateAircraft(messageJson) || messageJson.has("user_infos");

        boolean hasPrimary = false;

        // A null userInfosHidden is treated like true, so the header and the primary traveller are
        // skipped.
        if (userInfoFound && userInfosHidden != null && !userInfosHidden) {
            boolean flight = "Plane".equalsIgnoreCase(messageJson.optString("transport_type"))
                    || isPrivateAircraft(messageJson);
            org.json.JSONObject userInfo = messageJson.optJSONObject("user_infos");
            org.json.JSONArray otherUserInfos = messageJson.optJSONArray("other_user_infos");

            boolean isPrimaryBold = false;
            if (otherUserInfos != null && otherUserInfos.length() > 0) {
                isPrimaryBold = true;
            }

            // Header item for the primary traveller; it is bold only when other travellers follow.
            passengers.add(new TravelerItem(nextPos++, isPrimaryBold));

            String reservationReference = app.util3.AppUtils.getReservationReference(messageJson);
            passengers.add(new TravelerItem(nextPos++, true, flight, userInfo, reservationReference, context));
            hasPrimary = true;
            // Baggage, benefits and cancellation details are shown only for a non-empty primary
            // traveller, and never on the cruise screen.
            if (userInfo != null && userInfo.length() > 0 && !isCruise) {
                String comments = userInfo.optString("baggage_allowance");
                String reservationRestriction = userInfo.optString("benefits");
                String cancellationConditions = userInfo.optString("cancellation_conditions");
                TripUtils.showBaggageInfo(comments, reservationRestriction, cancellationConditions, view);
            }
            focusPA = true;
        }

        org.json.JSONArray otherUserInfos = messageJson.optJSONArray("other_user_infos");
        boolean flight = "Plane".equalsIgnoreCase(messageJson.optString("transport_type")) || isPrivateAircraft(messageJson);

        String reservationReference = app.util3.AppUtils.getReservationReference(messageJson);

        boolean isOtherPassengersInfoFound = hasPrimary || (otherUserInfos != null && otherUserInfos.length() > 0);
        // Header item for the other travellers when no primary traveller was added
        if (isOtherPassengersInfoFound && !focusPA && otherUserInfos != null && otherUserInfos.length() > 0) {
            // Since focusPA is false here, hasPrimary is false as well, so this header is bold
            // only when there are two or more other travellers.
            passengers.add(new TravelerItem((nextPos++), hasPrimary || otherUserInfos.length() > 1));
        }

        if (otherUserInfos != null && otherUserInfos.length() > 0) {
            for (int i = 0; i < otherUserInfos.length(); i++) {
                org.json.JSONObject userInfo = otherUserInfos.optJSONObject(i);
                passengers.add(new TravelerItem((nextPos++), false, flight, userInfo, reservationReference, context));
            }
        }

        // The adapter gets a subList view capped at 10 items, e.g. 14 travellers show 10, while
        // setupMoreButton and the visibility check receive the full list.
        List<TravelerItem> result = passengers.subList(0, Math.min(10, passengers.size()));
        CallbackDispatcher onClickListener = new CallbackDispatcher(messageJson, childFragmentManager, 9);
        TravelerListAdapter adapter = new TravelerListAdapter(result, onClickListener, 1);
        transportPassengersLV.setAdapter(adapter);
        transportPassengersLV.setVisibility(AppUtils.isEmptyList(passengers) ? View.GONE : View.VISIBLE);
        TripUtils.setupMoreButton(passengers, view, adapter, transportPassengersLV);

        loadingView.setVisibility(View.GONE);

        return isOtherPassengersInfoFound;
    }

    /**
     * Case-insensitive match of transport_type against the three private-aircraft names; together
     * with "Plane" it sets the flight flag for traveller items.
     */
    public static boolean isPrivateAircraft(org.json.JSONObject messageJson) {
        final String transportType = messageJson.optString("transport_type");

        return "Helicopter".equalsIgnoreCase(transportType) ||
                "Private Flight".equalsIgnoreCase(transportType) ||
                "Sea Plane".equalsIgnoreCase(transportType);
    }

    /**
     * When company_logo_small is a valid web URL, loads it into the header logo under the key
     * picture_company_logo_img_ plus the URL's lower-cased file name, in the app graphics
     * directory, and returns true. Otherwise it hides the view and returns false.
     */
    public static boolean bindCompanyLogo(View view, org.json.JSONObject messageJson) {
        final String imageUrl = messageJson.optString("company_logo_small");
        ImageView logoImageView = view.findViewById(R.id.headerTransportLogoIV);
        if (AppUtils.isValidWebUrl(imageUrl)) {
            logoImageView.setVisibility(View.VISIBLE);
            AppPaths picPaths = AppPaths.getInstance(view.getContext());
            ImageLoader.loadUrl("picture_company_logo_img_" + AppUtils.getFileNameFromUrl(imageUrl).toLowerCase(), imageUrl, picPaths.getGraphicsDir(), logoImageView);
            return true;
        } else {
            logoImageView.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Releases the ActionHelper before setting it to null, and drops the view, badge and location
     * references.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        backButton = null;
        editButton = null;
        shareButton = null;
        deleteButton = null;
        departureLocation = null;
        arrivalLocation = null;
        departureAirport = null;
        arrivalAirport = null;
        creatorBadge = null;
        ActionHelper.release(actionHelper);
        actionHelper = null;
        motionLayout = null;
    }

    /**
     * The order is fixed: views are looked up, the badge holder is reset, and the insets listener
     * is attached. Then the location fields are filled from the message JSON before bindContent
     * runs, because the binders read those fields.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        creatorBadge = null;
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(getView(), new CallbackHandler(this, 14));

        org.json.JSONObject messageJson = getMessageJson();

        departureAirport = messageJson.optString("departure_airport");
        GeoPoint departureLocation = getDepartureAirportLocation(messageJson);
        this.departureLocation = departureLocation.toLocation();

        arrivalAirport = messageJson.optString("arrival_airport");
        GeoPoint arrivalLocation = getArrivalAirportLocation(messageJson);
        this.arrivalLocation = arrivalLocation.toLocation();

        bindContent(view, messageJson);
    }

    /**
     * Returns a GlideRegistry built with argument 1, while startTracking builds its own helper
     * with a GlideRegistry using argument 0.
     */
    @Override
    public final ActionConfig getTrackerConfig() {
        return new GlideRegistry(this, 1);
    }

    /**
     * FlightDetailsFragment instances keep their current helper. Every other subclass releases the
     * previous ActionHelper before creating a new one, so only one is held at a time.
     */
    @Override
    public void startTracking() {
        super.startTracking();
        if (!(this instanceof FlightDetailsFragment)) {
            // Each call moves radius, the request code base, on by 10.
            ActionHelper.release(actionHelper);
            actionHelper = new ActionHelper(radius += 10, 2460000, false, new GlideRegistry(this, 0), this);
        }
    }

    // Opens a Lyft ride from the received location to the departure point
    @Override
    public void onLocationReceived(int BASE_REQUEST_CODE, Location loc) {
        // Only request code 740 is handled. Each %f prints six decimals, e.g. latitude 40.5
        // becomes 40.500000.
        if (BASE_REQUEST_CODE == 740) {
            final String lyftCode = String.format(ImageUrls.usLocale,
                    "lyft://?id=lyft&pickup[latitude]=%f&pickup[longitude]=%f&destination[latitude]=%f&destination[longitude]=%f",
                    loc.getLatitude(), loc.getLongitude(), departureLocation.getLatitude(), departureLocation.getLongitude());

            final FragmentActivity fragmentActivity = getActivity();
            // No ride link is opened once the activity is finished.
            if (!GuideDataUtils.isActivityFinished(fragmentActivity) && !AppUtils.isBlank(lyftCode)) {
                try {
                    Intent i = new Intent("android.intent.action.VIEW");
                    i.setData(Uri.parse(lyftCode));
                    i.setPackage("me.lyft.android");
                    fragmentActivity.startActivity(i);
                } catch (Exception e) {
                    AppUtils.openPlayStore(fragmentActivity, "me.lyft.android");
                }
            }
        }
    }

    /**
     * Each dialog button result goes to the base class first, then to the matching ActionHelper
     * handler with the current helper, which is still null before startTracking has run.
     */
    @Override
    public void onNegativeBtnClick(int BASE_REQUEST_CODE, String message, Object o) {
        super.onNegativeBtnClick(BASE_REQUEST_CODE, message, o);
        ActionHelper.handleNegative(BASE_REQUEST_CODE, this, actionHelper);
    }

    @Override
    public void onNeutralBtnClick(int BASE_REQUEST_CODE, String message, Object o) {
        super.onNeutralBtnClick(BASE_REQUEST_CODE, message, o);
        ActionHelper.handleNeutral(BASE_REQUEST_CODE, this, actionHelper);
    }

    @Override
    public void onPositiveBtnClick(int BASE_REQUEST_CODE, String message, Object o) {
        super.onPositiveBtnClick(BASE_REQUEST_CODE, message, o);
        ActionHelper.handlePositive(BASE_REQUEST_CODE, this, actionHelper);
    }

    @Override
    public void onDataReady(DialogResult data) {
        // Only results matching one of these three codes post an ActionTask with argument 1 to the
        // main thread; all other results are ignored.
        if (DialogResult.isAnyOf(data, 815, 819, 811)) {
            ExecutorHub.postOnMainThread(new ActionTask(this, 1));
        }
    }

    /**
     * Copies backButton's text colours to the delete and share buttons; backButton must not be
     * null, so call this after initViews and before onDestroy.
     */
    public void updateTextColors() {
        ColorStateList cl = backButton.getTextColors();
        if (deleteButton != null) {
            deleteButton.setTextColor(cl);
        }
        if (shareButton != null) {
            shareButton.setTextColor(cl);
        }
    }

    /**
     * Reads the colours once per fragment creation; of these, only ultraLightGreyColor and
     * darkGreyColor are stored in fields.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();

        ContextCompat.getColor(getContext(), R.color.darkGreyColor_shadow);
        ContextCompat.getColor(context, R.color.bottomBarTextIconColor);
        ContextCompat.getColor(context, R.color.bottomBarTextIconColor_pressed);
        ultraLightGreyColor = ContextCompat.getColor(context, R.color.ultraLightGreyColor);
        darkGreyColor = ContextCompat.getColor(context, R.color.darkGreyColor);
    }
}
