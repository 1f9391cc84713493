package app.dravolia;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * The place browser's buttons. Kind 0, the back button, closes the dialog that holds the browser,
 * else goes back in its screen.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final int kind;
    public final BaseDravoLiaFragment fragment;

    public ViewClickListener(BaseDravoLiaFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (fragment.getParentFragment() instanceof DialogFragment) {
            ((DialogFragment) fragment.getParentFragment()).dismiss();
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            activity.getOnBackPressedDispatcher().onBackPressed();
        }
    }
}
