/*
 * Shows a full-screen dialog that centers a map on given coordinates or on the device's location,
 * and lets the user choose a reminder date and time. showLocateDialog puts the center and a saved
 * reminder time into the arguments. onViewCreated reads them, adds the GPS waiting child fragment,
 * wires the click listeners, and posts a LocationCheckTask that later adds the map fragment.
 * Locations arrive through onLocationReceived under tag 731. reminderTime holds the chosen moment,
 * and the picker callbacks change it. Answers to prompts go to ActionHelper and MultiRoleHolder.
 * onDestroy releases the views, the locator, the holder and the launcher that onViewCreated and
 * startTracking created.
 */
package app.reminder;

import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.cruise.dialog.CruiseDialogHost;
import app.dates.DateConversions;
import app.dialogs.DialogFragmentBase;
import app.dialogs.LocationAwareFragment;
import app.geo.GeoPoint;
import app.guide.util.GuideDataUtils;
import app.location.worker.TravelHelper;
import app.map2.Refreshable;
import app.map3.BaseMapFragment2;
import app.media.ExecutorHub;
import app.messages.DependencyDao;
import app.support2.DateSetCallback;
import app.support2.TimeCallback;
import app.action.ActionHelper;
import app.action.ActionConfig;
import app.ui2.DelegatingCallback;
import app.util.AppUtils;
import app.util.BoundsFactory;

import com.bumptech.glide.MultiRoleHolder;
import com.ceag.app.R;
import com.velbevik.view.component.SwitchButton;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.map.gps.WaitingGPSFragmentOnly;

import java.time.OffsetDateTime;

public class LocateTravelerDialog extends LocationAwareFragment implements DateSetCallback, TimeCallback, Refreshable {

