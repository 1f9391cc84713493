/*
 * Handles the buttons of ReviewListFragment. Action 0 opens a PoiDialog for the fragment's
 * reviewId with a fixed set of arguments. Any other action opens ReviewDialog for the fragment's
 * poiId with showReviewListOnSave set to false, and both dialogs go into the fragment's child
 * manager.
 */
package ratereview;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.listeners.PoiDialog;

public final class ReviewListClickListener implements View.OnClickListener {

    public final ReviewListFragment fragment;
    public final int action;

    public ReviewListClickListener(ReviewListFragment frag, int action) {
        this.action = action;
        this.fragment = frag;
    }

    @Override
    public void onClick(View v) {
        switch(action) {
            case 0:
                final ReviewListFragment listFragment = fragment;
                final int poiId = listFragment.reviewId;
                final FragmentManager fm = listFragment.getChildFragmentManager();
                PoiDialog.show4(PoiDialog.createArgs(161000 , -1, poiId, -1,-1,-1,true,0, -500.,-500.,-1,null,null,null,-1,-1,-1,false,false,false),fm);
                return;
            default:
                final ReviewListFragment reviewFragment = fragment;
                // The flag is false because this list is already on screen, so saving does not
                // open another one.
                ReviewDialog.showReviewDialog(reviewFragment.poiId,false,reviewFragment.getChildFragmentManager());
                return;
        }
    }

}
