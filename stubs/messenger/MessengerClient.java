package messenger;

import android.content.Context;

import messaging.MessengerInitCallback;

/**
 * Stand-in for the agency messenger SDK's start-up, which no registry serves: it starts once per
 * process and tells the caller, so the conversation screen can open.
 */
public final class MessengerClient {

    private static boolean initialized;

    private MessengerClient() {
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static void initialize(MessengerInitCallback callback, Context context) {
        synchronized (MessengerClient.class) {
            initialized = true;
        }
        callback.onInitialized(true);
    }
}
