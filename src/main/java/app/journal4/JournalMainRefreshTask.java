/*
 * Runs a journal-picture download behind the fragment's swipe-refresh spinner. onPrepareInternal
 * turns the spinner on, loadInBackground calls CursorReader.downloadJournalPictures, and onRelease
 * turns the spinner off. What else onRelease does depends on `mode`. Mode 0 returns TRUE and then
 * sets the loading controller's query to FALSE. Every other mode returns null and calls
 * JournalMainFragment.stopLoading. Each UI step first checks that the fragment is not gone and
 * still has a refreshLayout, because the fragment can lose its view while the download runs.
 */
package app.journal4;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.AppUtils;

import com.velbevik.view.journal.main.JournalMainFragment;

import app.media.BasePlayer;

import app.guide.util.GuideDataUtils;

import app.work.CursorReader;

public final class JournalMainRefreshTask
extends BasePlayer {
    public final int mode;
    public final JournalMainFragment fragment;

    public JournalMainRefreshTask(JournalMainFragment journalMainFragment, int mode) {
        this.mode = mode;
        this.fragment = journalMainFragment;
    }

    @Override
    public final Object loadInBackground() {
        // Mode 0 falls through its empty case to the code after the switch, which returns
        // Boolean.TRUE. Other modes return null, which onRelease receives as its Void argument.
        switch (this.mode) {
            default: {
                CursorReader.downloadJournalPictures(this.fragment.getContext());
                return null;
            }
            case 0: 
        }
        JournalMainFragment journalMainFragment = this.fragment;
        journalMainFragment.getContext();
        CursorReader.downloadJournalPictures(journalMainFragment.getContext());
        return Boolean.TRUE;
    }

    @Override
    public final void onRelease(Object object) {
        switch (this.mode) {
            default: {
                // The null returned by loadInBackground for these modes casts to Void without
                // error.
                object = (Void)object;
                JournalMainFragment journalMainFragment = this.fragment;
                if (GuideDataUtils.isFragmentGone(journalMainFragment)) return;
                SwipeRefreshLayout swipeRefreshLayout = journalMainFragment.refreshLayout;
                if (swipeRefreshLayout == null) return;
                swipeRefreshLayout.setRefreshing(false);
                // Only non-zero modes call stopLoading; mode 0 instead updates the loading
                // controller's query below.
                JournalMainFragment.stopLoading(journalMainFragment);
                return;
            }
            case 0: 
        }
        Boolean refreshed = (Boolean)object;
        JournalMainFragment journalMainFragment = this.fragment;
        if (GuideDataUtils.isFragmentGone(journalMainFragment) || journalMainFragment.refreshLayout == null) return;
        journalMainFragment.refreshLayout.setRefreshing(false);
        // parseBooleanSafe takes the Boolean from loadInBackground. Mode 0 always returns TRUE
        // there, so the query is set to FALSE whenever the fragment and layout still exist.
        if (!AppUtils.parseBooleanSafe(refreshed)) return;
        journalMainFragment.loadingController.setQuery(Boolean.FALSE);
    }

    @Override
    public final void onPrepareInternal() {
        // Both branches do the same thing: they show the spinner only if the fragment is alive and
        // its refreshLayout exists.
        switch (this.mode) {
            case 0: {
                JournalMainFragment journalMainFragment = this.fragment;
                if (GuideDataUtils.isFragmentGone(journalMainFragment)) return;
                SwipeRefreshLayout swipeRefreshLayout = journalMainFragment.refreshLayout;
                if (swipeRefreshLayout == null) return;
                swipeRefreshLayout.setRefreshing(true);
                return;
            }
            default: {
                JournalMainFragment journalMainFragment = this.fragment;
                if (GuideDataUtils.isFragmentGone(journalMainFragment)) return;
                SwipeRefreshLayout swipeRefreshLayout = journalMainFragment.refreshLayout;
                if (swipeRefreshLayout == null) return;
                swipeRefreshLayout.setRefreshing(true);
                return;
            }
        }
    }
}
