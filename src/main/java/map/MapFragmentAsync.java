package map;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ceag.app.R;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKBoundingBox;

import java.util.ArrayList;

import app.journal3.DispatchTask;
import app.map2.MapViewFragment;
import app.media.ExecutorHub;
import app.model2.TripStop;
import app.util.AppUtils;

/**
 * The trip journal's map on the offline map: the main journal's located entries (notes at a place
 * in blue, pictures in orange, see MapFragmentLegacy.loadLocatedEntries), and above the map how
 * many of each there are (DispatchTask kind 8 counts them).
 */
public class MapFragmentAsync extends MapViewFragment<ArrayList<TripStop>> {
    public TextView notesView;
    public TextView picturesView;
    /** The entries shown, as last loaded. */
    public ArrayList<TripStop> entries = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.journal_map_sk;
    }

    @Override
    public String getSessionKey() {
        return "Map-Journal-SK";
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        notesView = view.findViewById(R.id.journalMapNotesTV);
        picturesView = view.findViewById(R.id.journalMapPicturesTV);
    }

    @Override
    public void onViewsReady() {
        ExecutorHub.postOnMainThread(new DispatchTask(this, 8));
    }

    @Override
    public Object loadData() {
        return MapFragmentLegacy.loadLocatedEntries(getDatabase());
    }

    /** Puts a marker on each entry and shows them all. */
    @Override
    public void onDataLoaded(Object data, boolean updated) {
        SKMapSurfaceViewIMap map = (SKMapSurfaceViewIMap) mapView;
        if (map == null || data == null) {
            return;
        }
        map.clearOverlays();
        entries = (ArrayList<TripStop>) data;
        int noteColor = ContextCompat.getColor(requireContext(), R.color.journal_map_note);
        int pictureColor = ContextCompat.getColor(requireContext(), R.color.journal_map_picture);
        for (int i = 0; i < entries.size(); i++) {
            TripStop entry = entries.get(i);
            map.addAnnotation(AppUtils.createTextMarker(entry.latitude, entry.longitude, i + 1,
                    entry.sourceId == 1 ? pictureColor : noteColor, requireContext(), null, "", false));
        }
        showAllEntries();
    }

    /** Fits the map to the entries' markers; nothing without entries or a map. */
    public void showAllEntries() {
        SKMapSurfaceViewIMap map = (SKMapSurfaceViewIMap) mapView;
        if (map == null || entries.isEmpty()) {
            return;
        }
        double north = -90, south = 90, west = 180, east = -180;
        for (TripStop entry : entries) {
            north = Math.max(north, entry.latitude);
            south = Math.min(south, entry.latitude);
            west = Math.min(west, entry.longitude);
            east = Math.max(east, entry.longitude);
        }
        int padding = (int) (40 * getResources().getDisplayMetrics().density);
        map.fitBoundingBox(new SKBoundingBox(new SKCoordinate(north, west), new SKCoordinate(south, east)),
                padding, padding, padding, padding);
    }
}
