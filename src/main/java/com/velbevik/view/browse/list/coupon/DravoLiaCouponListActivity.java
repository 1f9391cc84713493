/*
 * Shows the coupon list for one subject id. openCouponList puts the id into the launching intent
 * under SUBJECT_ID_1, and createFragment copies it into the GuideCouponListFragment's arguments
 * under the same key. A back press the fragment does not consume returns to the guide screen.
 */
package com.velbevik.view.browse.list.coupon;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.location2.Toggleable;

import com.velbevik.view.browse.list.guide.BaseDravoLiaListActivity;
import com.velbevik.view.guide.GuideActivity;

import app.guide.coupon.GuideCouponListFragment;

import app.guide.util.GuideDataUtils;

import app.nav.NavigationHelper;

public class DravoLiaCouponListActivity extends BaseDravoLiaListActivity {

    /**
     * Does nothing when the caller is already finished.
     */
    public static void openCouponList(int couponId, FragmentActivity activity) {
        if (GuideDataUtils.isActivityFinished(activity)) {
            return;
        }
        Intent intent = new Intent(activity.getApplicationContext(), DravoLiaCouponListActivity.class)
                .putExtra("SUBJECT_ID_1", couponId);
        NavigationHelper.launchActivity(activity, intent, true);
    }

    @Override
    public final void backButton() {
        Toggleable browser = this.browserFragment;
        if (browser == null || !browser.isEnabled()) {
            GuideActivity.launchGuide(this);
        }
    }

    @Override
    public final String getScreenName() {
        return "Browse-coupon";
    }

    @Override
    public final Fragment createFragment() {
        Fragment fragment = new GuideCouponListFragment();
        Bundle bundle = new Bundle();
        // A missing extra gives -1, so the fragment receives -1 if this activity was started
        // without openCouponList.
        bundle.putInt("SUBJECT_ID_1", getIntent().getIntExtra("SUBJECT_ID_1", -1));
        fragment.setArguments(bundle);
        return fragment;
    }
}
