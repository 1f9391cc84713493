package notification;

import android.content.Context;

/**
 * A message of the trip's notifications; here, what a risk alert shows of its advice category.
 */
public final class NotificationMessage {

    private NotificationMessage() {
    }

    /**
     * The advice category in the app's language: the string resource named after the category's
     * words (e.g. "Exercise caution" reads Exercise_caution), or the category itself where the app
     * has none.
     */
    public static String getAdviceCategoryTranslation(String category, Context context) {
        String name = category.trim().replaceAll("[^A-Za-z0-9]", "_");
        int id = name.isEmpty() ? 0 : context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? category : context.getString(id);
    }
}
