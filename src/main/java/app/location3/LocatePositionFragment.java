/*
 * Dialog that holds a map for locating a position, shown through a single tagged child fragment.
 * On view creation it reuses a child already registered under CURRENT_FRAGMENT_MAP. Otherwise it
 * creates the Google-based POI fragment when forceOnline is set or the TK setting is on, and the
 * map-load fragment in all other cases. The transaction is then run at once.
 */
package app.location3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.dialogs.AppDialogFragment;
import app.guide.util.GuideDataUtils;
import app.map.poi.PoiLocateMapLoadFragment;
import app.map.poi.PoiLocateGoogleFragment;
import app.util.AppSettings;

import com.ceag.app.R;

public class LocatePositionFragment extends AppDialogFragment {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        GuideDataUtils.addFragmentListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.locate_position_on_map_fragment, viewGroup, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        FragmentManager childFragmentManager = getChildFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // Finding an existing child here lets a restored map be shown again instead of a second
        // one being stacked over it.
        Fragment fragment = childFragmentManager.findFragmentByTag("CURRENT_FRAGMENT_MAP");
        if (fragment == null) {
            if (GuideDataUtils.getBooleanArg(getArguments(), "forceOnline") || AppSettings.isTkEnabled(getContext())) {
                fragment = new PoiLocateGoogleFragment();
            } else {
                fragment = new PoiLocateMapLoadFragment();
            }
            // The child gets this dialog's arguments, so flags such as forceOnline reach the map.
            fragment.setArguments(getArguments());
        }
        // An already added child is only shown. A new one is added to map_fragment_container under
        // the same tag searched for above.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.map_fragment_container, fragment, "CURRENT_FRAGMENT_MAP");
        }
        transaction.commit();
        // This runs the commit synchronously, so the child is attached before onViewCreated
        // returns.
        childFragmentManager.executePendingTransactions();
    }
}
