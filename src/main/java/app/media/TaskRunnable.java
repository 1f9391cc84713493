package app.media;

import android.os.Handler;

import app.tasks.PlaybackTask;

import com.zentatec.ngx.map.SKAnimationSettings;
import com.zentatec.ngx.map.SKMapSurfaceView;

import java.util.List;
import java.util.concurrent.ExecutorService;


/**
 * One Runnable that dispatches on kind. What first, second, third and flag hold depends on kind,
 * and each case casts them, so a kind that does not match its arguments throws ClassCastException.
 * Kind 0 is ExecutorHub's task step; kind 2 adds a list of annotations to a map. Library code
 * that the shrinker had merged in here (Crashlytics' event persisting, media3's session commands)
 * stays out: the libraries hold their own.
 */
public final class TaskRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final boolean flag;
    public final int kind;

    public TaskRunnable(Object first, Object second, Object third, boolean flag, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.flag = flag;
    }

    /**
     * Same fields as the other constructor, but the boolean comes second. Callers pick the
     * overload by where the boolean sits in their argument list.
     */
    public TaskRunnable(Object first, Object second, boolean flag, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.flag = flag;
        this.third = third;
    }


    @Override
    public final void run() {
        switch (kind) {
            case 0 -> {
                // Runs the task in the background and posts its result back through the handler.
                final BasePlayer task = (BasePlayer) first;
                final ExecutorService executor = (ExecutorService) second;
                final boolean atFront = flag;
                Handler handler = (Handler) third;
                Object res;
                // The result is posted only while the executor is neither shut down nor
                // terminated. A task that finishes after shutdown posts nothing.
                try {
                    res = task.loadInBackground();
                } catch (Exception ex) {
                    if (!executor.isShutdown() && !executor.isTerminated()) {
                        if (atFront) {
                            handler.postAtFrontOfQueue(new PlaybackTask(null, task, 1));
                        } else {
                            handler.post(new PlaybackTask(null, task, 1));
                        }
                    }
                    return;
                } catch (Throwable t) {
                    if (!executor.isShutdown() && !executor.isTerminated()) {
                        if (atFront) {
                            handler.postAtFrontOfQueue(new PlaybackTask(null, task, 1));
                        } else {
                            handler.post(new PlaybackTask(null, task, 1));
                        }
                    }
                    throw t;
                }
                if (executor.isShutdown() || executor.isTerminated()) {
                    return;
                }
                if (!atFront) {
                    handler.post(new PlaybackTask(res, task, 1));
                } else {
                    handler.postAtFrontOfQueue(new PlaybackTask(res, task, 1));
                }
            }
            case 2 -> SKMapSurfaceView.e((SKMapSurfaceView) first, (List) second, (SKAnimationSettings) third, flag);
        }
    }
}
