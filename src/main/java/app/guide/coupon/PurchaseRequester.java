/*
 * Click handler that asks the owning fragment's activity to start an in-app purchase; that
 * activity must be a BaseActivity, because it is cast without a check.
 */
package app.guide.coupon;

import com.velbevik.view.BaseActivity;
import com.velbevik.view.BaseInAppActivity;

import popup.ClickableDialog;

public final class PurchaseRequester implements ClickableDialog {
    public final GuideCouponListFragment owner;

    public PurchaseRequester(GuideCouponListFragment guideCouponListFragment) {
        this.owner = guideCouponListFragment;
    }

    @Override
    public void performClick() {
        BaseInAppActivity.onRequestBuy((BaseActivity) this.owner.getActivity());
    }
}
