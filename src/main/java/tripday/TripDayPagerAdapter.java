package tripday;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.recycler.BaseRecyclerAdapter;
import app.util.AppUtils;

import itinerary.ItineraryDayFragment;

/**
 * The trip order dialog's day pager: its items are the trip's day numbers (1, 2, ...), and each
 * page is the list of that day's visits.
 */
public final class TripDayPagerAdapter extends FragmentStateAdapter {
    public final AsyncListDiffer listDiffer;

    public TripDayPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
        this.listDiffer = new AsyncListDiffer(this, BaseRecyclerAdapter.ITEM_DIFF);
    }

    @Override
    public int getItemCount() {
        return AppUtils.sizeOrZero(listDiffer.getCurrentList());
    }

    @Override
    public Fragment createFragment(int position) {
        ItineraryDayFragment fragment = new ItineraryDayFragment();
        Bundle args = new Bundle();
        args.putInt("dayNumber", (Integer) listDiffer.getCurrentList().get(position));
        fragment.setArguments(args);
        return fragment;
    }
}
