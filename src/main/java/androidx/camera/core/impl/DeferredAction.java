package androidx.camera.core.impl;

import android.content.Context;
import android.util.SparseArray;
import android.widget.RadioGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.ceag.app.R;
import com.velbevik.view.poi.items.pager.PoiPagerFragment;

import java.util.ArrayList;
import java.util.List;

import app.action.ActionHelper;

/**
 * Runs one of several deferred actions; {@link #kind} selects which one, the other fields hold its arguments.
 * The program's actions: a place pager's update once its rows are in (15), the trip list's
 * selection (19) and the journal's privacy buttons (25). The library runnables that the shrinker
 * had merged in here (Firestore, Performance and Remote Config tasks, media3's session and
 * analytics runnables, CameraX's surface and preview runnables, Guava's future transforms and the
 * map SDK's annotation steps) stay out: the libraries hold their own.
 */
public final class DeferredAction implements Runnable {
    /**
     * Selects the branch in run().
     */
    public final int kind;
    public final Object owner;
    public final Object arg;
    public final Object extra;

    /**
     * The last argument is the case id; the first three become owner, arg and extra in that order, and each
     * case casts them to fixed types.
     */
    public DeferredAction(final Object owner, final Object arg, final Object extra, final int caseId) {
        this.kind = caseId;
        this.owner = owner;
        this.arg = arg;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 15: {
                // Nothing runs once the fragment is gone or its pager is null.
                final PoiPagerFragment poiPagerFragment = (PoiPagerFragment) ((app.ui.fragments.FragmentLiveDataObserver) this.owner).target;
                if (!app.guide.util.GuideDataUtils.isFragmentGone(poiPagerFragment)) {
                    final ViewPager2 viewPager = poiPagerFragment.viewPager;
                    if (viewPager != null) {
                        // Forces one offscreen page on each side, and writes it only when the
                        // value differs.
                        if (viewPager.getOffscreenPageLimit() != 1) {
                            poiPagerFragment.viewPager.setOffscreenPageLimit(1);
                        }
                        final ArrayList list2 = (ArrayList) this.arg;
                        // The transition is touched only for a single-row update with a non-null
                        // previous row (extra) whose active flag changed, and only if that row is the
                        // current page.
                        if (list2.size() == 1) {
                            final app.poi.PoiRow poiRow = (app.poi.PoiRow) this.extra;
                            if (poiRow != null) {
                                final app.poi.PoiRow poiRow2 = (app.poi.PoiRow) list2.get(0);
                                if (poiRow2 != null) {
                                    final boolean wasActive = poiRow.hasPicture;
                                    final boolean isActive = poiRow2.hasPicture;
                                    if (wasActive != isActive) {
                                        // A row that became active resumes from its stored
                                        // progress. With no map or no entry, it resumes from 0.
                                        // For example, a row at position 3 with no entry calls
                                        // updateTransition(0.0f).
                                        if (isActive) {
                                            final int position = poiRow2.position;
                                            final SparseArray progressByTag = poiPagerFragment.progressByTag;
                                            float n = 0.0f;
                                            if (progressByTag != null) {
                                                final Float n2 = (Float) progressByTag.get(position);
                                                if (n2 != null) {
                                                    n = n2;
                                                }
                                            }
                                            if (poiPagerFragment.isCurrentItem(poiRow2.position)) {
                                                poiPagerFragment.updateTransition(n);
                                            }
                                        }
                                        else if (poiPagerFragment.isCurrentItem(poiRow2.position)) {
                                            poiPagerFragment.updateTransition(1.0f);
                                        }
                                    }
                                }
                            }
                        }
                        // Runs for every visible pager, whether or not the transition branch was
                        // taken.
                        poiPagerFragment.viewPager.registerOnPageChangeCallback(poiPagerFragment.pageChangeCallback);
                        final int mode = poiPagerFragment.mode;
                        // The dialog helper is attached only in these two modes.
                        if (mode == 101000 || mode == 131000) {
                            ActionHelper.start(poiPagerFragment.dialogHelper, poiPagerFragment);
                        }
                    }
                }
                return;
            }

            case 19: {
                final androidx.fragment.app.Fragment tripListFragment = (app.trips.TripListFragment) this.owner;
                tripListFragment.getClass();
                final app.trips.TripItemDelegate selectionAdapter = (app.trips.TripItemDelegate) this.arg;
                selectionAdapter.getClass();
                // Collects only selected, non-header items, in list order. A null or empty item
                // list leaves this empty.
                final ArrayList list3 = new ArrayList<>();
                final List entries = selectionAdapter.differ.getCurrentList();
                if (!app.util.AppUtils.isEmptyList(entries)) {
                    for (final app.trips.TripItem tripItem : (List<app.trips.TripItem>) entries) {
                        if (tripItem.selected && !tripItem.isHeader) {
                            list3.add(tripItem);
                        }
                    }
                }
                final String selection = app.util.AppUtils.joinQuoted(list3);
                // The selection is written under the context in extra before the load task is posted.
                app.account.UserPreferences.getInstance((Context) this.extra).putStringSecure("BOOK_STAT_USER_SELEC", selection);
                final booking.load.BookingLoaderFactory loaderFactory = (booking.load.BookingLoaderFactory) app.guide.util.GuideDataUtils.getViewModelForActivity(
                        booking.load.BookingLoaderFactory.class, tripListFragment.requireActivity());
                // A missing search string falls back to the empty string.
                final String search = app.account.UserPreferences.getInstance(tripListFragment.getContext()).getStringPrefPlain("CURRENT_TRIP_SEARCH", "");
                final booking.load.BookingLoader bookingLoader = (booking.load.BookingLoader) loaderFactory.get(false);
                bookingLoader.getClass();
                app.media.ExecutorHub.postOnEventThread(new app.task.JournalTask(bookingLoader, true, search, 8));
                return;
            }

            case 25: {
                final app.journal.ui.JournalLoadTask journalLoadTask = (app.journal.ui.JournalLoadTask) this.owner;
                journalLoadTask.getClass();
                final int privacy = ((app.poi2.JournalStore) this.arg).privacy;
                final RadioGroup radioGroup = (RadioGroup) this.extra;
                // Only 2 selects the private button; every other value selects the public one.
                if (privacy == 2) {
                    radioGroup.check(R.id.privateJournalRB);
                }
                else {
                    radioGroup.check(R.id.publicJournalRB);
                }
                final app.journal.ui.JournalSettingsFragment journalFragment = journalLoadTask.tripJournalSettingsDialog;
                // The listener is set after check(), so the initial selection is not delivered to
                // it.
                radioGroup.setOnCheckedChangeListener(new app.visit.RadioCheckListener(journalFragment, 1));
                return;
            }
        }
    }
}
