package holders;

import app.decoration.StickyHeaderAdapter;

import androidx.collection.LongSparseArray;

/**
 * Pairs a sticky-header adapter with its header views by header id, which start empty.
 */
public final class ModelSubscriptionHolder {
    public final StickyHeaderAdapter model;
    public final SubscriptionSet subscriptions = new SubscriptionSet();

    public ModelSubscriptionHolder(StickyHeaderAdapter model) {
        this.model = model;
    }
}
