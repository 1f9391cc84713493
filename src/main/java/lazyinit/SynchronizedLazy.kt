/*
 * Computes a value once, on the first read, and returns that same value to later reads from any
 * thread. A volatile sentinel check skips the lock after initialization, and a second check under
 * the lock lets only one thread run the initializer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package lazyinit

import java.io.Serializable
import kotlin.InitializedLazyImpl
import kotlin.Lazy
import kotlin.UNINITIALIZED_VALUE

class SynchronizedLazyImpl<T>(initializer: () -> T) : Lazy<T>, Serializable {
    @JvmField
    var initializer: (() -> T)? = initializer

    @Volatile
    @JvmField
    var initialized: Any? = UNINITIALIZED_VALUE

    @JvmField
    val lock: Any = this

    override val value: T
        get() {
            val _v1 = initialized

            if (_v1 !== UNINITIALIZED_VALUE) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }

            return synchronized(lock) {
                val _v2 = initialized

                // Another thread may have finished initializing while this one waited for the
                // lock, so the sentinel is checked again.
                if (_v2 !== UNINITIALIZED_VALUE) {
                    @Suppress("UNCHECKED_CAST") (
                            _v2 as T
                            )
                } else {
                    val initializerSpy = initializer!!
                    // If the initializer throws, nothing is stored and the initializer is kept, so
                    // the next read tries again.
                    val typedValue = initializerSpy()
                    initialized = typedValue
                    initializer = null
                    typedValue
                }
            }
        }

    override fun isInitialized(): Boolean = initialized !== UNINITIALIZED_VALUE

    override fun toString(): String = if (initialized !== UNINITIALIZED_VALUE) value.toString() else "Lazy value not initialized yet."
    /**
     * Reading value here runs the initializer if it has not run yet, so only the computed value is
     * serialized.
     */
    private fun writeReplace(): Any = InitializedLazyImpl(value)
}
