/*
 * Pager adapter that turns each POI row into a CouponFragment page.
 */
package app.ui.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import app.poi3.CouponFragment;

import app.poi.PoiRow;
import poi.pager.PoiPagerAdapter;

public final class CouponPagerAdapter extends PoiPagerAdapter {
    public CouponPagerAdapter(int itemCount, boolean includeImages, FragmentManager parent, Lifecycle lifecycle) {
        super(itemCount, includeImages, parent, lifecycle);
    }

    @Override
    public final Fragment createFragment(int i) {
        PoiRow poiRow = (PoiRow) getItem(i);
        CouponFragment fragment = new CouponFragment();
        // The item at this position must be a PoiRow; its id goes into the arguments under num and
        // its view id under KEY_VIEW_ID.
        Bundle args = new Bundle();
        args.putInt("num", poiRow.id);
        args.putInt("KEY_VIEW_ID", poiRow.viewId);
        fragment.setArguments(args);
        return fragment;
    }
}
