package org.apache.commons.io;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.fragment.app.Fragment;

import com.velbevik.view.journal.JournalViewFragment;
import com.velbevik.view.travel.destination.document.TalbeVoActivity;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.travel.PeriodicTripSyncWorker;
import com.velbevik.workers.travel.TravelWorker;

import app.tasks2.DispatchTask;
import app.media.ExecutorHub;
import app.journal.ui.JournalLoadTask;
import app.guide.util.GuideDataUtils;
import app.journal4.Refreshable;
import adapter.BaseFragmentPagerAdapter;
import pager.DocumentPagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import app.docstatus.DocumentStatus;

import androidx.work.ListenableWorker;

/**
 * Implements many callback interfaces at once; each call is handed to the target {@link #target}
 * in the way chosen by {@link #type}.
 */
public final class MultiCallback implements
        CallbackToFutureAdapter.Resolver,
        TabLayoutMediator.TabConfigurationStrategy,
        Refreshable {

    public final int type;
    public final Object target;

    /**
     * type selects the branch only in methods that switch on type. The others ignore it.
     */
    public MultiCallback(final Object targetObject, int type) {
        this.type = type;
        this.target = targetObject;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // The returned string is only a label for the future. The completer is what carries the
        // result.
        switch (type){
            case 14: {
                PeriodicTripSyncWorker worker = (PeriodicTripSyncWorker) target;
                // The check for other pending work blocks on WorkManager's answer, so it runs in the
                // task's background step, which fails the work when it finds some.
                worker.foregroundFuture = ExecutorHub.submitRelease(new DispatchTask(worker, completer, 20));
                return "startWork: " + worker.getClass().getSimpleName();
            }
            // Type 15; a camera preview's wait for a frame, which nothing here makes, stands in
            // m_2LibraryKinds.
            default: {
                // Unlike type 14, this type submits without checking whether work should be
                // skipped.
                BaseWorker worker = (TravelWorker) target;
                worker.foregroundFuture = ExecutorHub.submitRelease(new DispatchTask(worker, completer, 21));
                return "startWork: " + worker.getClass().getSimpleName();
            }
        }
    }

    @Override
    public void refresh() {
        Fragment fragment = ((JournalLoadTask) target).tripJournalSettingsDialog;
        // The parent is dismissed only when it is a JournalViewFragment.
        if (fragment.getParentFragment() instanceof JournalViewFragment) {
            ((JournalViewFragment) fragment.getParentFragment()).dismiss();
        } else {
            fragment.getActivity();
        }
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        TalbeVoActivity activity = (TalbeVoActivity) target;
        BaseFragmentPagerAdapter adapter = (DocumentPagerAdapter) activity.pager.getAdapter();
        // With no adapter yet the tab is left unchanged.
        if (adapter != null) {
            DocumentStatus item = (DocumentStatus) adapter.getItemAt(position);
            // The title view is inflated once per tab. Later calls reuse it and only set the text.
            if (tab.getCustomView() == null) {
                View view = LayoutInflater.from(activity).inflate(com.ceag.app.R.layout.tab_title_small_layout, null);
                ((TextView) view.findViewById(android.R.id.text1)).setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                tab.setCustomView(view);
            }
            // Set on every call, so a reused tab shows the title for its current position.
            tab.setText(item.document.description);
        }
    }

}
