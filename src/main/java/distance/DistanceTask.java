package distance;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;

import java.util.Locale;

import app.geo.GeoPoint;
import app.guide.util.GuideDataUtils;
import app.media.BasePlayer;
import app.support2.TripQueries;

import com.velbevik.view.travel.destination.TripEntryActivity;
import com.zentatec.ngx.SKCoordinate;

/**
 * The way from the user's position to the place the trip keeps (the ship or the saved spot):
 * measures the distance off the main thread, then opens the route in a maps app, on foot when the
 * place is near. type is the location request that asked for it (741 the ship, 7472 the spot).
 */
public final class DistanceTask extends BasePlayer {

    /** Up to this many metres the route is walked. */
    public static final float WALKING_DISTANCE = 2000f;

    public final TripEntryActivity activity;
    public final GeoPoint position;
    public final SKCoordinate target;
    public final int type;

    public DistanceTask(TripEntryActivity activity, GeoPoint position, SKCoordinate target, int type) {
        this.activity = activity;
        this.position = position;
        this.target = target;
        this.type = type;
    }

    /** The distance in metres, or null without a place to go to. */
    @Override
    public final Object loadInBackground() {
        if (target == null || position == null) {
            return null;
        }
        float[] results = new float[1];
        Location.distanceBetween(position.latitude, position.longitude, target.getLatitude(), target.getLongitude(), results);
        return results[0];
    }

    @Override
    public final void onRelease(Object distance) {
        if (distance == null || GuideDataUtils.isActivityInvalid(activity)) {
            return;
        }
        String origin = String.format(Locale.US, "%f,%f", position.latitude, position.longitude);
        String destination = String.format(Locale.US, "%f,%f", target.getLatitude(), target.getLongitude());
        String mode = (Float) distance <= WALKING_DISTANCE ? "walking" : null;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(TripQueries.buildDirectionsUrl(origin, destination, mode)));
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ignored) {
            // no app shows maps or web pages
        }
    }
}
