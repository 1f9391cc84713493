package app.coroutines.sync

// Cancellation callback: calls resume(null) on the owner; for kinds other than 0 it clears the owner's state first
class CancelHandler(
    val owner: SegmentOwner,
    val waiter: SegmentWaiter,
    val kind: Int
) : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        // Kind 0 resumes with null directly; any other kind first clears the owner's state through
        // the shared updater.
        when (kind) {
            0 -> owner.resume(null)
            else -> {
                // The state must be cleared before resume so that resume runs with a null state.
                SegmentOwner.stateUpdater.set(owner, null)
                owner.resume(null)
            }
        }
    }
}
