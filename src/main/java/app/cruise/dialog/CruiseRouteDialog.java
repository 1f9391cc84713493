/*
 * A full-screen dialog that shows the cruise route map and lets the user set a reminder before the
 * ship departs. showDialog passes a map centre and a saved reminder time in the arguments.
 * onViewCreated binds the views and posts two DepartureTimeTask runs: mode 1 fills in the
 * departure and reminder times, and mode 2 adds the online or offline map child tagged
 * CURRENT_FRAGMENT_MAP. Location results with request code 731 recentre that map child. Prompt
 * button callbacks are forwarded to ActionHelper and MultiRoleHolder. onDestroy releases the
 * helpers and views that were created in startTracking and onViewCreated.
 */
package app.cruise.dialog;

import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import androidx.activity.result.ActivityResultLauncher;
import app.account.UserPreferences;
import app.dialogs.DialogFragmentBase;
import app.dialogs.LocationAwareFragment;
import app.guide.util.GuideDataUtils;
import app.location.worker.TravelHelper;
import app.map2.Refreshable;
import app.map3.BaseMapFragment2;
import app.media.BasePlayer;
import app.media.ExecutorHub;
import app.messages.DependencyDao;
import app.shiplocation.ShipLocationReminderFragment;
import app.support2.DateSetCallback;
import app.ui3.CallbackDispatcher;
import app.util.AppUtils;
import app.util.BoundsFactory;

import com.bumptech.glide.MultiRoleHolder;
import com.ceag.app.R;
import com.velbevik.view.component.SwitchButton;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.travel.destination.TripEntryActivity;

import app.geo.GeoPoint;
import html.HtmlEscaper;
import app.action.ActionHelper;
import app.action.ActionConfig;

import java.time.OffsetDateTime;

/**
 * Full-screen dialog showing the cruise route map and the ship departure reminder.
 */
public class CruiseRouteDialog extends LocationAwareFragment implements DateSetCallback, Refreshable {

    /**
     * View references below are set in onViewCreated and nulled in onDestroy, so code that runs
     * late must check GuideDataUtils.isFragmentGone before touching them.
     */
    public View feedbackView;
    public SwitchButton sendReminderSwitch;
    public WaitingButton validateButton;
    public TextView reminderTimeView;
    /**
     * The chosen reminder time. It is written by onDateSet, by DepartureTimeTask mode 1 and by the
     * reminder-time click when it is still null.
     */
    public OffsetDateTime departureTime;
    public TextView shipDepTimeView;
    /**
     * Replaced on every startTracking call and released in onDestroy; the previous instance is
     * released before a new one is stored.
     */
    public ActionHelper alarmTask;
    /**
     * Created in onViewCreated and released in onDestroy, together with launcher.
     */
    public MultiRoleHolder holder;
    public ActivityResultLauncher launcher;

    /**
     * Any dialog already shown under the same tag is dismissed first, so only one instance is on
     * screen. The centre keys are read by onLocationReceived, and key.SAVE_TIME (epoch seconds,
     * values below 1 meaning none) is read by DepartureTimeTask mode 1.
     */
    public static void showDialog(final double latitude, final double longitude, final long aValue, final FragmentManager manager) {

        DialogFragmentBase.dismissByTag(manager, CruiseRouteDialog.class.toString());

        final CruiseRouteDialog dialog = new CruiseRouteDialog();

        dialog.setStyle(STYLE_NORMAL, R.style.Theme_Mtrip_Dialog_FullScreen);

        Bundle bundle = new Bundle();
        bundle.putDouble("center_latitude_key", latitude);
        bundle.putDouble("center_longitude_key", longitude);
        bundle.putLong("key.SAVE_TIME", aValue);
        dialog.setArguments(bundle);

        dialog.show(manager, CruiseRouteDialog.class.toString());
    }

