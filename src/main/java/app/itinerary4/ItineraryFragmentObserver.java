/*
 * One Observer class routes several ItineraryFragment LiveData streams, and the type given at
 * construction chooses how each value is cast and handled. The streams carry a pending count, the
 * trip-edit flag, status updates, tab rows, day pages, the visit accommodation bookmark, the trip
 * itself, and otherwise a ViewState. The cases share state on the fragment, chiefly trip,
 * inTripEdit, autoRefresh and pendingCount, so a later delivery sees what an earlier one stored.
 * Background work is posted through ExecutorHub instead of being run inline.
 */
package app.itinerary4;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.Observer;

import com.bumptech.glide.MultiRoleHolder;
import com.ceag.app.R;
import com.velbevik.view.itinerary.ItineraryFragment;

import app.cached.AdManager;
import app.poi2.Trip;
import app.date.DateAdapter;
import app.dispatch2.DispatchRunnable;
import app.guide.util.GuideDataUtils;
import app.media.ExecutorHub;
import model.Bookmark;
import app.state.ViewState;
import app.util.MultiTaskRunner;
import viewmodel.AppViewModel;
import app.task.JournalTask;
import diff.DiffCallback;
import status.StatusLiveData;
import status.StatusUpdate;

import java.util.ArrayList;

public final class ItineraryFragmentObserver implements Observer {
    public final int type;
    public final ItineraryFragment fragment;

