/*
 * Shows a list of geofence entries with a radius slider and back and save buttons, and reacts when
 * a location request finishes. getItems builds the rows from a database cursor. onViewCreated
 * wires the buttons to ClickListener and the slider to RadiusSeekListener, which stores the radius
 * under the same preference key this fragment reads. Row clicks, view creation and radius changes
 * each post a task to ExecutorHub. The three view fields are set in onViewCreated and set to null
 * in onDestroy.
 */
package geofence;

import androidx.work.WorkManager;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.account.UserPreferences;
import app.action.ActionConfig;
import androidx.core.content.ContextCompat;
import app.guide.util.GuideDataUtils;
import app.list.Identifiable;
import app.list.ItemContext;
import app.journal3.DispatchTask;
import app.list.BaseListFragment2;
import app.media.ExecutorHub;
import app.poi2.GuideItem2;
import app.guide.GuideLoadCallback;
import app.rows.SettingsRowHolder;
import itinerary.ItineraryViewModel;
import app.ui.holder.ClickableViewHolder;
import app.util.Analytics2;
import app.util.BoundsFactory;
import app.cursor.CursorReader;
import androidx.work.ExistingWorkPolicy;

import com.ceag.app.R;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.location.POIGeofenceLocationWorker;

import java.util.ArrayList;
import java.util.List;

public class GeofenceSettingsFragment extends BaseListFragment2<GeofenceItem> {
    public SeekBar radiusSeekBar;
    public View saveButton;
    public WaitingButton waitingButton;

    @Override
    public final List<GeofenceItem> getItems() {
        ArrayList<GeofenceItem> arrayList = new ArrayList<GeofenceItem>();
        // A null cursor ends the loop at once and yields an empty list. Try-with-resources skips
        // closing a null resource and closes the cursor otherwise.
        try (Cursor cursor = GuideItem2.queryAgeofenceItems(this.getDatabaseHelper())) {
            while (cursor != null && cursor.moveToNext()) {
                int poiId = CursorReader.readInt("ZSUBJECT_ZIDMTRIP", cursor);
                // only ids in the range 1..899999 are listed
                if (poiId >= 900000 || poiId < 1) continue;
                GeofenceItem geofenceItem = new GeofenceItem(poiId);
                // Only a stored value of exactly 1 marks the entry active; 0, 2 or any other value
                // leaves it inactive.
                int activeFlag = CursorReader.readInt("ZAGEOFENCEACTIVE", cursor);
                boolean active = true;
                if (activeFlag != 1) {
                    active = false;
                }
                geofenceItem.active = active;
                // Position is the row's index in the whole result, skipped rows included. For
                // example, if row 0 has id 950000 and is dropped, the next entry still gets
                // position 1.
                geofenceItem.position = cursor.getPosition();
                geofenceItem.title = CursorReader.readString("ZSUBJECT_TRANSLATION", cursor);
                arrayList.add(geofenceItem);
            }
        }
        catch (Exception exception) {
            // on a query error the items read so far are returned
        }
        return arrayList;
    }

    @Override
    public final ClickableViewHolder createViewHolder(ViewGroup viewGroup, int viewType, ItemContext itemContext) {
        // Every row uses the same holder and layout; viewType is not consulted.
        return new SettingsRowHolder(1, GuideDataUtils.inflateLayoutInGroup(viewGroup, R.layout.geofence_notification_settings_item), itemContext);
    }

    @Override
    public final void onItemClicked(GeofenceItem identifiable) {
        GeofenceItem geofenceItem = identifiable;
        // The click is handed to the callback thread as a DispatchTask carrying this fragment, the
        // clicked item and the code 19.
        ExecutorHub.postOnCallbackThread(new app.tasks2.DispatchTask(this, geofenceItem, 19));
    }

    @Override
    public final int getRequestCode() {
        return 2450000;
    }

    @Override
    public final ActionConfig getTrackerConfig() {
        return new GuideLoadCallback(this, 9);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.geofence_notification_settings, viewGroup, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Dropping the view references after super.onDestroy lets the views be collected once the
        // fragment is gone.
        this.saveButton = null;
        this.radiusSeekBar = null;
        this.waitingButton = null;
    }

    @Override
    public final void onLocationReceived(int requestCode, Location location) {
        // Only the result for request code 728 is handled; other codes are ignored.
        if (requestCode != 728) {
            return;
        }
        Analytics2.logEvent(this.getContext(), "Actived geofence");
        FragmentActivity fragmentActivity = this.getActivity();
        int initialValue = POIGeofenceLocationWorker.INITIAL_VALUE;
        // The steps run in this order: record that geofencing is on, schedule the worker, refresh
        // the itinerary view model, then close the fragment.
        UserPreferences.getInstance((Context)fragmentActivity).putBooleanPref("IS_GEOFENCE_ACTIVATED", true);
        // ExistingWorkPolicy.KEEP makes WorkManager ignore this request while unfinished work
        // under the same unique name exists, so repeated activations do not start a second worker.
        WorkManager.getInstance((Context)fragmentActivity).enqueueUniqueWork(BaseWorker.createUniqueName(fragmentActivity, POIGeofenceLocationWorker.class, " "), ExistingWorkPolicy.KEEP, BaseWorker.buildWorkRequest(1268941, false, POIGeofenceLocationWorker.class, null));
        ((ItineraryViewModel)GuideDataUtils.getViewModel(ItineraryViewModel.class, this.getActivity())).refresh();
        this.dismiss();
    }

    @Override
    public final void onLocationWaitingEnd(int requestCode) {
        // The waiting button shows a loading state between the start and end callbacks of a
        // location request.
        this.waitingButton.stopLoading();
    }

    @Override
    public final void onLocationWaitingStart(int requestCode) {
        this.waitingButton.startLoading();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.waitingButton = view.findViewById(R.id.waitingValidationBtn);
        view.findViewById(R.id.backBtn).setOnClickListener(new ClickListener(this, 0));
        this.saveButton = view.findViewById(R.id.saveBtn);
        this.saveButton.setOnClickListener(new ClickListener(this, 1));
        Context context = this.getContext();
        view.findViewById(R.id.trackRangeLL).setBackgroundColor(ContextCompat.getColor(context, R.color.ultraLightGreyBkgColor));
        this.radiusSeekBar = view.findViewById(R.id.itemSB);
        TextView textView = view.findViewById(R.id.itemName);
        // The radius is stored as a float with 500 as the default and is cut to an int, so a
        // stored 750.9 shows as 750.
        int radius = (int)UserPreferences.getInstance(context).getFloatPref("GEOFENCE_RADIUS_KEY", 500.0f);
        boolean metric = UserPreferences.isMetricDistance(context);
        String radiusLabel = this.getString(R.string.Tracking_Radius) + ": " + BoundsFactory.formatDistance(radius, metric, context);
        textView.setText((CharSequence)radiusLabel);
        // The slider runs from 0 to 1000, and SeekBar clamps a stored radius above 1000 to 1000 on
        // display.
        this.radiusSeekBar.setMax(1000);
        this.radiusSeekBar.setProgress(radius);
        // The listener is attached after setProgress, so the initial progress does not fire it;
        // that is why the label is set by hand above.
        this.radiusSeekBar.setOnSeekBarChangeListener(new RadiusSeekListener(this, textView, metric, context));
        Analytics2.logScreen(context, "Geofence setting");
        // RadiusSeekListener posts the same code 7 task again after each radius change.
        ExecutorHub.postOnMainThread(new DispatchTask(this, 7));
    }
}
