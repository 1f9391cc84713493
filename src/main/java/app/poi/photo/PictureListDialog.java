package app.poi.photo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.ceag.app.R;

import app.dialogs.DialogFragmentBase;

/**
 * The pictures of a place, full screen: the place's picture viewer (PoiPhotoFragment) in a dialog,
 * with sharing offered when asked for.
 */
public class PictureListDialog extends DialogFragment {

    public static void show(int poiId, boolean hasShareFeature, FragmentManager fragmentManager) {
        DialogFragmentBase.dismissByTag(fragmentManager, PictureListDialog.class.toString());
        PictureListDialog dialog = new PictureListDialog();
        dialog.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);
        Bundle args = new Bundle();
        args.putInt("ID_POI_KEY", poiId);
        args.putBoolean("HAS_SHARE_FEATURE", hasShareFeature);
        dialog.setArguments(args);
        dialog.show(fragmentManager, PictureListDialog.class.toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(View.generateViewId());
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            PoiPhotoFragment photos = new PoiPhotoFragment();
            photos.setArguments(new Bundle(requireArguments()));
            getChildFragmentManager().beginTransaction().add(view.getId(), photos).commit();
        }
    }
}
