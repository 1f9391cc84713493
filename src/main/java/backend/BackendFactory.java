/*
 * Provider whose type picks the object it builds. Type 0 builds a CreationContext from the
 * injected Context and two clock objects. Every other type builds a SchemaManager.
 */
package backend;

import android.content.Context;

import app.login.StubDrmHelper;

import inject.InstanceFactory;
import inject.Provider;

import persistence.SchemaManager;

import pool.BitmapPool;

public final class BackendFactory implements Provider {
    public final int type;
    public final InstanceFactory provider;

    public BackendFactory(InstanceFactory instanceFactory, int i) {
        this.type = i;
        this.provider = instanceFactory;
    }

    @Override
    public final Object get() {
        switch (this.type) {
            case 0:
                return new CreationContext((Context) this.provider.instance, new StubDrmHelper(10), new BitmapPool(9));
            default:
                Context context = (Context) this.provider.instance;
                // The schema manager gets the injected Context, the current schema version and a
                // fixed name.
                int schemaVersion = Integer.valueOf(SchemaManager.SCHEMA_VERSION);
                return new SchemaManager(context, schemaVersion, "com.google.android.datatransport.events");
        }
    }
}
