package app.coroutines.sync

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * A waiter of a semaphore that keeps a state; its cancellation clears the state through
 * stateUpdater before it resumes.
 */
abstract class SegmentOwner : SegmentWaiter {
    @Volatile
    @JvmField
    var state: Any? = null

    companion object {
        @JvmField
        val stateUpdater: AtomicReferenceFieldUpdater<SegmentOwner, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(SegmentOwner::class.java, Any::class.java, "state")
    }
}
