/*
 * Full-screen, untitled dialog that hosts ReviewListFragment for one POI. showPoiReviewList closes
 * any dialog under this class's tag and shows a new one, with the POI id in its arguments.
 * onViewCreated hands the same arguments to the child fragment, which reads the id from them.
 */
package ratereview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.dialogs.DialogFragmentBase;
import app.util.Analytics2;

import com.ceag.app.R;

public class PoiReviewListDialog extends DialogFragmentBase {

    public static void showPoiReviewList(int poiId, FragmentManager fm) {
        // The class name is used both to dismiss an earlier dialog and to tag the new one, so
        // repeated calls through this method reuse the same tag.
        DialogFragmentBase.dismissByTag(fm,PoiReviewListDialog.class.toString());
        final PoiReviewListDialog dialog = new PoiReviewListDialog();
        dialog.setStyle(androidx.fragment.app.DialogFragment.STYLE_NO_TITLE, R.style.Theme_Mtrip_Dialog_FullScreen);
        Bundle args = new Bundle();
        // ReviewListFragment reads this key in onCreate and falls back to -10 when it is absent.
        args.putInt("ID_POI_KEY", poiId);
        dialog.setArguments(args);
        dialog.show(fm, PoiReviewListDialog.class.toString());
    }

    public PoiReviewListDialog() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.default_dialog,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final FragmentManager childFragment = getChildFragmentManager();
        androidx.fragment.app.FragmentTransaction ft = childFragment.beginTransaction();
        Fragment reviewListFragment = new ReviewListFragment();
        // The dialog's own argument Bundle is passed on as is, so the child sees the same POI id.
        reviewListFragment.setArguments(getArguments());
        // After a restore the container already holds a fragment, so none is added. The
        // transaction is still committed, even when it is empty.
        if (childFragment.findFragmentById(R.id.default_container_fragment) == null) {
            ft.add(R.id.default_container_fragment,reviewListFragment,null);
        }
        ft.commit();
        Analytics2.trackScreen(getContext(), "Poi-Review");
    }
}
