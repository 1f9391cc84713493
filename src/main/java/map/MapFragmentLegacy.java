package map;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.ceag.app.R;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velbevik.map.google.GoogleMtripMap;

import java.util.ArrayList;

import app.database.DatabaseHelper2;
import app.journal3.DispatchTask;
import app.map.marker.MapMarkers;
import app.map.marker.MarkerMapFragment;
import app.media.ExecutorHub;
import app.model2.TripStop;
import app.poi2.JournalStore;

/**
 * The trip journal's map on Google maps: the main journal's located entries (notes at a place in
 * blue, pictures in orange), and above the map how many of each there are (DispatchTask kind 9
 * counts them). The journal screen shows it as MapFragmentBasic.
 */
public abstract class MapFragmentLegacy extends MarkerMapFragment<ArrayList<MarkerOptions>> {
    public TextView notesView;
    public TextView picturesView;

    /**
     * The main journal's entries that have a place on the map, oldest first: notes with a text at a
     * place (sourceId 2) and pictures (sourceId 1), each with its coordinates; these are the
     * entries that JournalStore.countLocatedEntries counts.
     */
    public static ArrayList<TripStop> loadLocatedEntries(DatabaseHelper2 db) {
        ArrayList<TripStop> entries = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("select ZJOURNALENTRY.ztype, ZJOURNALENTRY.ztext, ZJOURNALENTRY.zlatitude,"
                + " ZJOURNALENTRY.zlongitude, ZJOURNALENTRY.zidlocal, ZJOURNALENTRY.zimagefilename from ZJOURNALENTRY"
                + " left join zjournal on zjournal.zidlocal=ZJOURNALENTRY.ZJOURNALIDLOCAL where zjournal.zismain=1 "
                + JournalStore.userFilterClause(db.context)
                + " and ZJOURNALENTRY.zremoved=0 and ZJOURNALENTRY.zidlocal!=''"
                + " and ((ZJOURNALENTRY.ztype='note' and ifnull(ZJOURNALENTRY.ztext,'')!='' and ZJOURNALENTRY.zpoiidmtrip>0)"
                + " or ZJOURNALENTRY.ztype='picture') and (ZJOURNALENTRY.zlatitude!=0.0 or ZJOURNALENTRY.zlongitude!=0.0)"
                + " and ifnull(ZJOURNALENTRY.zlatitude,-500.0)!=-500.0 and ifnull(ZJOURNALENTRY.zlongitude,-500.0)!=-500.0"
                + " order by ZJOURNALENTRY.zcreatedat asc", null)) {
            while (cursor != null && cursor.moveToNext()) {
                TripStop entry = new TripStop("picture".equals(cursor.getString(0)) ? 1 : 2, null);
                entry.note = cursor.getString(1);
                entry.latitude = cursor.getDouble(2);
                entry.longitude = cursor.getDouble(3);
                entry.uuid = cursor.getString(4);
                entry.imageFileName = cursor.getString(5);
                entries.add(entry);
            }
        }
        return entries;
    }

    @Override
    public void bindViews(View view) {
        notesView = view.findViewById(R.id.journalMapNotesTV);
        picturesView = view.findViewById(R.id.journalMapPicturesTV);
    }

    @Override
    public void onViewsReady() {
        ExecutorHub.postOnMainThread(new DispatchTask(this, 9));
    }

    @Override
    public void setupContent() {
    }

    @Override
    public void setupListeners() {
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public boolean shouldLoadPois() {
        return false;
    }

    @Override
    public boolean useClustering() {
        return false;
    }

    /** The entries' markers, built off the main thread. */
    @Override
    public Object loadData() {
        ArrayList<MarkerOptions> markers = new ArrayList<>();
        for (TripStop entry : loadLocatedEntries(getPreferences())) {
            boolean picture = entry.sourceId == 1;
            markers.add(new MarkerOptions().position(new LatLng(entry.latitude, entry.longitude))
                    .title(picture ? null : entry.note)
                    .icon(BitmapDescriptorFactory.defaultMarker(picture ? BitmapDescriptorFactory.HUE_ORANGE
                            : BitmapDescriptorFactory.HUE_AZURE)));
        }
        return markers;
    }

    /** Draws the entries' markers and shows them all. */
    @Override
    public void onDataLoaded(Object data, boolean updated) {
        GoogleMtripMap map = (GoogleMtripMap) mapView;
        if (map == null || data == null) {
            return;
        }
        map.clearOverlays();
        MapMarkers.addMarkers((ArrayList) data, true, 0, map);
    }

    /** A tap on a marker shows the note's text. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
