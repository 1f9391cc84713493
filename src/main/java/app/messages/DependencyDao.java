package app.messages;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.command.ActionCallback;
import app.cruise.dialog.CruiseRouteDialog;
import app.database.DatabaseHelper2;
import app.deeplink.ManageFlightInfo;
import app.guide.util.GuideDataUtils;
import app.reminder.LocateTravelerDialog;
import app.account.UserPreferences;
import app.util.AppUtils;

import com.velbevik.receiver.CruiseBroadcastReceiver;

/**
 * Shared holder: [kind] selects the role. Kind 12 keeps the trip screen's views (secondary) and its
 * location callback (primary) for the remember-location row. The three-view form binds a pager screen
 * (root, pager, tabs). Kinds 18 and 19 are the validate tasks of the ship and saved-location reminder
 * dialogs: they remember the dialog's spot for the main trip; with the reminder switch on they store
 * the reminder time and set its alarm, else they cancel both, and the dialog closes.
 */
public final class DependencyDao implements ActionCallback {
    public final int kind;
    public Object primary;
    public Object secondary;
    public Object root;
    public Object pager;
    public Object tabLayout;
    public Fragment dialog;

    public DependencyDao(Object secondary, Object primary, boolean unused, int kind) {
        this.kind = kind;
        this.secondary = secondary;
        this.primary = primary;
    }

    public DependencyDao(View root, View pager, View tabLayout) {
        this.kind = 0;
        this.root = root;
        this.pager = pager;
        this.tabLayout = tabLayout;
    }

    public DependencyDao(Fragment dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean isReady() {
        return !GuideDataUtils.isFragmentGone(dialog);
    }

    /** True once the reminder is stored or cancelled; false without a main trip. */
    @Override
    public Object createTask() {
        Context context = dialog.requireContext().getApplicationContext();
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        ManageFlightInfo trip = com.bumptech.glide.TripHelper.getMainTripInfo(db);
        if (trip == null || trip.id < 1) {
            return Boolean.FALSE;
        }
        // The spot that the dialog shows is the one the trip's screen remembers.
        ContentValues spot = new ContentValues();
        spot.put("ZSAVEDLATITUDE", dialog.requireArguments().getDouble("center_latitude_key"));
        spot.put("ZSAVEDLONGITUDE", dialog.requireArguments().getDouble("center_longitude_key"));
        db.update2("ZTI_TRIPROLE_RELATION", " ZVOYAGEID = ? ", spot, new String[]{String.valueOf(trip.id)});
        if (kind == 18) {
            CruiseRouteDialog cruise = (CruiseRouteDialog) dialog;
            if (cruise.sendReminderSwitch.isChecked() && cruise.departureTime != null) {
                long at = cruise.departureTime.toInstant().toEpochMilli();
                UserPreferences.getInstance(context).putLongPref(at / 1000L, "key.SAVE_TIME_" + trip.id);
                setAlarm(at, CruiseBroadcastReceiver.createCruiseIntent(trip.id, context), context);
            } else {
                CruiseBroadcastReceiver.cancelSaveTimeAlarm(trip.id, context);
            }
        } else {
            LocateTravelerDialog locate = (LocateTravelerDialog) dialog;
            if (locate.sendReminderSwitch.isChecked() && locate.reminderTime != null) {
                long at = locate.reminderTime.toInstant().toEpochMilli();
                UserPreferences.getInstance(context).putLongPref(at, "key.SAVE_TIME_T_TIME_" + trip.id);
                setAlarm(at, CruiseBroadcastReceiver.createCruiseTripIntent(trip.id, context), context);
            } else {
                CruiseBroadcastReceiver.cancelSaveTimeTimeAlarm(trip.id, context);
            }
        }
        return Boolean.TRUE;
    }

    /** The request code and intent are those the receiver's cancel methods rebuild. */
    private static void setAlarm(long at, android.content.Intent intent, Context context) {
        PendingIntent pending = PendingIntent.getBroadcast(context, 122, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AppUtils.scheduleAlarm(AlarmManager.RTC_WAKEUP, at, pending, context);
    }

    @Override
    public boolean handleResult(Object value) {
        if (!Boolean.TRUE.equals(value) || GuideDataUtils.isFragmentGone(dialog)) {
            return false;
        }
        ((androidx.fragment.app.DialogFragment) dialog).dismissAllowingStateLoss();
        return true;
    }
}
