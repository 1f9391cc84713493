package app.callbacks;

import androidx.constraintlayout.motion.widget.SwipeRefreshMotionLayout;

import app.account.UserPreferences;
import app.itinerary.data.TravelDataResult;
import app.recycler.BaseRecyclerAdapter;

import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;
import com.velbevik.view.travel.destination.TripEntryActivity;

/**
 * Runs once a list's new rows are committed. Kind 8 is the trip screen's itinerary: the header's
 * motion progress and the first visible row that the screen saved when it was left (onPause, while
 * shouldSaveScroll was set) are put back, then forgotten, so a later load starts at the top.
 */
public final class ListSubmitCallback implements Runnable {
    public final Object owner;
    public final Object result;
    public final boolean keepSaved;
    public final int kind;

    public ListSubmitCallback(Object owner, Object result, boolean keepSaved, int kind) {
        this.owner = owner;
        this.result = result;
        this.keepSaved = keepSaved;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 8) {
            return;
        }
        TripEntryActivity activity = (TripEntryActivity) owner;
        TravelDataResult loaded = (TravelDataResult) result;
        if (activity.isFinishing() || activity.viewHolder == null || loaded == null) {
            return;
        }
        UserPreferences preferences = UserPreferences.getInstance(activity.getApplicationContext());
        // 0 means no saved row.
        int position = preferences.getIntPref(0, "KY_KEY_SCROLL_STATE_TRAVEL_2_1");
        BaseRecyclerAdapter adapter = activity.tripAdapter;
        if (position <= 0 || adapter == null || adapter.getItemCount() <= position) {
            return;
        }
        ((SwipeRefreshMotionLayout) activity.viewHolder.h).setProgress(preferences.getFloatPref("KY_KEY_SCROLL_STATE_TRAVEL_2_0", 0f));
        ((StickyListHeadersRecyclerGridView) activity.viewHolder.e).setSelectionNew(position);
        if (!keepSaved) {
            preferences.removeKeys("KY_KEY_SCROLL_STATE_TRAVEL_2_0", "KY_KEY_SCROLL_STATE_TRAVEL_2_1");
        }
    }
}
