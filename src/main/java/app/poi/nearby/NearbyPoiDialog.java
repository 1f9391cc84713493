package app.poi.nearby;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ceag.app.R;
import com.velbevik.view.browse.list.around.GuideAroundPoiBrowserPagerAroundFragment;

import app.dialogs.DialogFragmentBase;

/**
 * The full-screen dialog of a place page's "nearby" row: the subjects around the place
 * (GuideAroundPoiBrowserPagerAroundFragment), given the dialog's arguments (ID_POI_KEY,
 * SUBJECT_ID_1, CURRENT_POSITION_POI).
 */
public class NearbyPoiDialog extends DialogFragmentBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nearby_poi_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            GuideAroundPoiBrowserPagerAroundFragment fragment = new GuideAroundPoiBrowserPagerAroundFragment();
            fragment.setArguments(getArguments());
            getChildFragmentManager().beginTransaction().replace(R.id.nearbyContainerFL, fragment).commit();
        }
    }
}
