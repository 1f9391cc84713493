package backend;

import android.content.Context;

import com.google.android.datatransport.runtime.time.UptimeClock;
import com.google.android.datatransport.runtime.time.WallTimeClock;

import com.google.android.datatransport.runtime.dagger.internal.InstanceFactory;

import javax.inject.Provider;

import persistence.SchemaManager;


public final class BackendFactory implements Provider {
    public final int type;
    public final InstanceFactory provider;

    public BackendFactory(InstanceFactory instanceFactory, int i) {
        this.type = i;
        this.provider = instanceFactory;
    }

    @Override
    public final Object get() {
        // Type 0 builds the CreationContext for backends, with the wall and the uptime clock. Any
        // other type builds the SchemaManager for the events database.
        switch (this.type) {
            case 0:
                return new CreationContext((Context) this.provider.get(), new WallTimeClock(), new UptimeClock());
            default:
                Context context = (Context) this.provider.get();
                int schemaVersion = Integer.valueOf(SchemaManager.SCHEMA_VERSION);
                return new SchemaManager(context, schemaVersion, "com.google.android.datatransport.events");
        }
    }
}
