/*
 * A pager adapter that creates one PoiFragment per visit, putting the Visit under "poi" and its
 * 1-based page number under "position", the two keys PoiFragment.onCreate reads.
 */
package app.itinerary.poi;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import adapter.BaseFragmentPagerAdapter;

import visit.Visit;

public final class PoiPagerAdapter extends BaseFragmentPagerAdapter {

    public PoiPagerAdapter(FragmentManager mgr, Lifecycle lifecycle) {
        super(mgr, lifecycle);
    }

    @Override
    public final Fragment createFragment(int position) {
        Visit poi = (Visit) getItem(position);
        PoiFragment fragment = new PoiFragment();
        Bundle args = new Bundle();
        args.putParcelable("poi", poi);
        // Page index 0 is stored as 1, which makes the first page the one PoiFragment.showOnMap
        // treats differently.
        args.putInt("position", position + 1);
        fragment.setArguments(args);
        return fragment;
    }
}
