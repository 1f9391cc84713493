package app.parser;

// The first commit's DelegateHolder.java held these pieces too: copies of libraries' internals that the
// shrinker merged into it and that nothing in the program makes (a bottom sheet's accessibility command that
// sets its state, with the ModuleLoader interface declared for it; media3's media button intent of a
// session's command). They were cut from it so that it compiles; they stand here unchanged, as fragments,
// and this file stays on the exclude list.

// from DelegateHolder.java:
import app.extractor.ModuleLoader;

// from DelegateHolder.java:
import app.mediautil.TimeUtil;

// from DelegateHolder.java:
import playback.VideoPlayer;

// from DelegateHolder.java:
import mediasession.SourceInfo;

// from DelegateHolder.java:
        ModuleLoader,

// from DelegateHolder.java:
    @Override
    public boolean perform(View bottomSheet) {
        BottomSheetBehavior<View> behavior = (BottomSheetBehavior<View>) payload;
        // Always reports the action as handled.
        behavior.L(mode);
        return true;
    }


// from DelegateHolder.java:

    public PendingIntent createMediaButtonIntent(SourceInfo playerInfo, long action) {
        // Map the player command to a media key code.
        int keyCode;
        // Paired action values map to the same key, and unlisted actions map to KEYCODE_UNKNOWN.
        if (action == 8L || action == 9L) {
            keyCode = KeyEvent.KEYCODE_MEDIA_NEXT;
        } else if (action == 6L || action == 7L) {
            keyCode = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
        } else if (action == 3L) {
            keyCode = KeyEvent.KEYCODE_MEDIA_STOP;
        } else if (action == 12L) {
            keyCode = KeyEvent.KEYCODE_MEDIA_FAST_FORWARD;
        } else if (action == 11L) {
            keyCode = KeyEvent.KEYCODE_MEDIA_REWIND;
        } else if (action == 1L) {
            keyCode = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
        } else {
            keyCode = KeyEvent.KEYCODE_UNKNOWN;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        // The session uri is set as the data, so intents from different sessions stay distinct.
        intent.setData(playerInfo.sessionImpl.uri);
        MediaSessionService mediaSessionService = (MediaSessionService) payload;
        intent.setComponent(new ComponentName(mediaSessionService, mediaSessionService.getClass()));
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        int flags;
        // FLAG_IMMUTABLE exists only from API 23.
        if (TimeUtil.SDK_INT >= 23) {
            flags = PendingIntent.FLAG_IMMUTABLE;
        } else {
            flags = 0;
        }
        // On API 26 and up, play/pause while not playing starts the service as a foreground
        // service, so it may start from the background.
        if (TimeUtil.SDK_INT >= 26
                && action == 1L
                && !((VideoPlayer) playerInfo.getPlayer()).getPlayWhenReady()) {
            return PendingIntent.getForegroundService(mediaSessionService, keyCode, intent, PendingIntent.FLAG_IMMUTABLE);
        }
        // The key code is used as the request code, so each key gets its own PendingIntent.
        return PendingIntent.getService(mediaSessionService, keyCode, intent, flags);
    }
