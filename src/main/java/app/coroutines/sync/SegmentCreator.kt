package app.coroutines.sync

// Function reference to createSegment: creates a SemaphoreSegment for the given id
object SegmentCreator : (Long, SemaphoreSegment) -> SemaphoreSegment {
    override fun invoke(id: Long, prev: SemaphoreSegment): SemaphoreSegment {
        // Passes id and predecessor through unchanged; the third argument is always 0.
        return SemaphoreSegment(id, prev, 0)
    }
}
