/*
 * Handles clicks on the photo viewer's share and delete buttons; which action runs depends on the
 * type fixed at construction. Type 0 shares the current picture and any other value asks to
 * confirm deleting it. PhotoViewerFragment.onViewCreated attaches type 1 to the delete view and
 * type 0 to the share view. Both actions read the fragment's page controller to find the current
 * item's path.
 */
package app.photoviewer;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.dialogs.AlertDialogFragment;
import app.guide.util.GuideDataUtils;
import app.journal.ui.BackgroundTask;
import app.media.ExecutorHub;
import app.pager.CardItem;
import app.pagerbase.BasePager;
import pk.AppUtils;

import com.ceag.app.R;

/**
 * The action is chosen once from actionType, so each button needs its own instance.
 */
public final class PhotoActionListener implements View.OnClickListener {
    public final int actionType;
    public final PhotoViewerFragment fragment;

    public PhotoActionListener(PhotoViewerFragment f, int i) {
        this.actionType = i;
        this.fragment = f;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.actionType) {
            // Share: if the current picture is not available, an OK dialog with the No_Pictures
            // text is shown and nothing else happens.
            case 0:
                PhotoViewerFragment f = this.fragment;
                if (!f.isPictureAvailable(((CardItem) f.pageController.currentItem).path)) {
                    AppUtils.showOkDialogMessage(f.getString(R.string.No_Pictures), f.getActivity());
                    return;
                }
                BasePager data = f.pageController;
                if (data != null) {
                    String picName = ((CardItem) data.currentItem).path;
                    // The background task is posted only when ensureNetworkOrDefer reports a
                    // connection; otherwise the click ends here.
                    if (AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, f)) {
                        ExecutorHub.postOnCallbackThread(new BackgroundTask(f, picName, 14));
                        return;
                    }
                    return;
                }
                return;
            default:
                // Delete: opens a confirm dialog whose id is the same string resource that
                // PhotoViewerFragment.onPositiveBtnClick matches to run the deletion.
                PhotoViewerFragment f2 = this.fragment;
                String title = f2.getString(R.string.Delete);
                String msg = f2.getString(R.string.Are_you_sure_to_delete_this_picture);
                // If there is no context or fragment manager, the dialog is not shown and the
                // click has no effect.
                Context ctx = GuideDataUtils.getContextOf(f2);
                if (ctx != null) {
                    String cancel = ctx.getString(R.string.Cancel);
                    String ok = ctx.getString(R.string.OK);
                    if (GuideDataUtils.getContextOf(f2) != null) {
                        FragmentManager fm = GuideDataUtils.getFragmentManagerOf(f2);
                        if (fm != null) {
                            AlertDialogFragment.showWithNegative(R.string.Are_you_sure_to_delete_this_picture, title, cancel, ok, msg, null, fm);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
