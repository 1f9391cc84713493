package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.common.util.BiConsumer;

/**
 * Stand-in for Firebase Remote Config's ConfigGetParameterHandler (firebase-config is not
 * served): tells a listener which parameter was read from which configuration.
 */
public class ConfigGetParameterHandler {
    @SuppressWarnings("unchecked")
    public static void a(BiConsumer listener, String key, ConfigContainer container) {
        listener.accept(key, container);
    }
}
