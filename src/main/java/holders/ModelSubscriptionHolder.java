package holders;

import app.decoration.StickyHeaderAdapter;

import tracking.SubscriptionSet;

/**
 * Pairs a sticky-header adapter with a subscription set that starts empty.
 */
public final class ModelSubscriptionHolder {
    public final StickyHeaderAdapter model;
    public final SubscriptionSet subscriptions = new SubscriptionSet();

    public ModelSubscriptionHolder(StickyHeaderAdapter model) {
        this.model = model;
    }
}
