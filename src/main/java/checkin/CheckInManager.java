package checkin;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

/** The places of the check-in map, as its load task (CheckInTask) found them. */
public final class CheckInManager extends MutableLiveData<ArrayList> {
    public final Application application;

    public CheckInManager(Application application) {
        this.application = application;
    }
}
