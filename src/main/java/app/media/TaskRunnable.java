package app.media;

import android.os.Handler;
import android.util.SparseBooleanArray;

import app.tasks.PlaybackTask;

import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.zentatec.ngx.map.SKAnimationSettings;
import com.zentatec.ngx.map.SKMapSurfaceView;

import j8.p_2;

import java.util.List;
import java.util.concurrent.ExecutorService;

import k3.t0_2;

import app.expense2.e_2;

import mediasession.a2_2;
import mediasession.f3_2;
import mediasession.g1_2;
import mediasession.j1_2;
import mediasession.k1_2;
import mediasession.l1_2;
import mediasession.y2_2;

/**
 * One Runnable that dispatches on kind. What first, second, third and flag hold depends on kind,
 * and each case casts them, so a kind that does not match its arguments throws ClassCastException.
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
            case 1 -> SessionReportingCoordinator.a(
                    (SessionReportingCoordinator) first,
                    (CrashlyticsReport.Session.Event) second, (String) third, flag);
            case 2 -> SKMapSurfaceView.e((SKMapSurfaceView) first, (List) second, (SKAnimationSettings) third, flag);
            case 3 -> ((g1_2) first)
                    .d((l1_2) second, (e_2) third, flag);
            default -> {
                a2_2 session = (a2_2) ((p_2) first).d;
                f3_2 player = session.g.t;
                y2_2.i(player, (k1_2) second);
                // State 1 leads to prepare() and state 4 to l(), each only when player.O passes
                // for 2 or 4 respectively.
                int i = player.getPlaybackState();
                if (i == 1) {
                    if (player.O(2)) {
                        player.prepare();
                    }
                } else if (i == 4 && player.O(4)) {
                    player.l();
                }
                boolean z = flag;
                if (z && player.O(1)) {
                    player.play();
                }
                SparseBooleanArray commands = new SparseBooleanArray();
                // Commands 31 and 2 are always added. Command 1 is added only when flag is set,
                // matching the play() call above.
                for (int i2 : new int[]{31, 2}) {
                    n3.b_2.i(true);
                    commands.append(i2, true);
                }
                if (z) {
                    n3.b_2.i(true);
                    commands.append(1, true);
                }
                Object defaults = t0_2.b;
                n3.b_2.i(true);
                j1_2 eventTimeAndPosition = (j1_2) third;
                session.g.o(eventTimeAndPosition);
            }
        }
    }
}
