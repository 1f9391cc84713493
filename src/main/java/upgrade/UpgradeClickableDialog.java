package upgrade;

import androidx.fragment.app.Fragment;

import com.velbevik.view.BaseActivity;
import com.velbevik.view.BaseInAppActivity;

import popup.ClickableDialog;

/**
 * The upgrade button of a preview (kind 0: the preview footer): it asks to buy the selected guide.
 */
public final class UpgradeClickableDialog implements ClickableDialog {
    public final Fragment fragment;
    public final int kind;

    public UpgradeClickableDialog(Fragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void performClick() {
        if (fragment.getActivity() instanceof BaseActivity) {
            BaseInAppActivity.onRequestBuy((BaseActivity) fragment.getActivity());
        }
    }
}
