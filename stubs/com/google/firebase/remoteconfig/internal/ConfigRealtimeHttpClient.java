package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Firebase Remote Config's ConfigRealtimeHttpClient (firebase-config is not served):
 * there is no realtime server, so the step passes the task it got on unchanged.
 */
public class ConfigRealtimeHttpClient {
    public static Task a(ConfigRealtimeHttpClient client, Task installationTask, Task task) {
        return task;
    }
}
