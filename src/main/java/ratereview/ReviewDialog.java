/*
 * Full-screen dialog that hosts RateReviewFragment for one POI. showReviewDialog dismisses any
 * dialog under this class's tag and shows a new one, with the POI id and a show-list flag as
 * arguments. When refresh is called it passes the refresh on to its host, and if the flag is set
 * it then opens PoiReviewListDialog for the same POI.
 */
package ratereview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.dialogs.DialogFragmentBase;
import app.util.Analytics2;

import com.ceag.app.R;

public class ReviewDialog extends DialogFragmentBase implements ReviewRefreshListener {

    /**
     * When showReviewListOnSave is true, refresh also opens the review list for poiId.
     */
    public static void showReviewDialog(int poiId, boolean showReviewListOnSave, FragmentManager fm) {
        DialogFragmentBase.dismissByTag(fm,ReviewDialog.class.toString());
        final ReviewDialog dialog = new ReviewDialog();
        dialog.setStyle(androidx.fragment.app.DialogFragment.STYLE_NO_TITLE, R.style.Theme_Mtrip_Dialog_FullScreen);
        Bundle args = new Bundle();
        args.putInt("ID_POI_KEY", poiId);
        args.putBoolean("SHOW_LIST_ON_SAVE", showReviewListOnSave);
        dialog.setArguments(args);
        dialog.show(fm,ReviewDialog.class.toString());
    }

    public ReviewDialog() {

    }

    @Override
    public void refresh() {
        final Fragment parentRef = getParentFragment();
        final FragmentActivity activity = getActivity();
        // A parent fragment that listens is preferred. The activity is asked only when the parent
        // is not a listener, so at most one host refreshes.
        if (parentRef instanceof ReviewRefreshListener) {
            ((ReviewRefreshListener) parentRef).refresh();
        } else if (activity instanceof ReviewRefreshListener) {
            ((ReviewRefreshListener) activity).refresh();
        }
        final Bundle args = getArguments();
        // getBoolean yields false when the key is missing, so dialogs built without this flag
        // never open the list.
        if (args !=null && args.getBoolean("SHOW_LIST_ON_SAVE")) {
            // The list opens in the parent fragment's child manager when there is a parent,
            // otherwise in the activity's manager. With neither, nothing opens.
            if (parentRef != null) {
                PoiReviewListDialog.showPoiReviewList(args.getInt("ID_POI_KEY"), parentRef.getChildFragmentManager());
            } else if (activity != null) {
                PoiReviewListDialog.showPoiReviewList(args.getInt("ID_POI_KEY"), activity.getSupportFragmentManager());
            }
        }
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
        Fragment contentFragment = new RateReviewFragment();
        contentFragment.setArguments(getArguments());
        // After a restore the container already holds a fragment, so no second RateReviewFragment
        // is added.
        if (childFragment.findFragmentById(R.id.default_container_fragment) == null) {
            ft.add(R.id.default_container_fragment,contentFragment,null);
        }
        ft.commit();
        Analytics2.trackScreen(getContext(), "Poi-Review");
    }
}
