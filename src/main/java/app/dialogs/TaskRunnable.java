package app.dialogs;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import app.recycler.BaseRecyclerAdapter;
import biz.laenger.android.vpbs.ViewPagerBottomSheetBehavior;
import app.chat.sync.ChatViewModel;
import com.ceag.app.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;
import com.velbevik.view.component.waiting.DotProgressView;
import com.velbevik.view.container.GuidesActivity;
import app.chat2.ConversationDialogFragment;
import app.observer.ObserverRegistry2;
import app.guide.util.GuideDataUtils;
import app.map.subject.MapSubjectFragment;
import app.messages.TripHeaderTextViews;
import places.PlaceSearchFragment;
import references.TrackedReference;
import app.search.state.SearchState;
import app.search2.SearchStreetFragment;
import tabs.FragmentTabAdapter;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Runs one of several deferred tasks, chosen by {@code kind}, against {@code target}.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run(). The expected type of target depends on kind, and a mismatch
     * throws ClassCastException. Any kind not listed falls to default, which casts target to
     * wa.d_2.
     */
    public final int kind;
    public final Object target;

    public TaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The view is held weakly, so a pending post doesn't keep a detached view alive. run() stops
     * rescheduling once it is collected.
     */
    public TaskRunnable(DotProgressView view) {
        kind = 5;
        target = new WeakReference(view);
    }

    @Override
    public final void run() {
        // 3 and 5 are the values of Gravity.LEFT and Gravity.RIGHT.
        int leftGravity = 3;
        // Reused as a counter in kinds 7 and 12, starting from 0 in both.
        int index = 0;
        Object target = this.target;
        switch (this.kind) {
            case 0:
                BaseRecyclerFragment baseRecyclerFragment = (BaseRecyclerFragment) target;
                baseRecyclerFragment.recyclerView.requestLayout();
                baseRecyclerFragment.onReset();
                break;
            case 1:
                i3.a_2 connection = (i3.a_2) target;
                connection.f.e.remove(connection.d.a.getBinder());
                break;
            case 2:
                l7.a_2 callback = (l7.a_2) target;
                ViewPagerBottomSheetBehavior viewPagerBottomSheetBehavior = callback.b;
                View findScrollingChild = viewPagerBottomSheetBehavior.A((View) viewPagerBottomSheetBehavior.i.get());
                viewPagerBottomSheetBehavior.t = new WeakReference<>(findScrollingChild);
                break;
            case 3:
                ConversationDialogFragment conversationDialogFragment = (ConversationDialogFragment) target;
                // Skips the rebuild if the fragment has gone by the time this runs.
                if (!GuideDataUtils.isFragmentGone(conversationDialogFragment)) {
                    ChatViewModel viewModel = conversationDialogFragment.conversationViewModel;
                    if (viewModel != null) {
                        viewModel.buildMessageList(false, false, false);
                    }
                }
                break;
            case 4:
                PlaceSearchFragment placeSearchFragment = (PlaceSearchFragment) target;
                if (!GuideDataUtils.isFragmentGone(placeSearchFragment)) {
                    placeSearchFragment.pendingLoader.load(placeSearchFragment.query);
                }
                break;
            case 5:
                DotProgressView view = ((WeakReference<DotProgressView>) target).get();
                if (view != null) {
                    // Removing before reposting keeps at most one pending frame.
                    view.removeCallbacks(this);
                    // Cycles 0, 1, 2, 0; for example, dot 2 goes back to 0.
                    view.currentDot = (view.currentDot + 1) % 3;
                    view.invalidate();
                    // Reschedules itself, so the animation runs until the view is collected or its
                    // callbacks are removed.
                    view.postDelayed(this, view.frameDelay);
                }
                break;
            case 6:
                SearchStreetFragment searchStreetFragment = (SearchStreetFragment) target;
                if (!GuideDataUtils.isFragmentGone(searchStreetFragment) && searchStreetFragment.progressBar != null) {
                    searchStreetFragment.pendingLoader.setQuery(searchStreetFragment.query);
                    // 4 is View.INVISIBLE; the bar keeps its layout space.
                    searchStreetFragment.progressBar.setVisibility(4);
                }
                break;
            case 7:
                GuidesActivity guidesActivity = (GuidesActivity) target;
                if (!guidesActivity.isFinishing()) {
                    int requestCode = GuidesActivity.REQUEST_CODE;
                    guidesActivity.showRefreshing(false);
                    BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) guidesActivity.listController.adapter;
                    // A null adapter counts as empty. The no-network toast only shows when the
                    // list is empty and offline.
                    if ((adapter == null ? 0 : adapter.getItemCount()) == 0) {
                        com.bumptech.glide.e_2.X0(guidesActivity.getApplicationContext());
                        if (!app.util.AppUtils.isNetworkAvailable(guidesActivity.getApplicationContext())) {
                            app.support2.TripQueries.showToastRes(R.string.No_network_is_detected, guidesActivity, 0);
                        }
                    } else if (!guidesActivity.isFinishing()) {
                        // 0 means no saved position.
                        int scrollState = guidesActivity.preferences.getIntPref(0, "KY_KEY_SCROLL_STATE_");
                        if (scrollState > 0) {
                            BaseRecyclerAdapter adapter2 = (BaseRecyclerAdapter) guidesActivity.listController.adapter;
                            if (adapter2 != null) {
                                index = adapter2.getItemCount();
                            }
                            // Restored only when there are more than 2 items; otherwise the key is
                            // kept for a later run. For example, 3 items with a saved 5 sets the
                            // selection and removes the key.
                            if (index > 2) {
                                ((StickyListHeadersRecyclerGridView) guidesActivity.listController.listView).setSelectionNew(scrollState);
                                guidesActivity.preferences.removeKey("KY_KEY_SCROLL_STATE_");
                            }
                        }
                    }
                }
                break;
            case 8:
                ((p2.d_2) target).q(0);
                break;
            case 9:
                MapSubjectFragment mapSubjectFragment = (MapSubjectFragment) target;
                if (!GuideDataUtils.isFragmentGone(mapSubjectFragment)) {
                    View favoriteSwitch = mapSubjectFragment.favoriteSwitch;
                    if (favoriteSwitch != null) {
                        // The switch is re-enabled before the search state is dispatched.
                        favoriteSwitch.setEnabled(true);
                        ObserverRegistry2 observerRegistry2 = mapSubjectFragment.mapHost;
                        SearchState searchState = new SearchState(1);
                        observerRegistry2.post(searchState);
                    }
                }
                break;
            case 10:
                t5.m_2 binderTask = (t5.m_2) target;
                binderTask.g.e.remove(binderTask.e.a.getBinder());
                break;
            case 11:
                ViewPager viewPager = (ViewPager) target;
                // 0 is ViewPager.SCROLL_STATE_IDLE.
                viewPager.setScrollState(0);
                viewPager.q();
                break;
            case 12:
                // Peeks the drawer on the dragged edge and closes the opposite one.
                androidx.drawerlayout.widget.a_2 dragCallback = (androidx.drawerlayout.widget.a_2) target;
                // Peek offset example: a left drawer 300 wide with an edge of 20 gives left =
                // -280, so 20 px shows. A right drawer in a 1080-wide layout gives left = 1060.
                int edgeSize = dragCallback.b.o;
                int gravity = dragCallback.a;
                boolean leftEdge = gravity == 3;
                DrawerLayout drawerLayout = dragCallback.d;
                View drawer;
                int left;
                if (leftEdge) {
                    drawer = drawerLayout.d(3);
                    left = (drawer != null ? -drawer.getWidth() : 0) + edgeSize;
                } else {
                    drawer = drawerLayout.d(5);
                    left = drawerLayout.getWidth() - edgeSize;
                }
                // Moves the drawer only if it isn't already past the peek offset and the layout's
                // g check returns 0.
                if (drawer != null && (leftEdge && drawer.getLeft() < left || !leftEdge && drawer.getLeft() > left)
                        && drawerLayout.g(drawer) == 0) {
                    DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) drawer.getLayoutParams();
                    dragCallback.b.t(drawer, left, drawer.getTop());
                    layoutParams.c = true;
                    drawerLayout.invalidate();
                    View otherDrawer = drawerLayout.d(gravity == 3 ? 5 : leftGravity);
                    if (otherDrawer != null) {
                        drawerLayout.b(otherDrawer, true);
                    }
                    // n0 makes this happen once. 3 is MotionEvent.ACTION_CANCEL, sent to every
                    // child so they drop touches already in progress, and the event is recycled
                    // afterwards.
                    if (!drawerLayout.n0) {
                        long uptimeMillis = SystemClock.uptimeMillis();
                        MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                        int childCount = drawerLayout.getChildCount();
                        while (index < childCount) {
                            drawerLayout.getChildAt(index).dispatchTouchEvent(obtain);
                            index++;
                        }
                        obtain.recycle();
                        drawerLayout.n0 = true;
                    }
                }
                break;
            case 13:
                FragmentTabAdapter fragmentTabAdapter = (FragmentTabAdapter) target;
                fragmentTabAdapter.updatePending = false;
                fragmentTabAdapter.update();
                break;
            case 14:
                TripHeaderTextViews tripHeaderTextViews = (TripHeaderTextViews) target;
                // This loop never exits and blocks on remove(), so this kind must run on its own
                // thread and never on the main thread. It also never reaches default.
                while (true) {
                    try {
                        tripHeaderTextViews.cleanupReference((TrackedReference) ((ReferenceQueue) tripHeaderTextViews.referenceQueue).remove());
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            default:
                // Handles every kind not matched above.
                wa.d_2 settlingTracker = (wa.d_2) target;
                settlingTracker.c = false;
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) settlingTracker.e;
                p2.d_2 dragHelper = bottomSheetBehavior.F0;
                if (dragHelper != null && dragHelper.h()) {
                    settlingTracker.a(settlingTracker.b);
                } else if (bottomSheetBehavior.E0 == 2) {
                    bottomSheetBehavior.M(settlingTracker.b);
                }
                break;
        }
    }
}
