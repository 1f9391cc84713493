package callbacks;

import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

import app.dispatch.TaskDispatcher;
import app.events.DialogResult;
import app.model.SyncState;
import app.poi2.Trip;
import selection.SelectionLiveData;
import visit.Visit;

import com.velbevik.view.itinerary.map.ItineraryMapActivity;

/**
 * What a map screen does with the values it observes; kind tells which. For the itinerary's map:
 * 0 a reported change (code 827 reloads the day shown), 1 the current trip (kept, and its current
 * day loaded), 2 the day chosen on the day picker (loaded), 3 the marker picked on the map (the
 * pager turns to its place), 4 the day's places (they fill the pager). Other kinds are held by
 * screens that register them with nothing and so never run.
 */
public final class ActivityCallback implements Observer {

    public final Object activity;
    public final int kind;

    public ActivityCallback(Object activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        if (!(activity instanceof ItineraryMapActivity)) {
            return;
        }
        ItineraryMapActivity map = (ItineraryMapActivity) activity;
        if (map.isFinishing() || map.selectionViewModel == null) {
            return;
        }
        SelectionLiveData places = (SelectionLiveData) map.selectionViewModel.get(true);
        switch (kind) {
            case 0:
                if (DialogResult.matches((DialogResult) value, 827)) {
                    map.pendingTask = places.load(map.tripState, places.dayNumber, map.pendingTask);
                }
                break;
            case 1:
                map.tripState = (Trip) value;
                map.pendingTask = places.load(map.tripState, 0, map.pendingTask);
                break;
            case 2:
                // The picker publishes null when it is released.
                if (value != null) {
                    map.pendingTask = places.load(map.tripState, ((SyncState) value).count, map.pendingTask);
                }
                break;
            case 3:
                if (value != null && map.pagerAdapter != null && map.refreshRunnable != null) {
                    int rowId = (Integer) value;
                    List items = map.pagerAdapter.getCurrentList();
                    for (int i = 0; i < items.size(); i++) {
                        if (((Visit) items.get(i)).rowId == rowId) {
                            map.refreshRunnable.setPage(i);
                            break;
                        }
                    }
                }
                break;
            case 4:
                if (map.viewPager != null && map.pagerAdapter != null) {
                    // Detached so the new list is not reported back as a page the user chose;
                    // TaskDispatcher 26 attaches it again once the list is in.
                    map.viewPager.unregisterOnPageChangeCallback(map.pageChangeCallback);
                    map.pagerAdapter.submitList(value == null ? new ArrayList<>() : (ArrayList) value, new TaskDispatcher(map, 26));
                }
                break;
            default:
                break;
        }
    }
}
