package gps.location;

/**
 * A waiting-for-position screen that guides along a route: a tap on its GPS status only stores
 * the next GPS mode, where the other waiting screens (WaitingGPSFragment, its text-only variant)
 * also start the location prompt of that mode.
 */
public interface GpsNavigationFragment {
}
