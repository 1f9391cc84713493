/*
 * Cached view model whose load fetches a journal image summary for a string key through the
 * application's DatabaseHelper2; shouldKeepAlive returns false.
 */
package app.loader2;

import android.app.Application;

import app.database.DatabaseHelper2;
import app.poi2.JournalQueries;
import app.viewmodel8.CachedViewModel;

public class StringLoader extends CachedViewModel {

    public StringLoader(Application application) {
        super(application);
    }

    @Override
    public final boolean shouldKeepAlive() {
        return false;
    }

    @Override
    public final Object load(Object data, Application application) {
        final DatabaseHelper2 helper = DatabaseHelper2.getInstance(application);

        // The data must be a String, or the cast throws.
        return JournalQueries.findImageSummary((String) data, helper);
    }
}
