package com.google.firebase.perf.v1;

/**
 * Stand-in for Firebase Performance Monitoring's GaugeMetric (firebase-perf is not served); the stand-in
 * sends no metrics, so this is only the type the app names.
 */
public class GaugeMetric {
}
