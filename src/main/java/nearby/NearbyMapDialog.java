package nearby;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ceag.app.R;
import com.velbevik.view.browse.list.around.GuideAroundMeBrowserPagerAroundFragment;

import app.dialogs.DialogFragmentBase;

/**
 * The full-screen dialog of the places around the user (BackgroundTask type 4, once some are
 * found): GuideAroundMeBrowserPagerAroundFragment, given the dialog's arguments (LOCATION_KEY).
 */
public class NearbyMapDialog extends DialogFragmentBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nearby_poi_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            GuideAroundMeBrowserPagerAroundFragment fragment = new GuideAroundMeBrowserPagerAroundFragment();
            fragment.setArguments(getArguments());
            getChildFragmentManager().beginTransaction().replace(R.id.nearbyContainerFL, fragment).commit();
        }
    }
}
