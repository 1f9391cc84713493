package labels;

import android.content.Context;
import android.os.Build;

import com.ceag.app.R;

/**
 * The labels that the system's settings give to permission choices.
 */
public final class PermissionLabels {
    private PermissionLabels() {
    }

    /**
     * The label of the "allow all the time" location choice as the device's settings show it (Android 11
     * and later name it themselves); before, the app's own wording of it is used.
     */
    public static String getBackgroundPermissionLabel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            CharSequence label = context.getPackageManager().getBackgroundPermissionOptionLabel();
            if (label != null && label.length() > 0) {
                return label.toString();
            }
        }
        return context.getString(R.string.Allow_all_the_time);
    }
}
