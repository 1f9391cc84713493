package app.shape;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.view.View;

/**
 * What the app knows of its own build: its id (the SKU of the data it shares across guides,
 * made from the package name, e.g. com.ceag.app gives ceag_app), the suffix that keeps each
 * build's stored preferences apart, and its version. Filled once by getInstance and read from
 * the static fields after that. Also keeps the guide and category the user last chose.
 */
public final class AppInfo {

    private static final String PREFERENCES = "app_info";

    public static AppInfo instance;
    public static String appId = "";
    public static String keySuffix = "";
    public static String versionName = "";
    public static String appVersionFullName = "";
    /** The app and device, for error reports. */
    public static String details = "";
    public static String guideSku;
    public static String categoryName;

    public AppInfo() {
    }

    public static synchronized AppInfo getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfo();
            String packageName = context.getPackageName();
            appId = (packageName.startsWith("com.") ? packageName.substring(4) : packageName).replace('.', '_');
            keySuffix = appId;
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                versionName = String.valueOf(info.versionName);
                appVersionFullName = versionName + " (" + info.getLongVersionCode() + ")";
            } catch (Exception e) {
                appVersionFullName = "";
            }
            details = appId + " " + appVersionFullName + ", Android " + Build.VERSION.RELEASE + ", "
                    + Build.MANUFACTURER + " " + Build.MODEL;
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            guideSku = preferences.getString("guide_sku", null);
            categoryName = preferences.getString("category_name", null);
        }
        return instance;
    }

    /** The preference flag asking this build's map to forget its saved position. */
    public static String encodeKey(String key) {
        return "RESET_GMAP_" + key;
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** The separator included in a layout: it must be there. */
    public static View bind(View separator) {
        if (separator == null) {
            throw new NullPointerException("Missing required view: separator");
        }
        return separator;
    }

    /** Keeps the SKU of the guide the user chose. */
    public static void saveGuideSku(Context context, String sku) {
        getInstance(context);
        guideSku = sku;
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString("guide_sku", sku).apply();
    }

    /** Keeps the kind of guide (the last part of its class name) the user opened. */
    public static void setCategoryName(Context context, String name) {
        getInstance(context);
        categoryName = name;
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString("category_name", name).apply();
    }
}
