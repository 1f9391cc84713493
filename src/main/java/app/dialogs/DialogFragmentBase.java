/*
 * Base dialog fragment with static helpers for removing dialogs by tag and for reporting button
 * clicks, plus an onDismiss override that reports dismissals. Each report reads the request type,
 * data string and optional Intent from the dialog's arguments and delivers them to a
 * DialogResultListener. The parent fragment is tried first and the activity second. If neither
 * implements the interface, or the arguments are missing, nothing is reported.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import app.guide.util.GuideDataUtils;

public class DialogFragmentBase extends AppDialogFragment {

    public static void dismissLoadingDialog(LifecycleOwner lifecycleOwner) {
        FragmentManager fragmentManager = GuideDataUtils.getFragmentManagerOf(lifecycleOwner);
        if(fragmentManager == null) {
            return;
        }
        // A progress shown just before is still a pending transaction.
        try {
            fragmentManager.executePendingTransactions();
        } catch (IllegalStateException ignored) {
            // mid-transaction or destroyed: dismissByTag below still removes what is there
        }
        dismissByTag(fragmentManager, "loading");
    }

    /**
     * Any exception, such as commit throwing IllegalStateException after state has been saved, is
     * swallowed. The removal is committed, not executed immediately. If no fragment carries the
     * tag, the begun transaction is left uncommitted.
     */
    public static void dismissByTag(FragmentManager fragmentManager, String tag) {
        try {
            // remove a previous dialog with the same tag
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();

            Fragment frag = fragmentManager.findFragmentByTag(tag);
            if (frag == null) {
                return;
            }

            transaction.remove(frag);
            transaction.commit();
        } catch (Exception ignored) {
        }
    }

    /**
     * Lets the caller supply the data string instead of the stored one; the request type and
     * Intent still come from the arguments.
     */
    public static void notifyPositiveWithData(final Fragment dialog, String data) {
        if (dialog == null) {
            return;
        }
        Bundle bundle = dialog.getArguments();
        if (bundle == null) {
            return;
        }

        if (dialog.getParentFragment() instanceof DialogResultListener) {
            ((DialogResultListener)dialog.getParentFragment()).onPositiveBtnClick(bundle.getInt
                    ("facebook-session"), data, GuideDataUtils.getParcelableExtra(bundle, "KY_CUST_DATA", Intent.class));
        } else if (dialog.getActivity() instanceof DialogResultListener) {
            ((DialogResultListener)dialog.getActivity()).onPositiveBtnClick(bundle.getInt
                    ("facebook-session"), data, GuideDataUtils.getParcelableExtra(bundle, "KY_CUST_DATA", Intent.class));
        }
    }

    /**
     * Reports the positive click with the data string stored when the dialog was created.
     */
    public static void notifyPositiveClick(final Fragment dialog) {
        if (dialog == null) {
            return;
        }

        Bundle bundle = dialog.getArguments();
        if (bundle == null) {
            return;
        }
        String KY_DATA = bundle.getString("KY_DATA");

        notifyPositiveWithData(dialog, KY_DATA);
    }

    /**
     * Mirrors the positive path with onNegativeBtnClick and the stored data string.
     */
    public static void notifyNegativeClick(final Fragment alertDialogFragment) {
        if (alertDialogFragment == null) {
            return;
        }
        Bundle bundle = alertDialogFragment.getArguments();
        if (bundle == null) {
            return;
        }
        if (alertDialogFragment.getParentFragment() instanceof DialogResultListener) {
            ((DialogResultListener)alertDialogFragment.getParentFragment()).onNegativeBtnClick(bundle.getInt
                    ("facebook-session"), bundle.getString("KY_DATA"),
                    GuideDataUtils.getParcelableExtra(bundle, "KY_CUST_DATA", Intent.class));
        } else if (alertDialogFragment.getActivity() instanceof DialogResultListener) {
            ((DialogResultListener)alertDialogFragment.getActivity()).onNegativeBtnClick(bundle.getInt
                    ("facebook-session"), bundle.getString("KY_DATA"),
                    GuideDataUtils.getParcelableExtra(bundle, "KY_CUST_DATA", Intent.class));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        Bundle bundle = getArguments();
        // Dismissal also follows every button click and any outside-touch cancel, so listeners get
        // onDialogDismiss after their click callbacks. getInt yields 0 when the request type key
        // is missing.
        if(bundle == null) {
            return;
        }
        if (getParentFragment() instanceof DialogResultListener) {
            ((DialogResultListener)getParentFragment()).onDialogDismiss(bundle.getInt("facebook-session"));
        } else if (getActivity() instanceof DialogResultListener) {
            ((DialogResultListener)getActivity()).onDialogDismiss(bundle.getInt("facebook-session"));
        }
    }
}
