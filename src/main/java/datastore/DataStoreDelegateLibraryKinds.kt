package datastore

// The first commit's DataStoreDelegate.kt, whole and unchanged: a copy of androidx DataStore's
// preferences delegate (one store per delegate, built on first access with its migrations). Nothing in the
// program uses it, so it stands here as a library copy and this file stays on the exclude list.

import android.content.Context
import androidx.lifecycle.s0
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import prefs.PreferenceStore
import storage.CallbackDispatcher
import store.AccountFilters
import store.MigrationInitializer
import tasks.ContextTask
import util.RuleUtils

/**
 * Context property delegate that builds one store per delegate instance on first access and
 * returns the same one afterwards.
 */
class DataStoreDelegate<T>(
    @JvmField val name: String,
    @JvmField val serializer: CallbackDispatcher<T>,
    @JvmField val produceMigrations: (Context) -> List<Any?>,
    @JvmField val scope: RuleUtils
) : ReadOnlyProperty<Context, PreferenceStore<T>> {
    /**
     * Cached store
     */
    @Volatile
    @JvmField
    var cachedStore: PreferenceStore<T>? = null

    @JvmField
    val lock = Any()

    override fun getValue(thisRef: Context, property: KProperty<*>): PreferenceStore<T> {
        // Once the volatile field is set, reads skip the lock.
        cachedStore?.let { return it }

        synchronized(lock) {
            if (cachedStore == null) {
                // The application context is used so the store never keeps the calling context
                // reachable.
                val applicationContext = thisRef.applicationContext
                // Migrations are produced only once, when the store is first built.
                val migrationSpy = produceMigrations(applicationContext)
                var delegatedStore = AccountFilters(
                    s0(ContextTask(applicationContext, this, 5), 6),
                    com.bumptech.glide.TravelHelpers.E(MigrationInitializer(migrationSpy, null)),
                    serializer,
                    scope
                )
                cachedStore = PreferenceStore(delegatedStore)
            }

            return cachedStore!!
        }
    }
}
