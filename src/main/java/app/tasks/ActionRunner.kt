package app.tasks

import app.util4.TaskQueue
import app.util4.TaskQueueState
import chat.ConversationDialog
import app.guide.util.GuideDataUtils
import java.util.logging.Level
import java.util.logging.Logger

/** Runs one of several posted actions on [target]; [kind] selects which one. */
class ActionRunner(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {
    /** Does the real work; called to run the actions queued. */
    fun drainTaskQueue() {
        var onWorkerThread = false
        var interruptedDuringTask = false
        try {
            while (true) {
                // If another thread is running the tasks, return
                // immediately. Otherwise, become the running thread and do stuff.
                val task: Runnable?
                synchronized((target as TaskQueue).queue) {
                    // The RUNNING check and the claim both happen under the queue lock, so only
                    // one thread drains at a time. The others return at once. workerRunCount grows
                    // by one per claim, not per task.
                    if (!onWorkerThread) {
                        if ((target as TaskQueue).state === TaskQueueState.RUNNING)
                            return
                        (target as TaskQueue).workerRunCount++
                        (target as TaskQueue).state = TaskQueueState.RUNNING
                        onWorkerThread = true
                    }
                    task = (target as TaskQueue).queue.poll() as Runnable?
                    if (null == task) {
                        (target as TaskQueue).state = TaskQueueState.IDLE
                        return
                    }
                }
                // Before running the Task, ensure that interrupt from any previous Task doesn't leak
                // into this one, otherwise the task itself might erroneously handle the interruption.
                interruptedDuringTask = interruptedDuringTask or Thread.interrupted()
                try {
                    task!!.run()
                } catch (e: RuntimeException) {
                    Logger.getLogger(ActionRunner::class.java.name).log(Level.SEVERE, "Exception while executing runnable $task", e)
                }
            }
        } finally {
            if (interruptedDuringTask) {
                Thread.currentThread().interrupt()
            }
        }
    }

    /** Executes the underlying code block for this instance. */
    override fun run() {
        when (kind) {
            9 -> {
                try {
                    drainTaskQueue()
                } catch (t: Error) {
                    // If an Error escapes, the state is reset to IDLE before it is rethrown.
                    // Without this, RUNNING would stay set and every later drain would return
                    // immediately.
                    synchronized((target as TaskQueue).queue) {
                        (target as TaskQueue).state = TaskQueueState.IDLE
                    }
                    throw t
                }
            }
            22 -> (target as com.google.common.util.concurrent.ListenableFuture<*>).cancel(true)
            else -> {
                val conversationDialog = target as ConversationDialog
                // Dialogs that are already gone are skipped, and a null view model is ignored.
                if (!GuideDataUtils.isFragmentGone(conversationDialog)) {
                    conversationDialog.viewModel?.updateState(false, false, false)
                }
            }
        }
    }
}
