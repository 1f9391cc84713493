package app.coroutines.sync

/**
 * One segment of a semaphore's queue of waiters: its id, the segment before it, and how many
 * pointers still hold it.
 */
class SemaphoreSegment(val id: Long, val prev: SemaphoreSegment?, pointers: Int) {
    @Volatile
    var pointers: Int = pointers
}
