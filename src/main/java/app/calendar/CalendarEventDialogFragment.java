/*
 * Shows a list of calendar entries for the start and end times passed in its arguments, and opens
 * a full-screen EventEditorDialog when one is tapped. When the view is created, it checks for
 * READ_CALENDAR. If the permission is held, the list loads at once; otherwise an alert with
 * request code 4480000 explains why access is needed. OK on that alert starts the permission
 * request and Cancel closes this dialog. Permission and settings results arrive at
 * PermissionCallback, which either refreshes the list or leads to a second alert (4490000) that
 * opens app settings. The launchers and the ViewStateObserver subscription are created in
 * onViewCreated and released in onDestroy.
 */
package app.calendar;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentManager;

import app.util.AppUtils;

import app.dialogs.AlertDialogFragment;
import app.dialogs.DialogFragmentBase;
import app.dialogs.SimpleListFragment;

import com.ceag.app.R;

import java.util.ArrayList;

import app.guide.util.GuideDataUtils;

import app.viewer.MediaCodecAdapter;

import app.calendar.editor.EventEditorDialog;

import app.ui.util.ClickDispatcher;

import app.list.SimpleItem;
import app.calendar2.CalendarListLoader;
import app.list.adapter.MultiTypeAdapter;

import app.recycler.BaseRecyclerAdapter;
import app.list.ItemContext;

public class CalendarEventDialogFragment extends SimpleListFragment<SimpleItem, ArrayList<SimpleItem>, CalendarListLoader, MultiTypeAdapter> {
    /**
     * Upper bound of the time window, read from the "dtstart"/"dtend" arguments in onCreate; it
     * stays 0 when the fragment has no arguments bundle and is passed unchanged to every editor
     * opened.
     */
    public long endMillis;
    /**
     * Launcher for the app settings screen; its result goes to PermissionCallback kind 1.
     */
    public ActivityResultLauncher settingsLauncher;
    /**
     * Launcher for the READ_CALENDAR request; its result map goes to PermissionCallback kind 0.
     */
    public ActivityResultLauncher calendarPermissionLauncher;
    /**
     * Handle returned by bindLifecycle for the kind 0 observer; onDestroy passes it back to
     * unbindLifecycle.
     */
    public MediaCodecAdapter eventSubscription;
    public long startMillis;

    @Override
    public final BaseRecyclerAdapter createAdapter(ItemContext itemContext) {
        MultiTypeAdapter localCalendarAdapter = new MultiTypeAdapter(itemContext, 10);
        return localCalendarAdapter;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.agenda_list_dialog;
    }

    @Override
    public final Class getViewModelClass() {
        return CalendarListLoader.class;
    }

    @Override
    public final void onItemClicked(Object event) {
        // Clicked objects must be SimpleItem instances, or the cast throws ClassCastException.
        int id = ((SimpleItem) event).id;
        long start = this.startMillis;
        long end = this.endMillis;
        FragmentManager childFragmentManager = getChildFragmentManager();
        // Any editor already showing under this tag is dismissed first, so quick repeated taps
        // leave only one editor open; the same tag string is used again for show below.
        DialogFragmentBase.dismissByTag(childFragmentManager, EventEditorDialog.class.toString());
        EventEditorDialog androidCalendarDialog = new EventEditorDialog();
        androidCalendarDialog.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);
        Bundle bundle = new Bundle();
        // The editor receives the tapped item's id plus this dialog's own window bounds, under the
        // keys _id, dtstart and dtend.
        bundle.putInt("_id", id);
        bundle.putLong("dtstart", start);
        bundle.putLong("dtend", end);
        androidCalendarDialog.setArguments(bundle);
        androidCalendarDialog.show(childFragmentManager, EventEditorDialog.class.toString());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.startMillis = arguments.getLong("dtstart");
            this.endMillis = arguments.getLong("dtend");
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The subscription and both launchers are released and their fields cleared, so nothing
        // registered by onViewCreated outlives the fragment.
        MediaCodecAdapter.unbindLifecycle(this.eventSubscription);
        this.eventSubscription = null;
        GuideDataUtils.unregister(this.calendarPermissionLauncher);
        this.calendarPermissionLauncher = null;
        GuideDataUtils.unregister(this.settingsLauncher);
        this.settingsLauncher = null;
    }

    @Override
    public final void onNegativeBtnClick(int requestCode, String tag, Object item) {
        // Only Cancel on the first access alert closes the dialog; Cancel on the settings alert
        // (4490000) is ignored here and leaves the dialog open with an empty list.
        if (requestCode == 4480000) {
            dismiss();
        }
    }

    @Override
    public final void onPositiveBtnClick(int requestCode, String tag, Object item) {
        // OK on the first alert requests READ_CALENDAR; OK on the settings alert that
        // PermissionCallback shows after a denial opens the app's settings page.
        if (requestCode == 4480000) {
            ActivityResultLauncher permissionLauncher = this.calendarPermissionLauncher;
            GuideDataUtils.requestPermissions(new String[]{"android.permission.READ_CALENDAR"}, permissionLauncher);
        } else if (requestCode == 4490000) {
            AppUtils.openAppSettings(this.settingsLauncher, this);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.backBtn).setOnClickListener(new ClickDispatcher(this, 20));
        // The kind 0 observer dismisses this dialog when a DialogResult carrying code 813 arrives.
        this.eventSubscription = MediaCodecAdapter.bindLifecycle(new ViewStateObserver(this, 0), getActivity());
        if (AppUtils.hasPermission(getContext(), "android.permission.READ_CALENDAR")) {
            refresh();
        } else {
            // If either the context or the fragment manager lookup yields null, no alert is shown
            // and the list stays unloaded.
            Context context = GuideDataUtils.getContextSafe(this);
            if (context != null) {
                FragmentManager fragmentManager = GuideDataUtils.getFragmentManagerSafe(this);
                if (fragmentManager != null) {
                    AlertDialogFragment.showWithNegative(4480000, context.getString(R.string.Access_Required), context.getString(R.string.Cancel), context.getString(R.string.OK), context.getString(R.string.Access_to_your_calendar_will_be_used_to_add_events_to_your_itinerary__), null, fragmentManager);
                }
            }
        }
        // Both launchers are set here, before any alert button can be tapped, so
        // onPositiveBtnClick always finds them assigned.
        this.calendarPermissionLauncher = GuideDataUtils.registerPermissionsLauncher(new PermissionCallback(this, 0), this);
        this.settingsLauncher = GuideDataUtils.registerActivityLauncher(new PermissionCallback(this, 1), this);
    }
}
