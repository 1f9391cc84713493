/*
 * Lists the journal entries attached to a POI id as light JournalEntry rows holding the image file
 * name, the row id and the cursor position, for a view model that is not kept alive.
 */
package app.trip.poi;

import android.app.Application;
import android.database.Cursor;

import app.database.DatabaseHelper2;
import app.poi2.JournalQueries;
import app.viewmodel8.CachedViewModel;

import app.cursor.CursorReader;

import java.util.ArrayList;

import journal.JournalEntry;

public class CityTaskFactory2 extends CachedViewModel {

    public CityTaskFactory2(Application application) {
        super(application);
    }

    @Override
    public final boolean shouldKeepAlive() {
        return false;
    }

    @Override
    public final Object load(Object o, Application application) {
        Integer poiId = (Integer) o;
        ArrayList<JournalEntry> entries = new ArrayList<>();
        DatabaseHelper2 helper = DatabaseHelper2.getInstance(application);
        try {
            Cursor cursor = JournalQueries.queryEntriesByPoi(poiId, helper);
            try {
                // index and position both record the cursor position, so the first row gets 0 for
                // each.
                while (cursor != null && cursor.moveToNext()) {
                    int i = cursor.getPosition();
                    JournalEntry journalEntry = new JournalEntry();
                    journalEntry.index = i;
                    journalEntry.imageFileName = CursorReader.getString("ZTRIPJOURNALENTRY_ZIMAGEFILENAME", cursor);
                    journalEntry.rowId = CursorReader.getString("_id", cursor);
                    journalEntry.position = cursor.getPosition();
                    entries.add(journalEntry);
                }
            } catch (Throwable th) {
                try {
                    cursor.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ignored) {
        }

        return entries;
    }
}
