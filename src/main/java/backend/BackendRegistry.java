/*
 * Creates backends by name on first request and caches them. The backend factory comes from a
 * CompositeHolder lookup, and the context and clocks come from the CreationContext. getBackend is
 * synchronized, so concurrent callers share one instance per name.
 */
package backend;

import android.content.Context;

import app.messages.CompositeHolder;

import com.google.android.datatransport.cct.CctBackendFactory;

import java.util.HashMap;

public final class BackendRegistry {
    public final HashMap backendCache;
    public final CreationContext creationContext;
    public final CompositeHolder factoryLookup;

    public BackendRegistry(Context context, CreationContext creationContext) {
        CompositeHolder compositeHolder = new CompositeHolder(context, 10);
        this.backendCache = new HashMap();
        this.factoryLookup = compositeHolder;
        this.creationContext = creationContext;
    }

    public final synchronized SubjectEntry getBackend(String str) {
        if (this.backendCache.containsKey(str)) {
            return (SubjectEntry) this.backendCache.get(str);
        }
        CctBackendFactory factory = this.factoryLookup.createBackend(str);
        // An unknown name returns null and is not cached, so a later call looks it up again.
        if (factory == null) {
            return null;
        }
        CreationContext creationContext = this.creationContext;
        // Each backend gets the shared context and both clocks together with its own name.
        SubjectEntry subjectEntryCreate = factory.create(new CityTaskFactory(creationContext.context, creationContext.wallClock, creationContext.monotonicClock, str));
        this.backendCache.put(str, subjectEntryCreate);
        return subjectEntryCreate;
    }
}
