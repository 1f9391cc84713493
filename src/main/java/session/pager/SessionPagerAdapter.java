/*
 * ViewPager2 adapter that builds search pages from one payload string and one boolean flag.
 * Position 1 gets a SearchStreetFragment and every other position a PoiSearchFragment. Both get
 * the flag under "K_I_D_M", but each stores the payload under a different key, and the page count
 * is set to 1 in the constructor.
 */
package session.pager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import app.search2.SearchStreetFragment;

import app.poisearch.PoiSearchFragment;

import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class SessionPagerAdapter extends FragmentStateAdapter {

    /**
     * Set to 1 in the constructor and returned unchanged by getItemCount.
     */
    public final int pageCount;
    public final String payload;
    public final boolean flag;

    public SessionPagerAdapter(String payload,
                        boolean flag,
                        FragmentManager fragmentManager,
                        Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
        pageCount = 1;
        this.payload = payload;
        this.flag = flag;
    }

    @Override
    public int getItemCount() {
        return pageCount;
    }

    @Override
    public Fragment createFragment(int position) {
        final Fragment fragment;
        boolean flag = this.flag;
        String payload = this.payload;

        // Only exactly 1 selects the street search; 0 and every other value fall to the else
        // branch.
        if (position == 1) {
            fragment = new SearchStreetFragment();
            Bundle arguments = new Bundle();
            arguments.putString("msg", payload);
            arguments.putBoolean("K_I_D_M", flag);
            fragment.setArguments(arguments);
            return fragment;
        }
        else {
            fragment = new PoiSearchFragment();
            Bundle arguments = new Bundle();
            // The payload goes under this key here, while the street page stores it under "msg".
            arguments.putString("facebook-session", payload);
            arguments.putBoolean("K_I_D_M", flag);
            fragment.setArguments(arguments);
            return fragment;
        }
    }
}
