package scheduling;

/**
 * Sends the client metrics, the counts of dropped events, that the metrics store keeps.
 */
public final class MetricsUploader {

    public final Object metricsStore;

    public MetricsUploader(Object metricsStore) {
        this.metricsStore = metricsStore;
    }
}
