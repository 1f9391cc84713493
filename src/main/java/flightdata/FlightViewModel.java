package flightdata;

import android.app.Application;
import android.database.Cursor;

import airlines.AirlineSuggestion;

import app.base.BaseViewModel;
import app.cursor.CursorReader;
import app.database.DatabaseHelper2;

import java.util.ArrayList;

/**
 * The airlines the flight search suggests for the typed text: those whose name or IATA code holds
 * it (all of them for blank text), the recently used first, then by name.
 */
public final class FlightViewModel extends BaseViewModel {

    public FlightViewModel(Application application) {
        super(application);
    }

    @Override
    public Object process(Object text, Application application) {
        String filter = "%" + (text == null ? "" : text.toString().trim()) + "%";
        ArrayList<AirlineSuggestion> airlines = new ArrayList<>();
        try (Cursor cursor = DatabaseHelper2.getInstance(application).rawQuery(
                "SELECT Z_PK, ZNAME, ZIATA FROM ZAIRLINECOMPANIES WHERE ifnull(ZIATA, '') != ''"
                        + " AND (ZNAME LIKE ? OR ZIATA LIKE ?) ORDER BY ifnull(ZRECENT, 0) DESC, ZNAME",
                new String[]{filter, filter})) {
            while (cursor != null && cursor.moveToNext()) {
                airlines.add(new AirlineSuggestion(CursorReader.getInt("Z_PK", cursor),
                        CursorReader.getString("ZNAME", cursor), CursorReader.getString("ZIATA", cursor)));
            }
        }
        return airlines;
    }
}
