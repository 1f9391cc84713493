package app.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import app.dialogs.DialogFragmentBase;
import app.dialogs.WaitingDialogFragment;
import app.guide.util.GuideDataUtils;

/**
 * Shows and hides the waiting dialog of a screen while its work runs, and starts activities.
 * The dialog is tagged "loading", like the app's other dialogs that replace each other, and
 * carries the request code that its button answers go back with.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void showProgress(int requestCode, LifecycleOwner owner) {
        FragmentManager fragmentManager = GuideDataUtils.getFragmentManagerOf(owner);
        // An owner without a manager (already gone) shows nothing.
        if (fragmentManager == null || fragmentManager.isStateSaved()) {
            return;
        }
        // A dialog already shown under the tag is removed first, so two never stack.
        DialogFragmentBase.dismissByTag(fragmentManager, "loading");
        WaitingDialogFragment dialog = new WaitingDialogFragment();
        dialog.setCancelable(false);
        Bundle arguments = new Bundle();
        arguments.putInt("facebook-session", requestCode);
        arguments.putString("KY_TEXT", "");
        dialog.setArguments(arguments);
        dialog.show(fragmentManager, "loading");
    }

    public static void showProgress(LifecycleOwner owner) {
        showProgress(0, owner);
    }

    public static void hideProgress(LifecycleOwner owner) {
        DialogFragmentBase.dismissLoadingDialog(owner);
    }

    /**
     * With animate set, the new screen fades in over the current one.
     */
    public static void start(Activity activity, Intent intent, boolean animate) {
        activity.startActivity(intent);
        if (animate) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
