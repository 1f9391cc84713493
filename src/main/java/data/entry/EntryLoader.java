package data.entry;

import android.app.Application;

import app.database.DatabaseHelper2;
import app.model2.TripStop;
import app.poi2.JournalQueries;
import app.poi2.JournalStore;
import app.util.AppUtils;
import app.viewmodel8.CachedViewModel;

/**
 * Loads the journal entry that a note dialog edits; a blank or unknown id gives a new note in the
 * main journal, written by the signed-in user.
 */
public final class EntryLoader extends CachedViewModel {

    public EntryLoader(Application application) {
        super(application);
    }

    @Override
    public boolean shouldKeepAlive() {
        return false;
    }

    @Override
    public Object load(Object key, Application application) {
        DatabaseHelper2 db = DatabaseHelper2.getInstance(application);
        String idLocal = ((EntryKey) key).key;
        TripStop entry = AppUtils.isBlank(idLocal) ? null : JournalQueries.findEntryById(idLocal, db);
        if (entry == null) {
            entry = new TripStop(2, JournalStore.loadMainJournal(true, db).idLocal);
            entry.loadAddress(application);
        }
        return entry;
    }
}
