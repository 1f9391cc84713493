/*
 * Runs BasePlayer tasks off the main thread and hands their results back through a Handler. Each
 * static helper picks an executor and a handler and calls submitTask. submitTask calls
 * onPrepareInternal on the caller's thread, then queues a kind 0 TaskRunnable that runs
 * loadInBackground and posts the result as a PlaybackTask. All helpers share the one instance that
 * getInstance creates on first use.
 */
package app.media;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class ExecutorHub {
    public static ExecutorHub instance;
    /**
     * Both handlers are bound to the main looper, so results posted through either one run on the
     * main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Handler backgroundHandler = new Handler(Looper.getMainLooper());
    public final ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
    public final ExecutorService fixedPoolExecutor = Executors.newFixedThreadPool(3);
    public final ExecutorService callbackExecutor = Executors.newSingleThreadExecutor();
    public final ExecutorService sourceExecutor = Executors.newSingleThreadExecutor();
    public final ExecutorService loadExecutor = Executors.newSingleThreadExecutor();
    public final ExecutorService releaseExecutor = Executors.newSingleThreadExecutor();
    public final ExecutorService eventExecutor = Executors.newSingleThreadExecutor();
    /**
     * With two threads, tasks sent through postOnEventThread or releaseAsync can run at the same
     * time and finish out of order.
     */
    public final ExecutorService twoThreadExecutor = Executors.newFixedThreadPool(2);
    public final ExecutorService cleanupExecutor = Executors.newSingleThreadExecutor();

    public static void cancelFuture(Future future) {
        if (future == null) {
            return;
        }
        // true interrupts the task's thread if it is already running; a null future is skipped.
        future.cancel(true);
    }

    public static void postOnMainThread(BasePlayer t) {
        ExecutorHub sys = getInstance();
        Handler handler = sys.mainHandler;
        submitTask(false, false, sys.singleExecutor, handler, t);
    }

    /**
     * Runs the task on the shared single-thread executor, after the tasks sent before it, and hands
     * its result to onRelease on the main thread.
     */
    public static void execute(BasePlayer t) {
        ExecutorHub sys = getInstance();
        submitTask(false, false, sys.singleExecutor, sys.mainHandler, t);
    }

    public static void postOnCallbackThread(BasePlayer t) {
        ExecutorHub sys = getInstance();
        Handler handler = sys.mainHandler;
        // true posts results to the front of the main queue, ahead of messages already waiting.
        submitTask(false, true, sys.callbackExecutor, handler, t);
    }

    public static void postOnEventThread(BasePlayer t) {
        ExecutorHub sys = getInstance();
        Handler handler = sys.backgroundHandler;
        submitTask(false, false, sys.twoThreadExecutor, handler, t);
    }

    public static void postOnSourceThread(BasePlayer t) {
        ExecutorHub sys = getInstance();
        Handler handler = sys.mainHandler;
        submitTask(false, false, sys.sourceExecutor, handler, t);
    }

    public static ExecutorHub getInstance() {
        if (instance == null) {
            instance = new ExecutorHub();
        }
        return instance;
    }

    /**
     * z picks submit, which returns a Future that can cancel the task, over execute, which returns
     * null; z2 posts the result at the front of the handler's queue.
     */
    public static Future submitTask(boolean z, boolean z2, ExecutorService executorService, Handler handler, BasePlayer basePlayer) {
        try {
            // A failure here is dropped and the task is still queued.
            basePlayer.onPrepareInternal();
        } catch (Exception e) {
        }
        Runnable taskRunnable = new TaskRunnable(basePlayer, executorService, z2, handler,0);
        if (z) {
            return executorService.submit(taskRunnable);
        }
        executorService.execute(taskRunnable);
        return null;
    }


    /**
     * Cancels the previous load, then queues t on the single load thread; pass the returned Future
     * into the next call.
     */
    public static Future replaceLoad(BasePlayer t, Future future) {
        cancelFuture(future);
        ExecutorHub sys = getInstance();
        Handler handler = sys.mainHandler;
        return submitTask(true, false, sys.loadExecutor, handler, t);
    }

    public static Future replaceSource(BasePlayer t, Future future) {
        cancelFuture(future);
        ExecutorHub sys = getInstance();
        Handler handler = sys.mainHandler;
        return submitTask(true, false, sys.sourceExecutor, handler, t);
    }


    public static Future submitRelease(BasePlayer t) {
        ExecutorHub sys = getInstance();
        Handler handler = sys.mainHandler;
        return submitTask(true, false, sys.releaseExecutor, handler, t);
    }

}