	public TextView timeText;
	public TextView dateText;
	public SwitchButton sendReminderSwitch;
	public ActionHelper locator;
	public androidx.activity.result.ActivityResultLauncher launcher;
	public View feedbackView;
	public OffsetDateTime reminderTime;
	public MultiRoleHolder holder;
	public WaitingButton waitingButton;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.locate_traveler_on_map_dialog, container, false);
	}

	/**
	 * Any dialog already shown under the class-name tag is dismissed before a new one is shown
	 * under that same tag.
	 */
	public static void showLocateDialog(double latitude, double longitude, long saveTime, FragmentManager fm) {
		DialogFragmentBase.dismissByTag(fm, LocateTravelerDialog.class.toString());
		LocateTravelerDialog f = new LocateTravelerDialog();
		f.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);
		Bundle args = new Bundle();
		args.putDouble("center_latitude_key", latitude);
		args.putDouble("center_longitude_key", longitude);
		args.putLong("key.SAVE_TIME_T_TIME", saveTime);
		f.setArguments(args);
		f.show(fm, LocateTravelerDialog.class.toString());
	}

	@Override
	public final void onLocationReceived(int tag, Location l) {
		if (tag == 731) {
			// The -500.0 defaults lie outside the latitude and longitude ranges. When the
			// arguments do hold valid coordinates, they take priority over the received fix l.
			double latitude = this.getArguments().getDouble("center_latitude_key", -500.0);
			double longitude = this.getArguments().getDouble("center_longitude_key", -500.0);
			if (TravelHelper.isValidLatLng(latitude, longitude)) {
				// The map fragment is added later by LocationCheckTask, so a location that arrives
				// before then finds null and is not forwarded.
				BaseMapFragment2 f = (BaseMapFragment2) this.getChildFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");
				if (f != null) {
					f.forwardLocation(GeoPoint.fromLatLng(latitude, longitude).toLocation(), 13.0F);
				}
			} else if (BoundsFactory.isValidLocation(l)) {
				BaseMapFragment2 f = (BaseMapFragment2) getChildFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");
				if (f != null)
					f.forwardLocation(l, 13.0F);
			}
		}
	}

	@Override
	public final void refresh() {
		// Restarts tracking through ActionHelper with the inherited tracker. The config comes from
		// getTrackerConfig below.
		ActionHelper.start(this.tracker, this);
	}

	@Override
	public final ActionConfig getTrackerConfig() {
		// A kind-1 DialogAction, whose onAction requests a location under tag 731.
		return new DialogAction(this, 1);
	}

	@Override
	public final void onNegativeBtnClick(int requestCode, String tag, Object extras) {
		super.onNegativeBtnClick(requestCode, tag, extras);
		// Every answer goes to the base class, to ActionHelper with the current locator, and to
		// MultiRoleHolder, whatever its request code.
		ActionHelper.handleNegative(requestCode, this, locator);
		MultiRoleHolder.onPromptSkipped(requestCode, this.holder);
		// For 59800 a negative or neutral answer stops the waiting button, while a positive answer
		// goes to MultiRoleHolder.onSettingsPromptAccepted instead.
		if (requestCode == 59800) {
			resetWaitingButton();
		}
	}

	@Override
	public final void onNeutralBtnClick(int requestCode, String tag, Object extras) {
		super.onNeutralBtnClick(requestCode, tag, extras);
		ActionHelper.handleNeutral(requestCode, this, locator);
		// A neutral answer is reported to MultiRoleHolder as declined, while a negative answer is
		// reported as skipped.
		MultiRoleHolder.onPromptDeclined(requestCode, holder, this);
		if (requestCode == 59800) {
			resetWaitingButton();
		}
	}

	@Override
	public final void onPositiveBtnClick(int requestCode, String tag, Object extras) {
		super.onPositiveBtnClick(requestCode, tag, extras);
		ActionHelper.handlePositive(requestCode, this, locator);
		MultiRoleHolder.onPromptAccepted(requestCode, holder, this);
		if (requestCode == 59800) {
			MultiRoleHolder.onSettingsPromptAccepted(requestCode, holder, this);
		} else if (requestCode == 4450000) {
			// Opens the exact-alarm settings through launcher. Its result reaches
			// ReminderResultCallback kind 1, which resets the waiting button.
			AppUtils.openExactAlarmSettings(launcher, this.getContext());
		}
	}

	@Override
	public final void startTracking() {
		super.startTracking();
		// The previous locator is released before a new one replaces it. radius is raised by 10
		// before it is passed, so a radius of 50 becomes 60 and 60 is used. The kind-0
		// DialogAction dismisses the dialog.
		ActionHelper.release(this.locator);
		this.locator = new ActionHelper(this.radius += 10, 2460000, false, new DialogAction(this, 0), this);
	}

	public final void resetWaitingButton() {
		// Result callbacks can arrive after onDestroy has nulled waitingButton, so the method
		// returns once the fragment is gone.
		if (GuideDataUtils.isFragmentGone(this))
			return;
		this.waitingButton.runWaitingTask(false);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.feedbackView = view.findViewById(R.id.feedbackMessageCL);
		view.findViewById(R.id.backBtn).setOnClickListener(new ReminderClickListener(this, 0));
		FragmentManager fm = this.getChildFragmentManager();
		FragmentTransaction a = fm.beginTransaction();
		String tag = WaitingGPSFragmentOnly.class.toString();
		// An existing GPS fragment found by tag is reused and shown rather than added again. This
		// keeps the container from holding two copies after the view is recreated.
		Fragment f = fm.findFragmentByTag(tag);
		if (f == null) {
			f = new WaitingGPSFragmentOnly();
		}

		if (!f.isAdded()) {
			a.add(R.id.gps_fragment_container, f, tag);
		} else {
			a.show(f);
		}

		a.commit();
		this.sendReminderSwitch = view.findViewById(R.id.sendReminderSB);
		this.sendReminderSwitch.setOnClickListener(new ReminderClickListener(this, 1));
		((TextView) view.findViewById(R.id.validateBtn)).setEnabled(true);
		this.waitingButton = (WaitingButton) view.findViewById(R.id.waitingValidationBtn);
		waitingButton.setWaitingTask(new DependencyDao(this, 19));
		this.dateText = view.findViewById(R.id.reminderDateTV);
		this.dateText.setOnClickListener(new ReminderClickListener(this, 2));
		this.timeText = view.findViewById(R.id.reminderTimeTV);
		this.timeText.setOnClickListener(new ReminderClickListener(this, 3));
		long savedTimeMs = GuideDataUtils.getLongExtra(getArguments(), "key.SAVE_TIME_T_TIME");
		// A positive saved time means a reminder already exists, so the switch starts on with that
		// time. Otherwise the switch starts off and the time defaults to one hour from now, so
		// 14:20 becomes 15:20.
		if (savedTimeMs > 0L) {
			this.sendReminderSwitch.setChecked(true);
			this.reminderTime = DateConversions.toOffsetDateTime(savedTimeMs, null);
		} else {
			this.sendReminderSwitch.setChecked(false);
			this.reminderTime = OffsetDateTime.now().plusHours(1L);
		}

		this.updateDisplayedTime(this.reminderTime);
		// LocationCheckTask kind 1 decides between the offline and the online map and adds the
		// chosen map fragment.
		ExecutorHub.postOnMainThread(new LocationCheckTask(this, 1));
		// The holder and launcher registered here are released in onDestroy.
		this.holder = new MultiRoleHolder(true, new DelegatingCallback(this, 11), new ReminderResultCallback(this, 0), this);
		this.launcher = GuideDataUtils.registerIntentLauncher(new ReminderResultCallback(this, 1), this);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Views are dropped here, which is why resetWaitingButton checks whether the fragment is
		// gone.
		this.timeText = null;
		this.dateText = null;
		this.sendReminderSwitch = null;
		this.feedbackView = null;
		this.waitingButton = null;
		ActionHelper.release(this.locator);
		this.locator = null;
		MultiRoleHolder.releaseLaunchers(this.holder);
		this.holder = null;
		GuideDataUtils.unregisterLauncher(this.launcher);
		this.launcher = null;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GuideDataUtils.addFragmentListener(this);
	}

	@Override
	public final void onTimeSelected(OffsetDateTime newTime) {
		if (this.reminderTime == null) {
			this.reminderTime = newTime;
		} else {
			this.reminderTime = newTime.withHour(this.reminderTime.getHour()).withMinute(this.reminderTime.getMinute());
		}

		this.updateDisplayedTime(this.reminderTime);
		this.sendReminderSwitch.setChecked(true);
	}

	@Override
	public final void onDateSet(int requestId, int hour, int minute) {
		if (this.reminderTime == null) {
			this.reminderTime = OffsetDateTime.now();
		}

		this.reminderTime = this.reminderTime.withHour(hour).withMinute(minute);
		this.updateDisplayedTime(this.reminderTime);
		this.sendReminderSwitch.setChecked(true);
	}

	public final void updateDisplayedTime(OffsetDateTime time) {
		Context ctx = getContext();
		// Both text views show the same value: timeText uses the time format, and dateText uses
		// the medium date-time format.
		this.timeText.setText(time.format(AppUtils.getTimeFormatter(ctx)));
		this.dateText.setText(time.format(AppUtils.getMediumDateTimeFormatter(ctx)));
	}

	@Override
	public final void onDismiss(DialogInterface arg0) {
		super.onDismiss(arg0);
		// The hosting activity's presenter is stopped if the activity is a CruiseDialogHost. Only
		// otherwise is the parent fragment checked.
		if (this.getActivity() instanceof CruiseDialogHost) {
			((CruiseDialogHost) this.getActivity()).stopPresenter();
		} else if (this.getParentFragment() instanceof CruiseDialogHost) {
			((CruiseDialogHost) this.getParentFragment()).stopPresenter();
		}
	}
}
