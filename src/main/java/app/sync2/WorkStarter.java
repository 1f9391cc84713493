/*
 * Supplies the callback for a CallbackToFutureAdapter future around a BaseWorker, with kind
 * choosing how the future is completed. Kind 0 completes it at once with foreground info built
 * from the worker's notification id and text. Any other kind submits a DispatchTask holding the
 * completer and stores the returned future in the worker's foregroundFuture. The returned string
 * only labels the future for debugging.
 */
package app.sync2;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.media.ExecutorHub;
import app.tasks2.DispatchTask;

import com.velbevik.workers.BaseWorker;

public final class WorkStarter implements CallbackToFutureAdapter.Resolver {
    public final BaseWorker worker;
    public final int kind;

    public WorkStarter(BaseWorker baseWorker, int kind) {
        this.kind = kind;
        this.worker = baseWorker;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        switch (this.kind) {
            case 0:
                BaseWorker baseWorker = this.worker;
                completer.set(baseWorker.createForegroundInfo(baseWorker.getNotificationId(), baseWorker.getNotificationText()));
                return baseWorker.getClass().getSimpleName();
            default:
                BaseWorker target = this.worker;
                // Throws NullPointerException here if worker is null, before anything is
                // submitted.
                target.getClass();
                target.foregroundFuture = ExecutorHub.submitRelease(new DispatchTask(target, completer, 1));
                return "startWork: " + target.getClass().getSimpleName();
        }
    }
}
