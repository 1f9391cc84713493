package com.google.firebase.perf.session;

import android.content.Context;

/**
 * Stand-in for Firebase Performance Monitoring's SessionManager (firebase-perf is not served):
 * the stand-in collects no gauges, so starting their collection for a session does nothing.
 */
public class SessionManager {
    public static void a(SessionManager manager, Context context, PerfSession session) {
    }
}
