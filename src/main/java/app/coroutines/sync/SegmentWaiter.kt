/*
 * Contract for a waiter that is resumed with a token or awaited.
 */
package app.coroutines.sync

interface SegmentWaiter {
    fun tryResume(): Boolean
    fun resume(token: Any?)
    suspend fun await(): Any?
}
