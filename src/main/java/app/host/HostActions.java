package app.host;

/**
 * The activity or parent fragment that hosts a screen's fragments (BaseFragment.getHostActions
 * finds the nearest one).
 */
public interface HostActions {
}
