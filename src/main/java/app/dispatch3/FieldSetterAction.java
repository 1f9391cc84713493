/*
 * Pushes a held TripSettings into a receiver chosen by id. Id 0 assigns GlideRegistry.settings
 * directly, ids 1 and 3 call TripCache.applySettings, and id 2 and any other id call
 * storeSettings.
 */
package app.dispatch3;

import common.Invoker;

import media.TripCache;
import media.TripSettings;

public final class FieldSetterAction implements Invoker {
    public final int id;
    public final TripSettings tripSettings;

    public FieldSetterAction(int i, TripSettings tripSettings) {
        this.id = i;
        this.tripSettings = tripSettings;
    }

    /**
     * The StateKey is neither read nor kept; this form always builds id 0, the GlideRegistry field
     * assignment.
     */
    public FieldSetterAction(StateKey stateKey, TripSettings tripSettings) {
        this.id = 0;
        this.tripSettings = tripSettings;
    }

    @Override // common.Invoker
    public final void invoke(Object obj) {
        switch (this.id) {
            case 0:
                ((GlideRegistry) obj).settings = this.tripSettings;
                return;
            case 1:
                ((TripCache) obj).applySettings(this.tripSettings);
                return;
            case 2:
                ((TripCache) obj).storeSettings(this.tripSettings);
                return;
            case 3:
                ((TripCache) obj).applySettings(this.tripSettings);
                return;
            default:
                ((TripCache) obj).storeSettings(this.tripSettings);
                return;
        }
    }
}
