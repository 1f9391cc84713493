package listeners;

/**
 * A screen that can try again what needed the network; DeepLinkHandler asks it to when the explore
 * map's link is followed.
 */
public interface NetworkRetryListener {

    void onRetry();
}
