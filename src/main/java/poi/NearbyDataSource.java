package poi;

import android.app.Application;
import android.database.Cursor;

import androidx.lifecycle.MutableLiveData;

/**
 * The places near a place or a coordinate for CoordinateBrowserFragment: the cursor its load task
 * (MultiModeLoadTask) reads in the background, handed to the list that observes it.
 */
public final class NearbyDataSource extends MutableLiveData<Cursor> {
    public final Application context;

    public NearbyDataSource(Application context) {
        this.context = context;
    }

    /** Hands the loaded cursor to the observers; the list's adapter takes it over. */
    public void onCursorLoaded(Cursor cursor) {
        setValue(cursor);
    }
}
