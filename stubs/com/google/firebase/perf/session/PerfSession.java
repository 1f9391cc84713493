package com.google.firebase.perf.session;

/**
 * Stand-in for Firebase Performance Monitoring's PerfSession (firebase-perf is not served); the
 * stand-in collects no metrics, so this is only the type the app names.
 */
public class PerfSession {
}
