package talbevo;

import app.list.ItemContext;

import deeplink.TripDocumentItem;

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
        TripDocumentItem doc = (TripDocumentItem) item;
        tripFragment.onItemSelected(doc);
    }
}
