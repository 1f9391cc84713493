package app.media2;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.collection.MediaItemConverter;
import app.collection.MediaItemHolder;
import app.common.Assert;
import app.common.Notifier;
import app.data.MediaItemData;
import app.media.ExecutorHub;
import app.player.MediaItem;
import app.player.PlayerEntry;
import app.player.TripCache;
import app.registry.GlideRegistry;
import app.result.ResultListener;
import app.schedule.Scheduler;
import app.search.TripTask;
import app.ui.callback.CallbackAction;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.ArrayList;

import mediasession.ControllerCallback;
import mediasession.ExoPlayerState;
import mediasession.FeedItemMapper;
import mediasession.ItemListener;
import mediasession.PlaybackRequest;
import mediasession.SessionConfig;
import mediasession.SessionListener;

/**
 * One class serves several callback interfaces. Each entry point casts target and value to its own
 * types, so build each instance with the types the receiving interface expects.
 */
public final class ForwardingCallback implements OnSuccessListener, ResultListener, Notifier, SessionListener, ItemListener {
    public final int index;
    public final Object target;
    public final Object value;

    public ForwardingCallback(int index, PlayerEntry first, PlayerEntry second) {
        this.index = index;
        this.target = first;
        this.value = second;
    }

    public ForwardingCallback(Object target, int index, Object value) {
        this.target = target;
        this.index = index;
        this.value = value;
    }

    public ForwardingCallback(Object target, Object value, int index) {
        this.target = target;
        this.value = value;
        this.index = index;
    }

    @Override
    public final void run(PlaybackRequest request) {
        ExoPlayerState player = (ExoPlayerState)this.target;
        MediaItemData data = (MediaItemData)this.value;
        // An empty media ID only logs a warning. Nothing is added to the player and no listener is
        // registered.
        if (TextUtils.isEmpty(data.mediaId)) {
            Assert.warn("onAddQueueItem(): Media ID shouldn't be empty");
        } else {
            MediaItemHolder wrapper = MediaItemConverter.of(FeedItemMapper.convert(data));
            ListenableFuture future = player.callback.addMediaItems(request, wrapper);
            androidx.appcompat.widget.a0_2 callback =
                    new androidx.appcompat.widget.a0_2(player, request, this.index);

            // The listener fires once the add-items future completes and passes the outcome to a
            // callback built from the player, the request and index.
            future.addListener(new CallbackAction(future, callback, 3), MoreExecutors.directExecutor());
        }
    }

    @Override
    public final Object execute() {
        int i = this.index;
        Scheduler ctx = (Scheduler)this.target;
        // Dispatches index + 1, so a stored index of 0 reaches the dispatcher as 1.
        ctx.dispatcher.dispatch((GlideRegistry)this.value, (i + 1), false);
        return null;
    }

    @Override
    public void invoke(Object o) {
        TripCache manager = (TripCache)o;
        int index = this.index;
        manager.notifyIndex(index);
        PlayerEntry key = (PlayerEntry)this.target;
        PlayerEntry value = (PlayerEntry)this.value;
        manager.notifyEntries(index, key, value);
    }

    @Override
    public final void sendTo(ControllerCallback callback, int commandCode) throws RemoteException {
        SessionConfig service = (SessionConfig)this.target;
        MediaItem item = (MediaItem)this.value;
        // The item is serialized with toBundle(true) and returned with the session token and the
        // stored index as the result code.
        Bundle params = item.toBundle(true);
        callback.sendResult(service.token, commandCode, this.index, params);
    }

    @Override
    public void onSuccess(Object o) {
        GeofenceManager service = (GeofenceManager)this.target;
        ArrayList geofences = service.geofenceIds;
        // The cached geofence IDs are cleared only if the list exists. A null list is left as
        // null.
        if (geofences != null) {
            geofences.clear();
        }
        // The previous scheduledTask is handed to replaceLoad, and whatever it returns becomes the
        // new scheduledTask.
        service.scheduledTask = ExecutorHub.replaceLoad(
                new TripTask(service, this.index, (CallbackToFutureAdapter.Completer)this.value, 10),
                service.scheduledTask);

    }
}
