/*
 * Builds the geofences for a location from nearby POI rows and registers them with the manager's
 * GeofencingClient. loadInBackground checks the geofencing preferences and queries POIs around the
 * location. It fills the manager's shared geofences list with one enter-only circular fence per
 * valid row and returns whether any were made. onRelease casts its argument to that boolean and
 * either submits the list under the shared PendingIntent or sets a failure Result. When geofencing
 * is off or IS_GEOFENCE_AS_ISSUE is set, the POI notified flags are reset instead.
 */
package app.location.geofence;

import app.media.BasePlayer;

import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.support.TaskDispatcher;

import app.util.AppSettings;
import app.util.AppUtils;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.velbevik.receiver.GeofenceBroadcastReceiver;

import app.poi2.Poi;
import app.poi2.GuideItem2;

import app.location.worker.TravelHelper;

import app.database.DatabaseHelper2;

import app.cursor.CursorReader;
import androidx.work.ListenableWorker;

import app.geo.GeoPoint;

import app.account.UserPreferences;

public final class GeofenceRegisterTask extends BasePlayer {
    public final Location location;
    public final CallbackToFutureAdapter.Completer completer;
    public final GeofenceManager manager;

    public GeofenceRegisterTask(GeofenceManager manager, Location location, CallbackToFutureAdapter.Completer completer) {
        this.manager = manager;
        this.location = location;
        this.completer = completer;
    }

    @Override
    public final Object loadInBackground() {
        GeofenceManager manager = this.manager;
        DatabaseHelper2 db = DatabaseHelper2.getInstance(manager.context);
        BasePlayer userPreferences = UserPreferences.getInstance(manager.context);
        if (userPreferences.getBooleanPref("IS_GEOFENCE_ACTIVATED", false) &&
                !userPreferences.getBooleanPref("IS_GEOFENCE_AS_ISSUE", false)) {

            // Without a geofence screen item, geofencing is switched off in preferences, so later
            // calls take the reset branch.
            if (!GuideItem2.hasAgeofenceScreenItem(db)) {
                userPreferences.putBooleanPref("IS_GEOFENCE_ACTIVATED", false);
                return false;
            }

            // A null location returns false and leaves the existing list as it is.
            if (location == null)
                return false;

            try (Cursor cursor = Poi.queryGeofencePois(new GeoPoint(location), db)) {

                manager.geofences.clear();
                // This uses the same radius rule as GeofenceManager: at least 10 metres, with
                // AppSettings maxDistance as the default.
                float distance = Math.max(10, userPreferences.getFloatPref("GEOFENCE_RADIUS_KEY", AppSettings.getInstance(manager.context).maxDistance));

                while (cursor != null && cursor.moveToNext() && manager.geofences != null) {
                    double lat = CursorReader.getDouble("ZA_ZLATITUDE", cursor);
                    double lon = CursorReader.getDouble("ZA_ZLONGITUDE", cursor);
                    // Rows with invalid coordinates are skipped, so the list can stay empty even
                    // when the query returns rows.
                    if (TravelHelper.isValidLatLng(lat, lon)) {
                        // Each fence uses the row's _id as its request id and expires after 6 × 60
                        // × 60 × 1000 = 21,600,000 ms, which is six hours.
                        Geofence geofence = new Geofence.Builder()
                                .setRequestId(CursorReader.getValue("_id", cursor) + "")
                                .setCircularRegion(lat, lon, distance)
                                .setExpirationDuration(6 * 60 * 60 * 1000)
                                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                                .build();
                        manager.geofences.add(geofence);
                    }
                }

                // The flags are read again after the cursor loop. If geofencing was turned off or
                // the flag was set in the meantime, the list is emptied and false is returned.
                if (!userPreferences.getBooleanPref("IS_GEOFENCE_ACTIVATED", false) || userPreferences.getBooleanPref("IS_GEOFENCE_AS_ISSUE", false))
                    manager.geofences.clear();

            } catch (Exception e) {
                manager.geofences.clear();
            }

            // A failing query empties the list, so nothing is reported as registered.
            return !manager.geofences.isEmpty();

        } else {
            // Every POI marked as notified is reset to 0.
            db.execSql("update ZPOI set ZGEOFENCE_NOTIFIED=0 where ZGEOFENCE_NOTIFIED=1", null);
        }
        return false;
    }

    @Override
    public final void onRelease(Object o) {
        boolean isThereGeoFences = (boolean) o;

        CallbackToFutureAdapter.Completer com_completer = this.completer;

        // Registration needs collected fences and full location access; otherwise the completer
        // receives a failure.
        if (isThereGeoFences && AppUtils.hasFullLocationAccess(manager.context)) {

            // INITIAL_TRIGGER_ENTER makes location services report an enter at once for fences the
            // device is already inside.
            GeofencingRequest geofencingRequest = new GeofencingRequest.Builder()
                    .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER).addGeofences(manager.geofences)
                    .build();

            // When nothing is cached, this builds the same intent with the same flags as
            // GeofenceManager, so both classes use one PendingIntent.
            PendingIntent pendingIntent = manager.pendingIntent;
            if (pendingIntent == null) {
                Intent intent = new Intent(manager.context, GeofenceBroadcastReceiver.class);
                pendingIntent = PendingIntent.getBroadcast(manager.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                manager.pendingIntent = pendingIntent;
            }

            // The completion listener gets the completer whether the addition succeeds or fails.
            manager.client.addGeofences(geofencingRequest, pendingIntent).addOnCompleteListener(
                    new TaskDispatcher(this, com_completer, 20)
            );
        } else {
            com_completer.set(ListenableWorker.Result.failure());
        }

    }
}
