/*
 * Delivers activity results back to CalendarEventDialogFragment. Kind 0 handles the
 * permission-request result map, and any other kind handles the return from the app settings
 * screen. Both refresh the list when calendar access is available. On denial, kind 0 shows the
 * 4490000 alert, which leads to settings; coming back from settings still without access closes
 * the dialog.
 */
package app.calendar;

import android.content.Context;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentManager;

import app.util.AppUtils;

import com.ceag.app.R;

import app.dialogs.AlertDialogFragment;
import app.dialogs.ViewModelListFragment;

import java.util.Map;

import app.guide.util.GuideDataUtils;

public final class PermissionCallback implements ActivityResultCallback {
    /**
     * 0 selects the permission-result branch; every other value takes the settings-result branch.
     */
    public final int kind;
    public final CalendarEventDialogFragment target;

    public PermissionCallback(CalendarEventDialogFragment target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onActivityResult(Object value) {
        switch (kind) {
            case 0:
                Map map = (Map) value;
                ViewModelListFragment listFragment = this.target;
                // The list refreshes only when every permission in the result map was granted.
                if (AppUtils.allGranted(map)) {
                    listFragment.refresh();
                    return;
                }
                // Without a context or fragment manager, the denial alert is skipped and nothing
                // further happens.
                Context context = GuideDataUtils.getContextSafe(listFragment);
                if (context != null) {
                    FragmentManager fragmentManager = GuideDataUtils.getFragmentManagerSafe(listFragment);
                    if (fragmentManager != null) {
                        // The message joins two strings with a blank line; the first is formatted
                        // with the app's display name.
                        AlertDialogFragment.showWithNegative(4490000, context.getString(R.string.Action_Required), context.getString(R.string.Cancel), context.getString(R.string.Settings), context.getString(R.string.Please_activate__Calendar__for_STRING_in_your_device_permissions__, context.getString(R.string.app_icon_name)) + "\n\n" + context.getString(R.string.The_app_has_not_been_granted_access_to_your_calendar___Please_select_the__Settings__button_to_grant_access___), null, fragmentManager);
                        return;
                    }
                    return;
                }
                return;
            default:
                // The ActivityResult contents are not read; the permission is checked again
                // directly and decides between refreshing and closing the dialog.
                ActivityResult result = (ActivityResult) value;
                CalendarEventDialogFragment dialog = this.target;
                if (AppUtils.hasPermission(dialog.getContext(), "android.permission.READ_CALENDAR")) {
                    dialog.refresh();
                    return;
                } else {
                    dialog.dismiss();
                    return;
                }
        }
    }
}
