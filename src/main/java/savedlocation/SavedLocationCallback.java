package savedlocation;

/**
 * A screen that can check its offline map for the place it keeps.
 */
public interface SavedLocationCallback {
    void showOfflineDialog();
}
