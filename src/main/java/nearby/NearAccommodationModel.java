package nearby;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

/** The places of the map around the stay, as its load task (NearAccommodationLoadTask) found them. */
public final class NearAccommodationModel extends MutableLiveData<ArrayList> {
    public final Application application;

    public NearAccommodationModel(Application application) {
        this.application = application;
    }
}
