package app.coroutines.sync

// Second function reference to createSegment: creates a SemaphoreSegment for the given id
object SegmentCreatorCopy : (Long, SemaphoreSegment) -> SemaphoreSegment {
    override fun invoke(id: Long, prev: SemaphoreSegment): SemaphoreSegment {
        // Builds the same segment as SegmentCreator: id and prev as given, third argument 0.
        return SemaphoreSegment(id, prev, 0)
    }
}