    @Override
    public final void onDateSet(final int requestCode, final int hr, final int min) {
        // Uses today's date and keeps the current seconds; picking 18:30 at 09:12:45 gives today
        // at 18:30:45.
        departureTime = OffsetDateTime.now().withHour(hr).withMinute(min);
        reminderTimeView.setText(departureTime.format(AppUtils.getTimeFormatter(getContext())));
        // Choosing a time turns the reminder switch on.
        this.sendReminderSwitch.setChecked(true);
    }

    @Override
    public final ActionConfig getTrackerConfig() {
        // Mode 1 requests a location with code 731, which comes back through onLocationReceived.
        return new DialogActionTask(this, 1);
    }

    @Override
    public final void startTracking() {
        super.startTracking();
        // The old task is released before it is replaced, so at most one is held. The radius grows
        // by 10 on each call before it is passed on, and the task's action (mode 0) dismisses the
        // dialog.
        ActionHelper.release(alarmTask);
        alarmTask = new ActionHelper(this.radius += 10, 2460000, false, new DialogActionTask(this, 0), this);
    }

    @Override
    public final void refresh() {
        // Restarts the inherited tracker with this fragment as its client.
        ActionHelper.start(this.tracker, this);
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        GuideDataUtils.addFragmentListener(this);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle bundle) {
        return inflater.inflate(R.layout.cruise_route_map_dialog, container, false);
    }

    @Override
    public final void onDestroy() {
        // The fields are cleared after super.onDestroy; resetValidateButton and DepartureTimeTask
        // check whether the fragment is gone before using them.
        super.onDestroy();
        reminderTimeView = null;
        shipDepTimeView = null;
        sendReminderSwitch = null;
        feedbackView = null;
        validateButton = null;
        ActionHelper.release(alarmTask);
        alarmTask = null;
        MultiRoleHolder.releaseLaunchers(holder);
        holder = null;
        GuideDataUtils.unregisterLauncher(launcher);
        launcher = null;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        // The host activity is tried first and the parent fragment second; only one of the two is
        // told to stop its presenter.
        super.onDismiss(dialog);
        if (this.getActivity() instanceof CruiseDialogHost) {
            ((TripEntryActivity) (CruiseDialogHost) this.getActivity()).stopPresenter();
        } else if (this.getParentFragment() instanceof CruiseDialogHost) {
            ((CruiseDialogHost) this.getParentFragment()).stopPresenter();
        }
    }

    @Override
    public final void onLocationReceived(final int requestCode, final Location myLocation) {
        // Only the request started by DialogActionTask mode 1 is handled here.
        if (requestCode != 731) {
            return;
        }
        BaseMapFragment2 mapFragment;
        final Bundle bundle = this.getArguments();
        // -500 is the value used when a key is missing, so the check below decides whether a
        // centre was given.
        final double doubleExtra = bundle.getDouble("center_latitude_key", -500.0);
        final double doubleExtra2 = bundle.getDouble("center_longitude_key", -500.0);

        // A centre from the arguments wins over the device location; both move the map child to
        // zoom 13.
        if (TravelHelper.isValidLatLng(doubleExtra, doubleExtra2)) {
            mapFragment = (BaseMapFragment2) getChildFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");
            if (mapFragment != null) {
                mapFragment.forwardLocation(GeoPoint.fromLatLng(doubleExtra, doubleExtra2).toLocation(), 13.0f);
            }
        } else if (BoundsFactory.isValid(myLocation)) {
            mapFragment = (BaseMapFragment2) getChildFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");
            if (mapFragment != null) {
                mapFragment.forwardLocation(myLocation, 13.0f);
            }
        } else {
            // the reminder is shown only once
            final BasePlayer bPrefs = UserPreferences.getInstance(getContext());
            // The KEY_FIRST_TIME_SHOW flag is set before the reminder fragment is shown, so it
            // appears at most once even if showing fails.
            boolean neverTriedOrGotGPS = bPrefs.getBooleanPref("KEY_FIRST_TIME_SHOW", false);
            if (!neverTriedOrGotGPS) {
                bPrefs.putBooleanPref("KEY_FIRST_TIME_SHOW", true);
                final FragmentManager manager = getFragmentManagerSafe();
                DialogFragmentBase.dismissByTag(manager, ShipLocationReminderFragment.class.getName());
                final ShipLocationReminderFragment dialog = new ShipLocationReminderFragment();
                dialog.show(manager, ShipLocationReminderFragment.class.getName());
            }
        }
    }

