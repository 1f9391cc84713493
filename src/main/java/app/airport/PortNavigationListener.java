/*
 * Handles clicks on the departure (mode 0) or arrival (any other mode) end of a flight in
 * FlightDialogFragment. When flightJson is null it opens a map dialog at the coordinates held in
 * portJson, if they pass the validity check. Otherwise it builds an AirportLookupTask from the
 * airport's IATA code, coordinates and name plus the stored flight code, gate, time and subtitle,
 * and posts it with ExecutorHub.postOnCallbackThread. The two modes differ only in which portJson
 * keys they read and in the boolean passed to the task: false for mode 0, true otherwise.
 */
package app.airport;

import android.view.View;

import org.json.JSONObject;

import java.time.OffsetDateTime;

import app.geo.GeoPoint;
import app.location.worker.TravelHelper;
import app.media.ExecutorHub;
import map.locate.LocateOnMapDialog;

public final class PortNavigationListener implements View.OnClickListener {
    public final int mode;
    public final FlightDialogFragment owner;
    /**
     * This is the airport object read for iata, latitude, longitude and name. Null means only the
     * raw coordinates in portJson are available.
     */
    public final JSONObject flightJson;
    public final JSONObject portJson;
    public final String flightCode;
    public final String gate;
    public final OffsetDateTime departureTime;
    public final OffsetDateTime arrivalTime;
    public final boolean isDeparture;
    public final String subtitle;
    /**
     * This value is passed unchanged into AirportLookupTask.
     */
    public final int requestCode;
    public PortNavigationListener(FlightDialogFragment owner, JSONObject flightJson, JSONObject portJson, String flightCode, String gate, OffsetDateTime departureTime, OffsetDateTime arrivalTime, boolean isDeparture, String subtitle, int requestCode, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.flightJson = flightJson;
        this.portJson = portJson;
        this.flightCode = flightCode;
        this.gate = gate;
        this.departureTime = departureTime;
        this.arrivalTime = arrivalTime;
        this.isDeparture = isDeparture;
        this.subtitle = subtitle;
        this.requestCode = requestCode;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                FlightDialogFragment fragment = owner;
                JSONObject flightObject = flightJson;
                JSONObject portObject = portJson;
                if (flightObject == null) {
                    // Both departure coordinates must pass isValidLatLng. If they do not, the
                    // click does nothing.
                    if (TravelHelper.isValidLatLng(portObject.optDouble("departure_lat"), portObject.optDouble("departure_lng"))) {
                        LocateOnMapDialog.showMapDialog(portObject.optDouble("departure_lat"), portObject.optDouble("departure_lng"), "", false, false, null, fragment.getFragmentManagerSafe());
                    }
                } else {
                    String cityIATA = flightObject.optString("iata");
                    String code = flightCode;
                    // The departure time is preferred and the arrival time is the fallback. If
                    // both are null, the task receives null.
                    OffsetDateTime time = departureTime;
                    if (time == null) {
                        time = arrivalTime;
                    }
                    boolean isDep = isDeparture;
                    String gateValue = gate;
                    // When isDeparture is set the stored gate is used as the label, otherwise
                    // portJson's departure_gate is. The stored gate is also passed separately as
                    // gateValue.
                    String gateLabel = isDep ? gateValue : portObject.optString("departure_gate");
                    String subtitleValue = subtitle;
                    GeoPoint point = new GeoPoint(flightObject.optDouble("latitude"), flightObject.optDouble("longitude"));
                    String cityName = flightObject.optString("name");
                    ExecutorHub.postOnCallbackThread(new AirportLookupTask(fragment, cityIATA, code, gateValue, time, gateLabel, subtitleValue, false, requestCode, point, cityName));
                }
                break;
            default:
                FlightDialogFragment fragment2 = owner;
                JSONObject flightObject2 = flightJson;
                JSONObject portObject2 = portJson;
                if (flightObject2 == null) {
                    // This mirrors mode 0 using the arrival coordinates.
                    if (TravelHelper.isValidLatLng(portObject2.optDouble("arrival_lat"), portObject2.optDouble("arrival_lng"))) {
                        LocateOnMapDialog.showMapDialog(portObject2.optDouble("arrival_lat"), portObject2.optDouble("arrival_lng"), "", false, false, null, fragment2.getFragmentManagerSafe());
                    }
                } else {
                    String cityIATA2 = flightObject2.optString("iata");
                    String code2 = flightCode;
                    OffsetDateTime time2 = departureTime;
                    if (time2 == null) {
                        time2 = arrivalTime;
                    }
                    boolean isDep2 = isDeparture;
                    String gateValue2 = gate;
                    // The arrival branch falls back to arrival_gate instead.
                    String gateLabel2 = isDep2 ? gateValue2 : portObject2.optString("arrival_gate");
                    String subtitleValue2 = subtitle;
                    GeoPoint point2 = new GeoPoint(flightObject2.optDouble("latitude"), flightObject2.optDouble("longitude"));
                    String cityName2 = flightObject2.optString("name");
                    // The only other difference from mode 0 is the true flag passed to the task.
                    ExecutorHub.postOnCallbackThread(new AirportLookupTask(fragment2, cityIATA2, code2, gateValue2, time2, gateLabel2, subtitleValue2, true, requestCode, point2, cityName2));
                }
                break;
        }
    }
}
