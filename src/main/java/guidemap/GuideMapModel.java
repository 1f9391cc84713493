package guidemap;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

/** The places of the guide's map browser, as its load task (loaders.GuideLoadTask) found them. */
public final class GuideMapModel extends MutableLiveData<ArrayList> {
    public final Application application;

    public GuideMapModel(Application application) {
        this.application = application;
    }
}