    public ItineraryFragmentObserver(ItineraryFragment fragment, int type) {
        this.type     = type;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object o) {
        switch (type) {
            case 0: {
                Integer count = (Integer) o;
                fragment.pendingCount = count;
                break;
            }
            case 1: {
                boolean editing = (Boolean) o;
                fragment.inTripEdit = editing;

                // Entering edit mode swaps the top banner for its edit version and may rebind the
                // accommodation holder with its bookmark marked selected.
                if (editing) {
                    fragment.topBannerView.setVisibility(View.GONE);
                    fragment.topBannerEditView.setVisibility(View.VISIBLE);
                    MultiRoleHolder holder = fragment.visitAccommodationHolder;
                    if (!holder.b) {
                        holder.b = true;
                        Bookmark bm = (Bookmark) holder.e;
                        // A null bookmark, or one whose rowId is -88, is passed on without being
                        // marked selected.
                        if (bm != null && bm.rowId != -88) bm.selected = true;
                        holder.bindAccommodation(bm, true);
                    }
                } else {
                    // Leaving edit mode restores the banner and posts a JournalTask for the
                    // current trip with editing set to false.
                    fragment.topBannerView.setVisibility(View.VISIBLE);
                    fragment.topBannerEditView.setVisibility(View.GONE);
                    Trip trip = fragment.trip;
                    AppViewModel vm = (AppViewModel) fragment.appViewModelFactory.get(false);
                    ExecutorHub.execute(new JournalTask(vm, trip, false, 5));
                }

                // Both paths end by replaying the status view model's current value, so the view
                // is redrawn against the latest status without waiting for a new one.
                StatusUpdate s = ((StatusLiveData) fragment.statusViewModel.get(false)).getValue();
                fragment.onTripStateChanged(s);
                break;
            }

            case 2: {
                StatusUpdate ts = (StatusUpdate) o;
                fragment.onTripStateChanged(ts);
                break;
            }

            case 3: {
                ArrayList<Integer> rows = (ArrayList<Integer>) o;
                // Rows that arrive after the fragment is gone, or before a trip is set, are
                // dropped.
                if (GuideDataUtils.isFragmentGone(fragment) || fragment.trip == null) return;

                // One row or none hides the tab strip: a one-day list has size 1 and gives GONE,
                // while a three-day list gives VISIBLE.
                fragment.tabsRecyclerView.setVisibility(rows.size() <= 1 ? View.GONE : View.VISIBLE);

                // The pager's current item is captured before the submit, and the task handed to
                // DiffCallback scrolls the tabs to that position when it runs.
                int pos = fragment.viewPager.getCurrentItem();
                DateAdapter adapter = fragment.tabsAdapter;
                boolean template = fragment.trip.template;
                ItineraryDeferredTask task = new ItineraryDeferredTask(pos, 0, fragment);
                // The template layout flag is set before submitList so the diff binds with the new value.
                adapter.useAltLayout = template;
                adapter.differ.submitList(rows, new DiffCallback(adapter, pos, task, 11));
                break;
            }

            case 4: {
                ArrayList<Integer> days = (ArrayList<Integer>) o;
                // The page-change callback is detached before the new days are submitted, so
                // refreshListener is not registered while the pager adapter takes the list;
                // DispatchRunnable receives the fragment and the days.
                fragment.viewPager.unregisterOnPageChangeCallback(fragment.refreshListener);
                fragment.pagerAdapter.submitList(days, new DispatchRunnable(fragment, days, 25));
                break;
            }

            case 5: {
                Bookmark bm = (Bookmark) o;
                // This uses the same test as edit mode: a null bookmark or a rowId of -88 means
                // there is no visit.
                boolean hasVisit = bm != null && bm.rowId != -88;

                ConstraintSet set = new ConstraintSet();
                ConstraintLayout layout = (ConstraintLayout) fragment.getView();
                // Cloning the current layout keeps every other constraint, so only the FAB
                // container's edges change when the set is applied.
                set.clone(layout);

                if (hasVisit) {
                    // With a visit, the FAB container's top and bottom both attach to the
                    // accommodation layout's top, and its end attaches with the default margin to
                    // the parent end (id 0 is ConstraintSet.PARENT_ID).
                    set.connect(R.id.mainFABLL, ConstraintSet.BOTTOM,
                            R.id.visitAccommodationParentLayout, ConstraintSet.TOP, 0);
                    set.connect(R.id.mainFABLL, ConstraintSet.END, 0,
                            ConstraintSet.END, (int) fragment.getResources().getDimension(R.dimen.md_default_margin));
                    set.connect(R.id.mainFABLL, ConstraintSet.TOP,
                            R.id.visitAccommodationParentLayout, ConstraintSet.TOP, 0);
                } else {
                    // Without a visit, the old vertical anchors are cleared before the bottom is
                    // pinned to the pager's bottom, so no anchor to the visit layout remains.
                    set.clear(R.id.mainFABLL, ConstraintSet.BOTTOM);
                    set.clear(R.id.mainFABLL, ConstraintSet.TOP);
                    set.connect(R.id.mainFABLL, ConstraintSet.BOTTOM,
                            R.id.viewpager, ConstraintSet.BOTTOM,
                            (int) fragment.getResources().getDimension(R.dimen.md_default_margin));
                    set.connect(R.id.mainFABLL, ConstraintSet.END, 0,
                            ConstraintSet.END, (int) fragment.getResources().getDimension(R.dimen.md_default_margin));
                }
                set.applyTo(layout);

                // The holder is rebound after the layout change, with false as its second
                // argument, whereas edit mode passes true.
                fragment.visitAccommodationHolder.bindAccommodation(bm, false);
                break;
            }
            case 6: {
                Trip t = (Trip) o;
                // An update is ignored for a null trip, a gone fragment or view, or a trip whose
                // template kind differs from the current one.
                if (t != null && !GuideDataUtils.isFragmentGone(fragment)
                        && Trip.sameTemplateKind(fragment.trip, t) && fragment.getView() != null) {
                    // The map icon shows only for a trip with visits to put on the map.
                    View mapIcon = fragment.mapIconView;
                    if (mapIcon != null) {
                        mapIcon.setVisibility(t.hasVisit ? View.VISIBLE : View.GONE);
                    }

                    // isUpdateNeeded must compare the new trip with the old one, so it runs before
                    // fragment.trip is replaced.
                    boolean sync = Trip.isUpdateNeeded(fragment.trip, t);
                    fragment.trip = t;
                    if (sync) {
                        // autoRefresh is consumed once. The first needed update submits a single
                        // page for the current day, clamped to at least 1 (currentDayNumber 0
                        // gives day 1, while 4 stays 4); later updates reload the nearby data
                        // instead.
                        if (fragment.autoRefresh) {
                            fragment.autoRefresh = false;
                            ArrayList<Integer> days = new ArrayList<>();
                            days.add(Math.max(1, t.currentDayNumber));
                            fragment.pagerAdapter.submitList(days, new DispatchRunnable(fragment, t, 26));
                        } else {
                            fragment.nearbyViewModel.loadData(t);
                        }

                        StatusLiveData vm =
                                (StatusLiveData) fragment.statusViewModel.get(false);
                        // Every needed update also reruns the status tasks with the status view
                        // model's options.
                        ExecutorHub.execute(new MultiTaskRunner(vm, t, vm.options, false, 8));
                    }

                    boolean inTripEdit = fragment.inTripEdit;
                    AppViewModel vm = (AppViewModel) fragment.appViewModelFactory.get(false);
                    // The journal task runs for every accepted trip, using the current edit flag
                    // instead of the fixed false that leaving edit mode passes.
                    ExecutorHub.execute(new JournalTask(vm, t, inTripEdit, 5));
                }
                break;
            }
            default: {
                ViewState state = (ViewState) o;
                // A null state is ignored. A visible or dirty state calls AdManager.loadIfAbsent,
                // and any other state posts an ItineraryActionTask with the state's index to the
                // main thread.
                if (state != null) {
                    if (state.visible || state.dirty)
                        AdManager.loadIfAbsent(fragment.getActivity());
                    else
                        ExecutorHub.postOnMainThread(new ItineraryActionTask(fragment, state.index, 3));
                }
                break;
            }
        }
    }
}
