package app.util4;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Executor;

import app.tasks.ActionRunner;

/**
 * Runs the tasks it is given one after another, in the order given, on the executor it wraps: a
 * single drain (ActionRunner kind 9) at a time takes them from the queue until it is empty.
 */
public final class TaskQueue implements Executor {

    public final Deque<Runnable> queue = new ArrayDeque<>();
    public final Executor executor;
    public TaskQueueState state = TaskQueueState.IDLE;
    /** How many drains have claimed the queue. */
    public long workerRunCount;

    public TaskQueue(Executor executor) {
        this.executor = executor;
    }

    /**
     * Queues the task; a drain is scheduled only when none is scheduled or running, since that one
     * takes this task too.
     */
    @Override
    public void execute(Runnable task) {
        synchronized (queue) {
            queue.add(task);
            if (state != TaskQueueState.IDLE) {
                return;
            }
            state = TaskQueueState.QUEUED;
        }
        executor.execute(new ActionRunner(this, 9));
    }
}
