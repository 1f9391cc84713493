package app.util4;

/**
 * Where a TaskQueue stands: nothing to run, a drain scheduled on its executor, or a drain running.
 */
public enum TaskQueueState {
    IDLE,
    QUEUED,
    RUNNING
}