    @Override
    public final void onNegativeBtnClick(final int requestCode, final String aTag, final Object aData) {
        super.onNegativeBtnClick(requestCode, aTag, aData);
        // Every button callback goes to both ActionHelper and MultiRoleHolder, and each reacts to
        // its own request codes.
        ActionHelper.handleNegative(requestCode, this, alarmTask);
        MultiRoleHolder.onPromptSkipped(requestCode, holder);
        // Dismissing the prompt with request code 59800 stops the validate button from waiting.
        if (requestCode == 59800) {
            resetValidateButton();
        }
    }

    @Override
    public final void onNeutralBtnClick(final int requestCode, final String aTag, final Object aData) {
        super.onNeutralBtnClick(requestCode, aTag, aData);
        ActionHelper.handleNeutral(requestCode, this, alarmTask);
        MultiRoleHolder.onPromptDeclined(requestCode, holder, this);
        if (requestCode == 59800) {
            resetValidateButton();
        }
    }

    @Override
    public final void onPositiveBtnClick(final int requestCode, final String aTag, final Object aData) {
        super.onPositiveBtnClick(requestCode, aTag, aData);
        ActionHelper.handlePositive(requestCode, this, alarmTask);
        MultiRoleHolder.onPromptAccepted(requestCode, holder, this);
        if (requestCode == 59800) {
            // For request code 59800 the holder also handles the settings step. For 4450000 the
            // exact-alarm settings are opened through launcher, and its result resets the validate
            // button through DialogResultCallback mode 0.
            MultiRoleHolder.onSettingsPromptAccepted(requestCode, holder, this);
        } else if (requestCode == 4450000) {
            AppUtils.openExactAlarmSettings(launcher, getContext());
        }
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        feedbackView = view.findViewById(R.id.feedbackMessageCL);

        // DialogClickListener modes: 0 closes the dialog, 1 handles the reminder switch, 2 opens
        // the time picker.
        view.findViewById(R.id.backBtn).setOnClickListener(new DialogClickListener(this, 0));

        sendReminderSwitch = view.findViewById(R.id.sendReminderSB);
        sendReminderSwitch.setOnClickListener(new DialogClickListener(this, 1));

        final TextView validateBtn = view.findViewById(R.id.validateBtn);

        validateBtn.setEnabled(true);

        validateButton = view.findViewById(R.id.waitingValidationBtn);

        validateButton.setWaitingTask(new DependencyDao(this, 18));

        shipDepTimeView = view.findViewById(R.id.shipDepTimeTv);

        reminderTimeView = view.findViewById(R.id.reminderTimeTV);

        reminderTimeView.setOnClickListener(new DialogClickListener(this, 2));

        ((TextView) view.findViewById(R.id.disclaimerTV)).setText(AppUtils.toSpannedText(HtmlEscaper.escape(getString(R.string.Disclaimer_tow_points_)), false, null, null));

        // Both tasks are posted after the views are bound, because their onRelease writes to
        // shipDepTimeView, reminderTimeView, sendReminderSwitch and the child fragment manager.
        ExecutorHub.postOnMainThread(new DepartureTimeTask(this, 1));

        ExecutorHub.postOnMainThread(new DepartureTimeTask(this, 2));

        // DialogResultCallback mode 1 resets the validate button when the holder's activity result
        // returns.
        holder = new MultiRoleHolder(true, new CallbackDispatcher(this, 24), new DialogResultCallback(this, 1), this);
        launcher = GuideDataUtils.registerIntentLauncher(new DialogResultCallback(this, 0), this);

    }

    public final void resetValidateButton() {
        // Activity results and prompt callbacks can arrive after onDestroy has nulled
        // validateButton, so the call is skipped then.
        if (!GuideDataUtils.isFragmentGone(this)) {
            validateButton.runWaitingTask(false);
        }
    }

}
