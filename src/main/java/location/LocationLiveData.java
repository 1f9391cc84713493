package location;

import androidx.lifecycle.MutableLiveData;

import app.location.update.LocationUpdate;

/** The positions and route steps that the map screens follow (LocationUpdate). */
public class LocationLiveData extends MutableLiveData<LocationUpdate> {
}
