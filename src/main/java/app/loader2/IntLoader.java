/*
 * Cached view model whose load looks up a picture record by integer id through the application's
 * DatabaseHelper2; shouldKeepAlive returns false.
 */
package app.loader2;

import android.app.Application;

import app.database.DatabaseHelper2;
import app.poi2.PictureRecord;
import app.viewmodel8.CachedViewModel;

public class IntLoader extends CachedViewModel {

    public IntLoader(Application application) { super(application); }

    @Override
    public final Object load (Object id, final Application application) {
        // The id must be an Integer, or the cast throws.
        return PictureRecord.findPicture((Integer) id, null, DatabaseHelper2.getInstance(application), true);
    }

    @Override
    public final boolean shouldKeepAlive() { return false; }
}
