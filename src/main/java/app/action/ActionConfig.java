package app.action;

/**
 * What a screen does once the location access that an ActionHelper asks for is there.
 */
public interface ActionConfig {

    void onAction();

    /**
     * The user turned the request down; by default nothing follows.
     */
    default void onCancelled() {
    }
}
