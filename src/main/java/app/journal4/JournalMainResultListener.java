/*
 * Handles clicks on journal list items. It casts the clicked object to JournalItem and posts a
 * JournalTask on the callback thread, built from the fragment, the item's hasVoyage flag, its
 * entryId and the fixed value 3.
 */
package app.journal4;

import app.task.JournalTask;

import app.journal5.JournalItem;

import com.velbevik.view.journal.main.JournalMainFragment;

import app.media.ExecutorHub;

import app.list.ItemContext;

public final class JournalMainResultListener
implements ItemContext {
    public final JournalMainFragment fragment;

    public JournalMainResultListener(JournalMainFragment journalMainFragment) {
        this.fragment = journalMainFragment;
    }

    @Override
    public final void onItemClicked(Object object) {
        // The clicked object must be a JournalItem; anything else throws ClassCastException here.
        JournalItem journalItem = (JournalItem)object;
        JournalMainFragment journalMainFragment = this.fragment;
        String entryId = journalItem.entryId;
        JournalTask journalTask = new JournalTask(journalMainFragment, journalItem.hasVoyage, entryId, 3);
        ExecutorHub.postOnCallbackThread(journalTask);
    }
}
