/*
 * Implements three callbacks for TripEntryActivity: applying window insets to its views, retrying
 * its network load on pull-to-refresh, and reporting it as running until it is finishing. All
 * three work only through the stored activity and its view holder.
 */
package app.trip.support;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.motion.widget.SwipeRefreshMotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;
import app.util.AppUtils;

import binding.RunningState;

import com.ceag.app.R;
import com.velbevik.view.component.LinearLayoutWithAutoChildEnableMode;
import com.velbevik.view.travel.destination.TripEntryActivity;

public final class TripEntryInsetsHandler implements RunningState, OnApplyWindowInsetsListener, OnRefreshListener {

    public final TripEntryActivity activity;

    public TripEntryInsetsHandler(TripEntryActivity activity) {
        super();
        this.activity = activity;
    }

    // Moves the header, the refresh indicator and both constraint sets below the top system inset.
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        int defaultFlags = TripEntryActivity.DEFAULT_FLAGS;

        TripEntryActivity tripActivity = this.activity;

        // Type mask 1 is status bars in WindowInsetsCompat.Type, so only their top edge is used.
        int topInset = insets.getInsets(1).top;
        com.google.android.material.datepicker.EightValueHolder binding = tripActivity.viewHolder;
        View header = (LinearLayoutWithAutoChildEnableMode) binding.d;
        // For example, if 24 dp converts to 48 px and topInset is 60, refreshEnd is 108, so the
        // indicator moves from 60 to 108.
        int refreshEnd = (int) AppUtils.dpToPx(24, tripActivity.getResources().getDisplayMetrics()) + topInset;

        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) binding.g;
        // The indicator starts below the inset and comes to rest at refreshEnd.
        refreshLayout.setProgressViewOffset(false, topInset, refreshEnd);

        // The header's params must be ConstraintLayout params or this cast throws; only topMargin
        // changes, and setLayoutParams applies it.
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) header.getLayoutParams();
        layoutParams.topMargin = topInset;
        header.setLayoutParams(layoutParams);

        androidx.constraintlayout.widget.ConstraintSet startSet = ((SwipeRefreshMotionLayout) tripActivity.viewHolder.h).getConstraintSet(R.id.startConstraintSet);
        if (startSet != null) {
            // Margin side 3 is ConstraintSet.TOP, so each item's top margin becomes the inset.
            startSet.setMargin(R.id.myTripLL, 3, topInset);
            startSet.setMargin(R.id.shareTravelTV, 3, topInset);
            startSet.setMargin(R.id.fragment_notification, 3, topInset);
            startSet.setMargin(R.id.settingTv, 3, topInset);
        }

        // The end set gets the same four margins, so the items keep their offset in both motion
        // states; a set that is not found is skipped.
        androidx.constraintlayout.widget.ConstraintSet endSet = ((SwipeRefreshMotionLayout) tripActivity.viewHolder.h).getConstraintSet(R.id.endConstraintSet);
        if (endSet != null) {
            endSet.setMargin(R.id.myTripLL, 3, topInset);
            endSet.setMargin(R.id.shareTravelTV, 3, topInset);
            endSet.setMargin(R.id.fragment_notification, 3, topInset);
            endSet.setMargin(R.id.settingTv, 3, topInset);
        }

        // Passes the insets on to the view's default handling and returns its result.
        return ViewCompat.onApplyWindowInsets(view, insets);
    }

    @Override
    public void onRefresh() {
        int defaultFlags = TripEntryActivity.DEFAULT_FLAGS;
        // A pull-to-refresh only retries the activity's network load.
        this.activity.retryNetworkLoad();
    }

    @Override
    public boolean isRunning() {
        // Counts as running until the activity is finishing.
        return !this.activity.isFinishing();
    }
}
