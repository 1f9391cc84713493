package permission;

/**
 * Hears how the notification permission prompt ends: the permission was already granted, the user
 * declined it now or before, the prompt was shown, or the user skipped it.
 */
public interface NotificationPromptCallback {
    void onGranted();

    void onDeclined();

    void onPromptShown();

    void onSkipped();
}
