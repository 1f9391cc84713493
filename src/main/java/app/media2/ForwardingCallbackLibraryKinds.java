package app.media2;

// The first commit's ForwardingCallback.java held these pieces too: copies of a library's internals that the
// shrinker merged into it and that nothing in the program makes. They were cut from it so that it
// compiles; they stand here unchanged, as fragments, and this file stays on the exclude list.

// first commit, lines 30-37:
import mediasession.ControllerCallback;
import mediasession.ExoPlayerState;
import mediasession.FeedItemMapper;
import mediasession.ItemListener;
import mediasession.PlaybackRequest;
import mediasession.SessionConfig;
import mediasession.SessionListener;


// first commit, lines 65-113:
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
            a0_2 future = player.callback.addMediaItems(request, wrapper);
            androidx.appcompat.widget.a0_2 callback =
                    new androidx.appcompat.widget.a0_2(player, request, this.index);

            // The listener fires once the add-items future completes and passes the outcome to a
            // callback built from the player, the request and index.
            future.addListener(new CallbackAction(future, callback, 3), s_2.INSTANCE);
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

