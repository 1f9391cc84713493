package com.velbevik.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.StatFs;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.work.WorkInfo;

import com.ceag.app.R;
import com.velbevik.view.travel.destination.TripEntryActivity;

import org.json.JSONObject;

/**
 * Base of the screens that follow background work and notifications: a screen that runs cancellable work is
 * told of the cancelling work's state, and the screen warns when the device has too little free storage for
 * the guides it downloads.
 */
public abstract class BaseNotificationActivity extends BaseInAppActivity {
    /** Below this many free bytes the downloads cannot be stored. */
    public static final long MIN_FREE_SPACE = 50L * 1024 * 1024;

    public ActivityResultLauncher<Intent> storageSettingsLauncher;

    /**
     * Shows a scheduled (contextual) notification as its tap does: the trip screen opens in notification
     * mode with the alert text of intent ("BCD_2") and the notification's data.
     */
    public static void onShowScheduleNotification(Intent intent, JSONObject notificationData, FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        intent.setClass(activity, TripEntryActivity.class);
        intent.putExtra("KEY_MODE", 11251125);
        intent.putExtra("BCD_N_2", notificationData.toString());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Coming back from the storage settings checks the space again.
        storageSettingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityMemoryCallback(this));
        onTryCheckMemorySpace();
    }

    /**
     * Checks the free storage; when it is too low the user is asked to free some, with a button to the
     * storage settings.
     */
    public void onTryCheckMemorySpace() {
        if (isFinishing()) {
            return;
        }
        StatFs stat = new StatFs(getFilesDir().getAbsolutePath());
        if (stat.getAvailableBytes() >= MIN_FREE_SPACE) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(R.string.not_enough_storage_space)
                .setPositiveButton(R.string.Settings, (dialog, which) ->
                        storageSettingsLauncher.launch(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS)))
                .setNegativeButton(R.string.Cancel, null)
                .show();
    }

    /**
     * Called with the state of the work that cancels a running download or sync. Screens that show
     * progress for it override this.
     */
    public void onCancelWorkChanged(WorkInfo info) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (storageSettingsLauncher != null) {
            storageSettingsLauncher.unregister();
            storageSettingsLauncher = null;
        }
    }
}
