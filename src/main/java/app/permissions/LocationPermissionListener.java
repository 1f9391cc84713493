package app.permissions;

/**
 * Told the outcome of asking for the location permission: it is granted, the user refused it
 * before, or it is to be asked for (again).
 */
public interface LocationPermissionListener {
    void onGranted();

    void onDenied();

    void onRequestAgain();
}
