/*
 * Supplies ViewPager2 with one trip-related page per tab name held in an AsyncListDiffer. Item IDs
 * come from each tab's hash, and containsItem matches them against the current list, so existing
 * pages keep their identity when the tab list changes. createFragment maps each name, ignoring
 * case, to its screen.
 */
package app.trip.tabs;

import android.os.Bundle;

import java.util.Objects;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.AsyncListDiffer;

import androidx.viewpager2.adapter.FragmentStateAdapter;
import app.recycler.BaseRecyclerAdapter;
import app.trip.approval.ApprovalRequestFragment;
import app.trip.approver.ApproverFragment;
import app.trip.list.ComingTripFragment;
import app.trip.list.PastTripFragment;
import app.util.AppUtils;

public final class TripPagerAdapter extends FragmentStateAdapter {
    /**
     * Updates to the list are diffed with BaseRecyclerAdapter.ITEM_DIFF before they reach the
     * adapter.
     */
    public final AsyncListDiffer tabs;

    public TripPagerAdapter(
            FragmentManager fm,
            Lifecycle lifecycle) {
        super(fm, lifecycle);
        this.tabs = new AsyncListDiffer(this, BaseRecyclerAdapter.ITEM_DIFF);
    }

    @Override
    public final int getItemCount() {
        return AppUtils.sizeOrZero(tabs.getCurrentList());
    }

    @Override
    public long getItemId(int position) {
        // A position outside the list gives a null tab, whose Objects.hashCode is 0.
        return idOf(AppUtils.getOrNull(position, tabs.getCurrentList()));
    }

    @Override
    public boolean containsItem(long itemId) {
        // Uses the same hash as getItemId, so two tabs with equal names share one ID.
        for (Object tab : tabs.getCurrentList()) {
            if (idOf(tab) == itemId) {
                return true;
            }
        }
        return false;
    }

    private static long idOf(Object tab) {
        return Objects.hashCode(tab);
    }

    @Override
    public final Fragment createFragment(int position) {
        String tabName = (String) AppUtils.getOrNull(position, tabs.getCurrentList());
        Fragment f;
        android.os.Bundle args;

        // equalsIgnoreCase returns false for a null tabName, so a missing entry reaches the
        // fallback at the end.
        if ("COMING_TRIP".equalsIgnoreCase(tabName)) {
            f = new ComingTripFragment();
            args = new android.os.Bundle();
            // The first three screens receive this flag set to false in their arguments.
            args.putBoolean("EXECUTE_FETCH_OPERATION", false);
            f.setArguments(args);
            return f;

        } else if ("PAST_TRIP".equalsIgnoreCase(tabName)) {
            f = new PastTripFragment();
            args = new android.os.Bundle();
            args.putBoolean("EXECUTE_FETCH_OPERATION", false);
            f.setArguments(args);
            return f;

        } else if ("APPROVER".equalsIgnoreCase(tabName)) {
            f = new ApproverFragment();
            args = new android.os.Bundle();
            args.putBoolean("EXECUTE_FETCH_OPERATION", false);
            f.setArguments(args);
            return f;

        } else if ("APPROVAL_REQUEST".equalsIgnoreCase(tabName)) {
            // This screen receives no arguments Bundle.
            return new ApprovalRequestFragment();
        }

        // Unknown tab names fall back to the approval request screen
        return new ApprovalRequestFragment();
    }
}
