/*
 * Bundles many small UI callbacks into one Runnable, choosing the action by kind and casting
 * target to the type that kind expects. Kind 0 is MapLoadFragment's load timeout and shows a
 * dialog; the other kinds hide a callout, show progress, refresh or hide views, toggle empty
 * states, or reset a map pager. Every kind without its own case falls to the pager branch, so
 * target must then be a TripCruiseExplorerMapActivity or run throws ClassCastException.
 */
package app.map2;

import android.app.Activity;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;



import com.ceag.app.R;
import com.velbevik.view.itinerary.load.ItineraryLoadActivity;
import com.velbevik.view.itinerary.userreview.UserReviewFragment;
import com.velbevik.view.travel.destination.map.TripCruiseExplorerMapActivity;
import com.zentatec.ngx.map.SKCalloutView;

import app.ui.fragments.FragmentLiveDataObserver;


import app.recycler.BaseRecyclerAdapter;

import app.dialogs.AlertDialogFragment;




import app.guide.util.GuideDataUtils;





import app.expense3.ExpenseListDialog;



import pridatro.AirportRefreshTask;
import pridatro.PridaTroFragment;





import app.map.browser2.MapBrowserSkFragment;




public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                MapLoadFragment f = (MapLoadFragment) target;
                if (!GuideDataUtils.isFragmentGone(f)) {
                    // Uses the same title that MapLoadFragment's button callbacks check, so its
                    // buttons lead to wiping the map data or reopening the splash screen.
                    AlertDialogFragment.showWithNegative(R.string.zentatec_take_to_munch_time, f.getString(R.string.Whoops__),
                            f.getString(R.string.OK), f.getString(R.string.NO),
                            f.getString(R.string.An_error_has_occured__please_try_later) + "(404)", null, f.getChildFragmentManager());
                }
                break;
            }
            case 1: {
                ((SKCalloutView) target).hide();
                break;
            }
            case 2: {
                MapViewFragment f = (MapViewFragment) target;
                f.progressBar.setVisibility(View.VISIBLE);
                break;
            }
            case 7: {
                ExpenseListDialog f = (ExpenseListDialog) target;
                if (!GuideDataUtils.isFragmentGone(f)) {
                    int count = f.adapter.getItemCount();
                    if (f.emptyView != null && f.swipeRefresh != null) {
                        // Exactly one of the two is visible: a count of 0 shows the empty view and
                        // hides the list, while 3 items do the reverse.
                        f.emptyView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
                        f.swipeRefresh.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                    }
                }
                break;
            }
            case 15: {
                PridaTroFragment f = (PridaTroFragment) target;
                if (!GuideDataUtils.isFragmentGone(f)) {
                    Activity activity = f.getActivity();
                    if (activity != null) {
                        // Skipped when the fragment has no activity.
                        activity.runOnUiThread(new AirportRefreshTask(f, 0));
                    }
                }
                break;
            }
            case 21: {
                ((MapBrowserSkFragment) target).scheduleUpdate(false);
                break;
            }
            case 24: {
                // Here target is the observer, and the activity is read from its own target field.
                ItineraryLoadActivity activity = (ItineraryLoadActivity) ((FragmentLiveDataObserver) target).target;
                if (!GuideDataUtils.isActivityInvalid(activity)) {
                    View view = activity.loadingView;
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                }
                break;
            }
            case 25: {
                UserReviewFragment f = (UserReviewFragment) target;
                if (!GuideDataUtils.isFragmentGone(f)) {
                    SwipeRefreshLayout swipeRefreshLayout = f.refreshLayout;
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
                break;
            }
            default: {
                TripCruiseExplorerMapActivity f = (TripCruiseExplorerMapActivity) target;
                if (!f.isFinishing()) {
                    // If the pager is already on page 0, only the data is refreshed; otherwise it
                    // is moved back to the first page.
                    if (f.mapPager.getCurrentItem() == 0) {
                        f.mapPagerAdapter.notifyDataSetChanged();
                    } else {
                        f.mapPager.setCurrentItem(0);
                    }
                    // Registered only while the activity is not finishing, after the page reset.
                    f.mapPager.registerOnPageChangeCallback(f.pageChangeListener);
                }
                break;
            }
        }
    }

}
