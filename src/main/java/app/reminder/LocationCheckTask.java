/*
 * Runs one of two background jobs for the locate-traveler dialog, chosen by kind. Kind 0 cancels
 * the save-time alarm of the main trip and returns null, and its onRelease does nothing. Kind 1
 * decides in loadInBackground whether the online map is needed. onRelease then adds the chosen map
 * fragment to the dialog under the tag "CURRENT_FRAGMENT_MAP", which onLocationReceived looks up.
 */
package app.reminder;

import android.location.Location;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import onlinemap.OnlineMapFragment;
import app.guide.util.GuideDataUtils;
import app.handlers.TaskHandler;
import offlinemap.OfflineMapFragment;
import app.location.LastKnownLocation;
import app.media.BasePlayer;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util2.AppHelper;

import chatthread.ChatThreadParams;

import com.ceag.app.R;
import com.velbevik.receiver.CruiseBroadcastReceiver;

public final class LocationCheckTask extends BasePlayer {

    public final int kind;
    public final LocateTravelerDialog dialog;

    public LocationCheckTask(LocateTravelerDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final Object loadInBackground() {

        switch (kind) {

            case 0: {

                LocateTravelerDialog d = dialog;

                int t = com.bumptech.glide.TripHelper.getMainTripId(d.getAppState());
                CruiseBroadcastReceiver.cancelSaveTimeTimeAlarm(t, d.getContext());
                return null;
            }

            default: {

                LocateTravelerDialog d = dialog;

                // Returns TRUE, which selects the online map, when the setting is on or when no
                // recent location is known.
                if (AppSettings.isTkEnabled(d.getContext())) {
                    return Boolean.TRUE;
                }

                Location loc = LastKnownLocation.INSTANCE.getRecentLocation();
                if (loc == null) {
                    return Boolean.TRUE;
                }

                ChatThreadParams p = AppHelper.findVoyageAt(loc.getLatitude(), loc.getLongitude(), d.getAppState());

                // The result is FALSE only when the voyage label is not blank and the POI download
                // reports success. That FALSE leads onRelease to choose the offline map.
                return AppUtils.isBlank(p.label) ||
                        !GuideDataUtils.buildPoiDownloadTask(p.label, false, -1, p.type, false,
                                false, false, true, false, false,
                                new TaskHandler(this, 12), d.getContext()).success;
            }
        }
    }

    @Override
    public void onRelease(Object o1) {

        switch (kind) {
            case 1: {

                Boolean useStreetView = (Boolean)o1;
                Fragment f = this.dialog;

                FragmentManager fm = f.getChildFragmentManager();
                FragmentTransaction a = fm.beginTransaction();
                // A map fragment already present under the tag is reused, so a second one is never
                // added. A new fragment gets the dialog's arguments, which hold the center
                // coordinates and the saved time.
                Fragment h = fm.findFragmentByTag("CURRENT_FRAGMENT_MAP");

                if (h == null) {
                    // A null result counts as online. Only an explicit FALSE selects
                    // OfflineMapFragment.
                    h = (useStreetView != null && !useStreetView) ? (Fragment)new OfflineMapFragment() : (Fragment)new OnlineMapFragment();
                    h.setArguments(f.getArguments());
                }

                if (h.isAdded()) {
                    a.show(h);
                } else {
                    a.add(R.id.map_fragment_container, h, "CURRENT_FRAGMENT_MAP");
                }

                a.commit();
                return;
            }

            default: {
                return;
            }

        }
    }

}
