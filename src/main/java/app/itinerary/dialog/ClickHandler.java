/*
 * Routes clicks from the buttons of GuideUpdateSyncFragment, with the int given at construction
 * choosing the action. Type 0 opens the abort-download dialog. Type 1 checks the network and the
 * preview popup before calling GuideDataUtils.shareGuide. Type 2 calls shareGuide directly. Any
 * other value opens a full-screen ShareItemFragment.
 */
package app.itinerary.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.dialogs.DialogFragmentBase;
import app.dialogs.PreviewPopupDialog;
import app.guide.util.GuideDataUtils;
import pk.AppUtils;
import share.ShareItemFragment;

import com.ceag.app.R;

public final class ClickHandler implements View.OnClickListener {
    public final int type;
    public final GuideUpdateSyncFragment owner;

    public ClickHandler(GuideUpdateSyncFragment guideUpdateSyncFragment, int n10) {
        this.type = n10;
        this.owner = guideUpdateSyncFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                AppUtils.showAbortDownloadDialog(null, this.owner);
                return;
            case 1: {
                GuideUpdateSyncFragment guideUpdateSyncFragment = this.owner;
                FragmentActivity activity = guideUpdateSyncFragment.getActivity();
                // The guide call runs only when ensureNetworkOrDefer returns true and
                // showPreviewIfNeeded returns false; if either check fails, the click does nothing
                // more here.
                if (AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, activity) && !PreviewPopupDialog.showPreviewIfNeeded(activity)) {
                    GuideDataUtils.shareGuide(guideUpdateSyncFragment.stateObserver, guideUpdateSyncFragment);
                }
                return;
            }
            case 2: {
                GuideUpdateSyncFragment guideUpdateSyncFragment = this.owner;
                // This is the same call as type 1, but without the network or preview checks.
                GuideDataUtils.shareGuide(guideUpdateSyncFragment.stateObserver, guideUpdateSyncFragment);
                return;
            }
            default: {
                // Dismissing by the class-name tag first clears any earlier dialog under that tag,
                // so the fresh one can be shown with the same tag.
                FragmentManager fragmentManager = this.owner.getChildFragmentManager();
                DialogFragmentBase.dismissByTag(fragmentManager, ShareItemFragment.class.toString());
                ShareItemFragment shareItemFragment = new ShareItemFragment();
                shareItemFragment.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);
                shareItemFragment.setArguments(new Bundle());
                shareItemFragment.show(fragmentManager, ShareItemFragment.class.toString());
                return;
            }
        }
    }
}
