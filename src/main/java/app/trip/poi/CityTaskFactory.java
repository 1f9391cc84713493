/*
 * Loads the journal stop to edit for a POI id, in a view model that is not kept alive. A saved
 * journal entry for the POI wins. Failing that, a new stop is built from the POI in the main
 * journal, and if the POI is missing too, an empty stop in that journal. The result pairs the stop
 * with the POI, which is null whenever a saved entry was found.
 */
package app.trip.poi;

import android.app.Application;
import android.database.Cursor;

import app.database.DatabaseHelper2;
import app.model2.TripStop;
import app.poi2.JournalQueries;
import app.poi2.JournalStore;
import app.poi2.Poi;
import app.viewmodel8.CachedViewModel;

public class CityTaskFactory extends CachedViewModel {
    public CityTaskFactory(Application application) {
        super(application);
    }

    @Override
    public final boolean shouldKeepAlive() {
        return false;
    }

    @Override
    public final Object load(Object o, Application application) {
        Integer poiId = (Integer) o;
        Poi poi;
        DatabaseHelper2 db = DatabaseHelper2.getInstance(application);
        TripStop journalRow = null;
        // Ids of zero or below skip the journal query but still reach Poi.loadPoi below; the
        // Integer is unboxed, so a null id throws.
        if(poiId > 0) {
            // Any failure while reading the saved entry falls back to building a new one
            try (Cursor cursor = JournalQueries.queryNotesByPoi(poiId, db)) {
                if (cursor != null && cursor.moveToFirst()) {
                    journalRow = JournalQueries.mapEntry(cursor, db.context);
                }
            } catch (Throwable ignored) {
            }
        }

        if(journalRow == null) {
            poi = Poi.loadPoi(poiId, db);
            if(poi != null) {
                journalRow = new TripStop(poi, 2, JournalStore.loadMainJournal(true, db).idLocal);
                journalRow.loadAddress(application);
            }
        } else {
            poi = null;
        }
        if(journalRow == null) {
            journalRow = new TripStop(2, JournalStore.loadMainJournal(true, db).idLocal);
            journalRow.loadAddress(application);
        }

        return new PoiLookupResult(journalRow, poi);
    }
}
