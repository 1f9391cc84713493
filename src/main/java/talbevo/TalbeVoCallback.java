/*
 * Item context for TalbeVoFragment. Each click casts the item to DocumentEntry and forwards it to
 * onItemSelected; any other item type throws ClassCastException.
 */
package talbevo;

import app.list.ItemContext;

import app.deeplink.DocumentEntry;

/**
 * Passes list item selections back to the owning TalbeVoFragment.
 */
public final class TalbeVoCallback implements ItemContext {

    public final TalbeVoFragment tripFragment;

    public TalbeVoCallback(TalbeVoFragment fragment) {
        this.tripFragment = fragment;
    }

    @Override
    public final void onItemClicked(Object item) {
        DocumentEntry doc = (DocumentEntry) item;
        tripFragment.onItemSelected(doc);
    }
}
