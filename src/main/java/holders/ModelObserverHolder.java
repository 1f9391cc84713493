package holders;

import app.decoration.StickyHeaderAdapter;

import androidx.collection.LongSparseArray;

/**
 * Pairs a sticky-header adapter with its header views by header id, which start empty.
 */
public final class ModelObserverHolder {
    public final StickyHeaderAdapter adapter;
    public final LongSparseArray headerViews = new LongSparseArray();

    public ModelObserverHolder(StickyHeaderAdapter model) {
        this.adapter = model;
    }
}
