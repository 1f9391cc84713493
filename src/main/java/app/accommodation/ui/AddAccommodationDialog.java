/*
 * Shows the add-accommodation screen as a full-screen dialog fragment for one poi and logs the
 * screen to analytics once its view exists. showForPoi first dismisses any dialog held under the
 * same tag, so an earlier copy is replaced. It then passes the poi id in the arguments under
 * ID_POI_KEY.
 */
package app.accommodation.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import app.dialogs.DialogFragmentBase;
import app.guide.util.GuideDataUtils;
import app.util.Analytics2;
import app.util.AppUtils;

import com.ceag.app.R;

public class AddAccommodationDialog extends DialogFragmentBase {
    public static void showForPoi(int poiId, FragmentManager fragmentManagerRef) {
        // A Class's toString is "class " plus its full name, and that string serves as the tag for
        // both dismissing and showing.
        String fullClassName = AddAccommodationDialog.class.toString();

        DialogFragmentBase.dismissByTag(fragmentManagerRef, fullClassName);

        AddAccommodationDialog accommodationFragment = new AddAccommodationDialog();
        accommodationFragment.setStyle(STYLE_NORMAL, R.style.Theme_Mtrip_Dialog_FullScreen);

        Bundle args = new Bundle();
        args.putInt("ID_POI_KEY", poiId);
        accommodationFragment.setArguments(args);

        accommodationFragment.show(fragmentManagerRef, fullClassName);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration happens on every creation, including when the system recreates the
        // fragment.
        GuideDataUtils.addFragmentListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppUtils.setSoftInputAdjust(this);

        return inflater.inflate(R.layout.add_accommodation_dialog, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Analytics2.logScreen(getContext(), "Add accommodation");
    }
}
