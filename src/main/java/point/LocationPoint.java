package point;

import android.location.Location;

import app.model.AccommodationModel;

/** The traveller's own position as the point a place list is centred on ("around me"). */
public final class LocationPoint extends AccommodationModel {

    public LocationPoint(Location location) {
        super(location.getLatitude(), location.getLongitude());
    }
}
