package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Task;

import java.util.Date;
import java.util.HashMap;

/**
 * Stand-in for Firebase Remote Config's ConfigFetchHandler (firebase-config is not served): there
 * is no server to fetch from, so each fetch step passes the task it got on unchanged.
 */
public class ConfigFetchHandler {
    public static Task c(ConfigFetchHandler handler, Date fetchTime, Task task) {
        return task;
    }

    public static Task d(ConfigFetchHandler handler, HashMap customHeaders, Task task) {
        return task;
    }
}
