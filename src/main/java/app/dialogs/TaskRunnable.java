/*
 * Each branch in run casts target to the type its kind expects. For fragments and activities, a
 * branch first checks that the target is still alive before touching views. Kinds 0, 3, 6, 7 and 9
 * do their work once per run. Kind 5 reposts itself on a DotProgressView, cycling the highlighted
 * dot while holding the view only weakly.
 */
package app.dialogs;

import android.view.View;


import app.recycler.BaseRecyclerAdapter;
import app.chat.sync.ChatViewModel;
import com.ceag.app.R;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;
import com.velbevik.view.component.waiting.DotProgressView;
import com.velbevik.view.container.GuidesActivity;
import app.chat2.ConversationDialogFragment;
import app.observer.ObserverRegistry2;
import app.guide.util.GuideDataUtils;
import app.map.subject.MapSubjectFragment;
import app.search.state.SearchState;
import app.search2.SearchStreetFragment;

import java.lang.ref.WeakReference;

/**
 * Runs one of several deferred tasks, chosen by {@code kind}, against {@code target}.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run(). The expected type of target depends on kind, and a mismatch
     * throws ClassCastException. Any kind not listed does nothing.
     */
    public final int kind;
    /**
     * A WeakReference for kind 5 and the target object itself for every other kind.
     */
    public final Object target;

    public TaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The view is held weakly, so a queued frame does not keep it alive; once it is collected, run
     * stops reposting.
     */
    public TaskRunnable(DotProgressView view) {
        kind = 5;
        target = new WeakReference(view);
    }

    @Override
    public final void run() {
        // The item count in kind 7, starting from 0.
        int index = 0;
        Object target = this.target;
        switch (this.kind) {
            case 0:
                // Kind 0 forces a new layout pass on the recycler view, then resets the fragment.
                BaseRecyclerFragment baseRecyclerFragment = (BaseRecyclerFragment) target;
                baseRecyclerFragment.recyclerView.requestLayout();
                baseRecyclerFragment.onReset();
                break;
            case 3:
                ConversationDialogFragment conversationDialogFragment = (ConversationDialogFragment) target;
                // Skipped when the fragment is gone or its view model is null.
                if (!GuideDataUtils.isFragmentGone(conversationDialogFragment)) {
                    ChatViewModel viewModel = conversationDialogFragment.conversationViewModel;
                    if (viewModel != null) {
                        viewModel.buildMessageList(false, false, false);
                    }
                }
                break;
            case 5:
                DotProgressView view = ((WeakReference<DotProgressView>) target).get();
                if (view != null) {
                    // Pending copies of this runnable are removed before reposting, so at most one
                    // frame stays queued. Example: currentDot 2 becomes (2+1)%3 = 0.
                    view.removeCallbacks(this);
                    view.currentDot = (view.currentDot + 1) % 3;
                    view.invalidate();
                    view.postDelayed(this, view.frameDelay);
                }
                break;
            case 6:
                SearchStreetFragment searchStreetFragment = (SearchStreetFragment) target;
                // The progress-bar check also skips the update when the fragment's views are not
                // yet created.
                if (!GuideDataUtils.isFragmentGone(searchStreetFragment) && searchStreetFragment.progressBar != null) {
                    searchStreetFragment.pendingLoader.setQuery(searchStreetFragment.query);
                    searchStreetFragment.progressBar.setVisibility(View.INVISIBLE);
                }
                break;
            case 7:
                GuidesActivity guidesActivity = (GuidesActivity) target;
                // Kind 7 stops the refresh indicator. With a missing or empty adapter, a
                // no-network toast appears when offline; otherwise a saved scroll position may be
                // restored.
                if (!guidesActivity.isFinishing()) {
                    int requestCode = GuidesActivity.REQUEST_CODE;
                    guidesActivity.showRefreshing(false);
                    BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) guidesActivity.listController.adapter;
                    if ((adapter == null ? 0 : adapter.getItemCount()) == 0) {
                        com.bumptech.glide.TripHelper.X0(guidesActivity.getApplicationContext());
                        if (!app.util.AppUtils.isNetworkAvailable(guidesActivity.getApplicationContext())) {
                            app.support2.TripQueries.showToastRes(R.string.No_network_is_detected, guidesActivity, 0);
                        }
                    } else if (!guidesActivity.isFinishing()) {
                        int scrollState = guidesActivity.preferences.getIntPref(0, "KY_KEY_SCROLL_STATE_");
                        // Example: a saved position of 15 with 10 items selects row 15 and removes
                        // the key, so it is applied once. With 2 items the key is kept for a later
                        // run.
                        if (scrollState > 0) {
                            BaseRecyclerAdapter adapter2 = (BaseRecyclerAdapter) guidesActivity.listController.adapter;
                            if (adapter2 != null) {
                                index = adapter2.getItemCount();
                            }
                            if (index > 2) {
                                ((StickyListHeadersRecyclerGridView) guidesActivity.listController.listView).setSelectionNew(scrollState);
                                guidesActivity.preferences.removeKey("KY_KEY_SCROLL_STATE_");
                            }
                        }
                    }
                }
                break;
            case 9:
                MapSubjectFragment mapSubjectFragment = (MapSubjectFragment) target;
                if (!GuideDataUtils.isFragmentGone(mapSubjectFragment)) {
                    // Kind 9 re-enables the favorite switch and posts SearchState(1) to mapHost;
                    // nothing happens when the switch is null.
                    View favoriteSwitch = mapSubjectFragment.favoriteSwitch;
                    if (favoriteSwitch != null) {
                        favoriteSwitch.setEnabled(true);
                        ObserverRegistry2 observerRegistry2 = mapSubjectFragment.mapHost;
                        SearchState searchState = new SearchState(1);
                        observerRegistry2.post(searchState);
                    }
                }
                break;
        }
    }
}
