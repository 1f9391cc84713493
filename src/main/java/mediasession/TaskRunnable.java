/*
 * Runs one of several deferred jobs on whichever thread executes it. The kind fixed at
 * construction picks the job and the types that target, arg and extra are cast to, so objects that
 * don't match the kind fail with a ClassCastException when run. The jobs include applying media
 * items to a session, registering capture callbacks, relaying surface and event notifications,
 * downloading a URL to a file with progress posts, loading an emoji font, completing a future
 * unless cancelled, and finishing or starting work in a processor.
 */
package mediasession;

import android.hardware.camera2.CameraCaptureSession;
import android.os.Handler;
import android.util.ArrayMap;
import android.view.Surface;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import capture.CaptureCanceller;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import compat.DownloadHandler;
import compat.StateCallbackWrapper;
import core.CaptureSessionState;
import core.TagBundle;
import emoji.FontLoader;
import fontloading.FontLoadTask;
import fontloading.FontRequestLoader;
import fontloading.LoadCallbackAdapter;
import fonts.FontProviders;
import ids.WorkIds;
import io.StreamUtils;
import model.WorkGenerationId;
import models.StartExtras;
import notifications.EventListener;
import notifications.EventRecord;
import registry.CallbackRegistry;
import scheduler.ExecutionListener;
import scheduler.StartToken;
import scheduler.WorkProcessor;
import scheduler.WorkTask;
import scheduling.StartRunner;
import work.LoadCallback;
import work.WorkLog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class TaskRunnable implements Runnable {
    // selects which of the tasks below this instance runs
    public final int kind;
    public final Object target;
    public final Object arg;
    public final Object extra;

    public TaskRunnable(Object target, Object arg, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.extra = extra;
    }

    /**
     * Builds the cancellable-future job, with the flag in target, the completer in arg and the
     * function in extra, always as kind 7.
     */
    public TaskRunnable(AtomicBoolean cancelled, CallbackToFutureAdapter.Completer completer, Function0 function) {
        this.kind = 7;
        this.target = cancelled;
        this.arg = completer;
        this.extra = (Lambda) function;
    }

    @Override
    public final void run() {
        // extra and arg are read once here, and each case casts them to its own types.
        Object obj = this.extra;
        Object obj2 = this.arg;
        switch (this.kind) {
            case 0: {
                SessionImpl session = (SessionImpl) this.target;
                // Once the session reports it is released, this job does nothing.
                if (!session.isReleased()) {
                    PlayerWrapper player = session.player;
                    CommandSender sender = (CommandSender) obj2;
                    StartPosition position = (StartPosition) obj;
                    // getClass() throws a NullPointerException when arg is null, so a missing
                    // sender fails here.
                    sender.getClass();
                    SessionUtils.applyMediaItems(player, position);
                }
                return;
            }
            case 1: {
                // The callback goes into the set and its executor into the map keyed by that
                // callback; adding the same callback again keeps one set entry and replaces its
                // executor.
                CallbackRegistry registry = ((CaptureSessionState) this.target).callbackRegistry;
                HashSet callbacks = (HashSet) registry.callbacks;
                androidx.camera.core.impl.k_2 callback = (androidx.camera.core.impl.k_2) obj;
                callbacks.add(callback);
                ((ArrayMap) registry.executors).put(callback, (Executor) obj2);
                return;
            }
            // Hands the session in arg and the surface in extra to the wrapped callback.
            case 2:
                ((StateCallbackWrapper) this.target).callback.onSurfacePrepared((CameraCaptureSession) obj2, (Surface) obj);
                return;
            case 3: {
                // The record's type and payload go to the listener in arg, together with the
                // exception in extra.
                EventRecord record = (EventRecord) this.target;
                int type = record.type;
                Object listener = obj2;
                Exception error = (Exception) obj;
                ((EventListener) listener).onEvent(type, record.payload, error);
                return;
            }
            case 4: {
                // arg is the destination path and extra the source URL, and the output is opened
                // before the connection.
                String path = (String) obj2;
                String url = (String) obj;
                DownloadHandler downloads = (DownloadHandler) this.target;
                Handler handler = downloads.handler;
                HttpURLConnection connection = null;
                try {
                    try (OutputStream stream = StreamUtils.openOutput(path)) {
                        connection = (HttpURLConnection) (URLConnection) FirebasePerfUrlConnection.instrument(new URL(url)
                                .openConnection());
                        // The length comes from the response and is -1 when the server gives none;
                        // it is only passed along with the progress posts.
                        int contentLength = connection.getContentLength();
                        byte[] buffer = new byte[1024];
                        try (InputStream input = new BufferedInputStream(connection.getInputStream())) {
                            int total = 0;
                            int sinceLastUpdate = 0;
                            // Copies in chunks of up to 1024 bytes until read returns no more
                            // data.
                            while (true) {
                                int read = input.read(buffer);
                                if (read <= 0) {
                                    break;
                                }
                                stream.write(buffer, 0, read);
                                total += read;
                                sinceLastUpdate += read;
                                // progress is reported after every 150 KiB
                                if (sinceLastUpdate > 153600) {
                                    // With full 1024-byte reads, the counter first exceeds 153600
                                    // on the 151st read, at 154624 bytes, so a post goes out and
                                    // the counter restarts from zero.
                                    handler.post(new com.google.common.util.concurrent.y_2(downloads, total, contentLength));
                                    sinceLastUpdate = 0;
                                }
                            }
                        }
                    } catch (IOException e) {
                        // An I/O failure while opening or copying is posted to the handler instead
                        // of being thrown.
                        handler.post(new com.google.common.util.concurrent.y_2(downloads, e));
                    }
                } finally {
                    // The connection stays null if the failure came before it was opened, and
                    // otherwise it is closed whether the copy finished or failed.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                handler.post(new com.google.common.util.concurrent.y_2(downloads, url, path));
                return;
            }
            case 5: {
                FontLoader fontLoader = (FontLoader) this.target;
                LoadCallback loadCallback = (LoadCallback) obj2;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) obj;
                fontLoader.getClass();
                try {
                    // A missing provider is thrown so that the catch below reports it like any
                    // other failure.
                    androidx.recyclerview.widget.y0_2 provider = FontProviders.find(fontLoader.context);
                    if (provider == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontRequestLoader requestLoader = (FontRequestLoader) (FontLoadTask) provider.b;
                    synchronized (requestLoader.lock) {
                        requestLoader.executor = threadPoolExecutor;
                    }
                    ((FontLoadTask) provider.b).load(new LoadCallbackAdapter(loadCallback, threadPoolExecutor));
                } catch (Throwable th) {
                    // Any failure goes to the callback, and the pool is then shut down so its
                    // threads can end.
                    loadCallback.onFailed(th);
                    threadPoolExecutor.shutdown();
                }
                return;
            }
            // Kinds 6 and 7 share one job: target holds a cancel flag, arg a completer and extra
            // the function that produces the result.
            case 6:
            case 7: {
                CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) obj2;
                Function0 function0 = (Function0) obj;
                // Once the flag is set, the function never runs and the future is left
                // uncompleted.
                if (((AtomicBoolean) this.target).get()) {
                    return;
                }
                try {
                    // The function's return value completes the future, and anything it throws,
                    // errors included, fails the future instead.
                    completer.set(function0.invoke());
                    return;
                } catch (Throwable th2) {
                    completer.setException(th2);
                    return;
                }
            }
            case 8: {
                CaptureCanceller canceller = (CaptureCanceller) this.target;
                canceller.getClass();
                Objects.toString((TagBundle) obj2);
                ((List) canceller.pendingRequests).remove((androidx.concurrent.futures.n_2) obj);
                return;
            }
            case 9: {
                WorkProcessor processor = (WorkProcessor) this.target;
                androidx.concurrent.futures.n_2 future = (androidx.concurrent.futures.n_2) obj2;
                WorkTask task = (WorkTask) obj;
                processor.getClass();
                // The outcome starts as true and stays true if waiting on the future is
                // interrupted or the future failed.
                boolean outcome = true;
                try {
                    outcome = (Boolean) future.b.get();
                } catch (InterruptedException | ExecutionException e) {
                    // the default outcome is reported
                }
                synchronized (processor.lock) {
                    WorkGenerationId id = WorkIds.generationIdOf(task.spec);
                    String workSpecId = id.workSpecId;
                    // The task is removed only while it is still the one mapped to its id, so a
                    // newer task registered under the same id stays.
                    if (processor.findTask(workSpecId) == task) {
                        processor.removeTask(workSpecId);
                    }
                    WorkLog.get().getClass();
                    // Each listener gets the id and outcome while the processor's lock is still
                    // held.
                    for (ExecutionListener listener : (ArrayList<ExecutionListener>) processor.listeners) {
                        listener.onExecuted(id, outcome);
                    }
                }
                return;
            }
            // Any other kind, 10 and above or negative, starts work in the runner's processor with
            // the token in arg and the extras in extra.
            default: {
                ((WorkProcessor) ((StartRunner) this.target).processor).startWork((StartToken) obj2, (StartExtras) obj);
                return;
            }
        }
    }
}
