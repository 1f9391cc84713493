package app.journal.ui2;

/**
 * What the journal screen's entry refresh (journal3.ActionTask kind 4) hands from its background
 * step to the main thread: the database was opened for the screen. A null result in its place
 * means the load failed, and the screen only stops its spinner.
 */
public final class JournalLoadResult {
}
