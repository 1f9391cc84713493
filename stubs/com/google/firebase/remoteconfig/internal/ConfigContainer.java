package com.google.firebase.remoteconfig.internal;

/**
 * Stand-in for Firebase Remote Config's ConfigContainer (firebase-config is not served); the
 * stand-in fetches no configuration, so this is only the type the app names.
 */
public class ConfigContainer {
}
