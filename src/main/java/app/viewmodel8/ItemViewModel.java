/*
 * Loads the PoiReview for an Integer key through PoiReview.findReview, and returns false from
 * shouldKeepAlive.
 */
package app.viewmodel8;

import android.app.Application;

import app.database.DatabaseHelper2;
import app.poi2.PoiReview;

public class ItemViewModel extends CachedViewModel {
    public ItemViewModel(Application application) {
        super(application);
    }

    @Override
    public final boolean shouldKeepAlive() {
        return false;
    }

    @Override
    public final Object load(Object key, Application context) {
        return PoiReview.findReview((Integer) key, DatabaseHelper2.getInstance(context));
    }
}
