package holders;

import app.decoration.StickyHeaderAdapter;

import tracking.SubscriptionSet;

/**
 * Pairs a sticky-header adapter with a subscription set that starts empty.
 */
public final class ModelObserverHolder {
    public final StickyHeaderAdapter model;
    public final SubscriptionSet subscriptions = new SubscriptionSet();

    public ModelObserverHolder(StickyHeaderAdapter model) {
        this.model = model;
    }
}
