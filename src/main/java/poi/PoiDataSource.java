package poi;

import android.app.Application;
import android.database.Cursor;

import androidx.lifecycle.MutableLiveData;

/**
 * The places around a location for LocationBrowserFragment: the cursor its load task (TripTask
 * kind 13) reads in the background, handed to the list that observes it.
 */
public final class PoiDataSource extends MutableLiveData<Cursor> {
    public final Application application;

    public PoiDataSource(Application application) {
        this.application = application;
    }

    /** Hands the new cursor to the observers; the list's adapter takes it over. */
    public void swapCursor(Cursor cursor) {
        setValue(cursor);
    }
}
