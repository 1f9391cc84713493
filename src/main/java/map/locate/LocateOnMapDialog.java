/*
 * Full-screen dialog that shows a point on a map. showMapDialog dismisses any earlier dialog under
 * the same tag, stores the center coordinates, title, marker and network options in arguments, and
 * shows a new one. When its view is created, it reuses a map fragment already attached under a
 * fixed tag, or else makes an online or offline map with the dialog's arguments. It then shows or
 * adds that fragment and runs the transaction at once.
 */
package map.locate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ceag.app.R;

import app.dialogs.AppDialogFragment;
import app.dialogs.DialogFragmentBase;

import onlinemap.OnlineMapFragment;
import offlinemap.OfflineMapFragment;

import app.guide.util.GuideDataUtils;

import app.util.AppSettings;

public class LocateOnMapDialog extends AppDialogFragment {

    /**
     * Class-name tag used both to dismiss a previous instance and to show the new one.
     */
    private static final String MAP_DIALOG = LocateOnMapDialog.class.toString();

    public static void showMapDialog(double lat,
                                     double lng,
                                     String message,
                                     boolean showIndicationMarker,
                                     boolean showNetworkDialog,
                                     String pingSpeedId,

                                     FragmentManager childFragmentManager) {
        DialogFragmentBase.dismissByTag(childFragmentManager, MAP_DIALOG);

        LocateOnMapDialog locatePositionDialog = new LocateOnMapDialog();
        locatePositionDialog.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);
        Bundle args = new Bundle();
        args.putDouble("center_latitude_key", lat);
        args.putDouble("center_longitude_key", lng);
        // These three flags are always stored as true, whatever the caller passes.
        args.putBoolean("KY_IS_O_M", true);
        args.putBoolean("KY_IS_O_M_MM", true);
        args.putBoolean("KY_IS_O_M_MM_J", true);
        args.putString("title_key", message);
        // showNetworkDialog and pingSpeedId are stored as given under these keys.
        args.putBoolean("NETWORK_3G_PING_SPEED_ID2", showNetworkDialog);
        args.putString("NETWORK_3G_PING_SPEED_ID", pingSpeedId);
        args.putBoolean("show_indication_marker", showIndicationMarker);
        locatePositionDialog.setArguments(args);
        locatePositionDialog.show(childFragmentManager, MAP_DIALOG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GuideDataUtils.addFragmentListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.locate_position_on_map_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentManager childFragmentManager = getChildFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = childFragmentManager.beginTransaction();

        // Reuse the map fragment if it already exists, otherwise pick the map implementation
        String tag = "CURRENT_FRAGMENT_MAP";
        @Nullable Fragment fragment = childFragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            // showMapDialog always stores "KY_IS_O_M" as true, so a dialog built there always gets
            // OnlineMapFragment. The offline map is chosen only when this lookup reports false and
            // AppSettings.isTkEnabled is also false.
            if (GuideDataUtils.getBooleanExtra(getArguments(), "KY_IS_O_M") || AppSettings.isTkEnabled(getContext())) {
                fragment = new OnlineMapFragment();
            } else {
                fragment = new OfflineMapFragment();
            }
            // The map gets the dialog's whole Bundle, so it sees the coordinates, title and flags
            // set in showMapDialog.
            fragment.setArguments(getArguments());
        }
        // A fragment restored under the tag is already added, so it is only shown; adding a
        // fragment twice makes FragmentManager throw.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.map_fragment_container, fragment, tag);
        }
        transaction.commit();
        // The commit runs right away, so the map fragment is attached by the time onViewCreated
        // returns.
        childFragmentManager.executePendingTransactions();
    }
}
