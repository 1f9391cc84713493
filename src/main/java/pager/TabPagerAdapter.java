package pager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import adapter.BaseFragmentPagerAdapter;

import itinerary.ItineraryDayFragment;

/**
 * The itinerary's pages, one a day: its items are the days' numbers, and each page is the list of
 * that day's visits.
 */
public final class TabPagerAdapter extends BaseFragmentPagerAdapter {

    public TabPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @Override
    public Fragment createFragment(int position) {
        ItineraryDayFragment fragment = new ItineraryDayFragment();
        Bundle args = new Bundle();
        args.putInt("dayNumber", (Integer) getItemAt(position));
        fragment.setArguments(args);
        return fragment;
    }
}
