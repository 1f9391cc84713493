package app.action;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import app.account.UserPreferences;
import app.guide.util.GuideDataUtils;
import helpers.AppUtils;

/**
 * Runs a screen's location feature once the app may use the device location, and otherwise asks
 * the user for it. Each helper answers the dialog whose request code is dialogBase plus its own
 * requestCode, so several helpers can share one screen: the screen hands every button click to
 * handlePositive, handleNegative or handleNeutral with all its helpers.
 * A dialogBase of 2450000 asks for the location in the background, any other for the location
 * while the app is in use. The positive button opens the app's settings page, where the access is
 * given; the action then runs on the next start. The neutral button, shown when dontAskAgain is
 * set, stops the question for good.
 */
public final class ActionHelper {

    public static final int BACKGROUND_DIALOG = 2450000;

    public final int requestCode;
    public final int dialogBase;
    public final boolean dontAskAgain;
    public ActionConfig action;
    public LifecycleOwner host;

    public ActionHelper(int requestCode, int dialogBase, boolean dontAskAgain, ActionConfig action, LifecycleOwner host) {
        this.requestCode = requestCode;
        this.dialogBase = dialogBase;
        this.dontAskAgain = dontAskAgain;
        this.action = action;
        this.host = host;
    }

    public final int dialogCode() {
        return dialogBase + requestCode;
    }

    public static boolean hasAccess(Context context, boolean background) {
        boolean foreground = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!background || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return foreground;
        }
        return foreground && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Runs the action when the access is there; else asks for it, unless the user chose not to be
     * asked again. A null helper or a gone host does nothing.
     */
    public static void start(ActionHelper helper, LifecycleOwner host) {
        if (helper == null || helper.action == null) {
            return;
        }
        Context context = GuideDataUtils.getContextOf(host);
        if (context == null) {
            return;
        }
        boolean background = helper.dialogBase == BACKGROUND_DIALOG;
        if (hasAccess(context, background)) {
            helper.action.onAction();
            return;
        }
        if (UserPreferences.getInstance(context).getBooleanPref(dontAskKey(helper), false)) {
            helper.action.onCancelled();
            return;
        }
        if (background) {
            AppUtils.showBackgroundLocationDialog(helper.dialogCode(), helper.dontAskAgain, host);
        } else {
            AppUtils.showLocationSettingsDialog(helper.dialogCode(), helper.dontAskAgain, host);
        }
    }

    public static void release(ActionHelper helper) {
        if (helper != null) {
            helper.action = null;
            helper.host = null;
        }
    }

    /**
     * Each of these returns whether the click answered one of the helpers' dialogs.
     */
    public static boolean handlePositive(int code, LifecycleOwner host, ActionHelper... helpers) {
        ActionHelper helper = find(code, helpers);
        Context context = GuideDataUtils.getContextOf(host);
        if (helper == null || context == null) {
            return helper != null;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public static boolean handleNegative(int code, LifecycleOwner host, ActionHelper... helpers) {
        ActionHelper helper = find(code, helpers);
        if (helper != null && helper.action != null) {
            helper.action.onCancelled();
        }
        return helper != null;
    }

    public static boolean handleNeutral(int code, LifecycleOwner host, ActionHelper... helpers) {
        ActionHelper helper = find(code, helpers);
        Context context = GuideDataUtils.getContextOf(host);
        if (helper == null || context == null) {
            return helper != null;
        }
        UserPreferences.getInstance(context).putBooleanPref(dontAskKey(helper), true);
        if (helper.action != null) {
            helper.action.onCancelled();
        }
        return true;
    }

    static ActionHelper find(int code, ActionHelper... helpers) {
        if (helpers == null) {
            return null;
        }
        for (ActionHelper helper : helpers) {
            if (helper != null && helper.dialogCode() == code) {
                return helper;
            }
        }
        return null;
    }

    static String dontAskKey(ActionHelper helper) {
        return "KEY_DONT_ASK_LOCATION_" + helper.dialogBase;
    }
}
