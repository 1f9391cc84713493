package runnables;

import app.guide.util.GuideDataUtils;
import app.trip.order.TripOrderDialog;
import app.trip.dates.TripDatesViewModelFactory;
import app.trips.base.ActionPresenter;
import app.ui.fragments.FragmentLiveDataObserver;

import com.velbevik.view.browse.map.BaseDravoLiaMapActivity;
import com.velbevik.view.poi.items.pager.PoiCouponPagerFragment;

/**
 * What runs once a list is committed, by kind; kind 11: the day order dialog shows its trip's
 * current day; kinds 4 (the coupon pager, through its list observer) and 17 (the map browser's
 * pager): the page callback, detached before the list was submitted, is attached again; kind 3: the
 * coupon pager's first list, after which its subject's coupons load; kind 27:
 * a trip list tab shows its list when it has rows, else its empty text; kind 7: a background
 * list (LifecycleHandle) hears that its new list is shown; kind 8: a recycler dialog's list is laid
 * out again, as TaskRunnable kind 0 does for BaseRecyclerFragment; kind 23: the journal's offline map
 * (MapFragmentAsync), shown again, fits its entries once it is laid out.
 */
public final class RunnableAdapter implements Runnable {
    public final Object target;
    public final int kind;

    public RunnableAdapter(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 11) {
            TripOrderDialog dialog = (TripOrderDialog) target;
            dialog.scrollToDay(dialog.itinerary);
        } else if (kind == 4) {
            PoiCouponPagerFragment fragment = (PoiCouponPagerFragment) ((FragmentLiveDataObserver) target).target;
            if (!GuideDataUtils.isFragmentGone(fragment) && fragment.viewPager != null) {
                fragment.viewPager.registerOnPageChangeCallback(fragment.pageChangeCallback);
            }
        } else if (kind == 3) {
            // The coupon pager's own list commit: the page callback follows the committed pages, and the subject's
            // coupons load into its pages (its list observer), as the place pager's first commit loads its places.
            PoiCouponPagerFragment fragment = (PoiCouponPagerFragment) target;
            if (!GuideDataUtils.isFragmentGone(fragment) && fragment.viewPager != null) {
                fragment.viewPager.registerOnPageChangeCallback(fragment.pageChangeCallback);
                fragment.stateListener = TripDatesViewModelFactory.obtain(fragment.pageDataListener, fragment);
                fragment.stateListener.refreshTripDates(true, null, fragment.getArguments());
            }
        } else if (kind == 27) {
            ActionPresenter tab = (ActionPresenter) target;
            if (!GuideDataUtils.isFragmentGone(tab) && tab.listView != null && tab.emptyView != null) {
                boolean hasRows = tab.adapter != null && tab.adapter.getItemCount() > 0;
                tab.listView.setVisibility(hasRows ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
                tab.emptyView.setVisibility(hasRows ? android.view.View.GONE : android.view.View.VISIBLE);
            }
        } else if (kind == 17) {
            BaseDravoLiaMapActivity activity = (BaseDravoLiaMapActivity) target;
            if (!activity.isFinishing() && activity.viewPager != null) {
                activity.viewPager.registerOnPageChangeCallback(activity.pageChangeCallback);
            }
        } else if (kind == 7) {
            ((app.items.LifecycleHandle) target).onItemsLoaded();
        } else if (kind == 8) {
            app.dialogs.LifecycleRecyclerFragment fragment = (app.dialogs.LifecycleRecyclerFragment) target;
            if (!GuideDataUtils.isFragmentGone(fragment) && fragment.recyclerView != null) {
                fragment.recyclerView.requestLayout();
            }
        } else if (kind == 23) {
            map.MapFragmentAsync fragment = (map.MapFragmentAsync) target;
            if (!GuideDataUtils.isFragmentGone(fragment)) {
                fragment.showAllEntries();
            }
        }
    }
}
