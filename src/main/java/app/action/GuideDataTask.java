/*
 * Runs one of two background jobs for a guide screen and applies the result on the fragment. Kind
 * 0 checks whether a POI query returns any rows, then opens the favourites browser or shows a "no
 * favourites" message. Any other kind builds the uppercased guide title and an augmented-reality
 * availability flag, then shows the title and enables or disables the AR button. loadInBackground
 * produces the result and onRelease consumes it, so both switches must agree on its type.
 */
package app.action;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.database.DatabaseHelper2;
import app.guide.util.GuideDataUtils;
import app.media.BasePlayer;
import app.browse.BrowseMode;
import app.poi2.GuideDao;
import app.util.AppUtils;

import com.ceag.app.R;
import com.velbevik.view.component.OnClickWhenDisableLinearLayout;
import com.velbevik.view.guide.GuideActivityFragment;

import java.util.Locale;

public final class GuideDataTask extends BasePlayer {

    /**
     * Selects the job in both loadInBackground and onRelease. onRelease casts the result to
     * Boolean for 0 and to Object[] otherwise, so the two switches must agree.
     */
    public final int kind;
    public final GuideActivityFragment fragment;

    public GuideDataTask(int kind, GuideActivityFragment f) {
        this.kind = kind;
        this.fragment = f;
    }

    @Override
    public final Object loadInBackground()
    {
        Object result = null;

        switch (kind) {
            // True only when the cursor is non-null and has at least one row; a null cursor and an
            // empty one both give false. The cursor is closed here because only the count is used.
            case 0:
                GuideActivityFragment fragment1 = this.fragment;
                Context context1 = fragment1.getContext();
                DatabaseHelper2 prefs2 = DatabaseHelper2.getInstance(context1);
                Cursor cursor1 = app.util5.AppUtils.queryPoiCursor(900001, false, false, null, null, null,
                        null, false,
                        null, prefs2);
                boolean local7 = false;
                if (cursor1 != null) {
                    if (cursor1.getCount() > 0) {
                        local7 = true;
                    }
                    cursor1.close();
                }
                result = local7;
                break;
            case 1:
            // Every kind other than 0 lands here, including 1.
            default:
                GuideActivityFragment fragment2 = this.fragment;
                Context context = fragment2.getContext();
                DatabaseHelper2 prefs = DatabaseHelper2.getInstance(context);
                String guideTitle = GuideDao.getSelectedGuideTitle(true, prefs);
                Object[] values = new Object[2];
                int hasLocationPermissionIndex = 0;
                boolean hasLocationPermission = false;
                Locale localeDefault = Locale.getDefault();
                // The title is dereferenced here, so a null title from GuideDao would throw a
                // NullPointerException.
                String upperCase = guideTitle.toUpperCase(localeDefault);
                values[0] = upperCase;
                // Augmented reality needs location, camera, gyroscope and compass
                boolean hasLocationPermission2 = app.util4.AppUtils.hasLocationPermission(context);
                if (hasLocationPermission2) {
                    boolean hasCamera = util.AppUtils.hasCamera(context);
                    if (hasCamera) {
                        PackageManager packageManager = context.getPackageManager();
                        String featureGyroscope = PackageManager.FEATURE_SENSOR_GYROSCOPE;
                        boolean hasSystemFeature = packageManager.hasSystemFeature(featureGyroscope);
                        if (hasSystemFeature) {
                            boolean hasCompassAndLocation = app.util4.AppUtils.hasCompassAndLocation(context);
                            if (hasCompassAndLocation) {
                                hasLocationPermission = true;
                            }
                        }
                    }
                }
                // Each check runs only if the previous one passed, so the flag is true only when
                // all four hold. For example, a device without a gyroscope gives false without the
                // compass being checked.
                Boolean bool = hasLocationPermission;
                hasLocationPermissionIndex = 1;
                values[hasLocationPermissionIndex] = bool;
                result = values;
                break;
        }
        return result;
    }

    @Override
    public final void onRelease(Object object)
    {
        switch (this.kind) {
            case 0:
                Boolean hasPois = (Boolean) object;
                GuideActivityFragment fragment1 = fragment;
                // The fragment is left untouched when isFragmentGone reports it, since the result
                // can arrive after the screen has gone.
                if (!GuideDataUtils.isFragmentGone(fragment1)) {
                    boolean favCount = AppUtils.booleanOrFalse(hasPois);
                    if (favCount) {
                        FragmentActivity activity = fragment1.getActivity();
                        GuideDataUtils.openFavoriteBrowser(BrowseMode.FAVORITE_LIST, true, activity);
                    } else {
                        pk.AppUtils.showErrorMessageById(R.string.No_Favorites, fragment1);
                    }
                    // The favourite button's loading state ends after either outcome, the browser
                    // or the error message.
                    fragment1.favoriteWaitingButton.stopLoading();
                }
                break;
            default:
                // Slot 0 holds the uppercased title and slot 1 the AR flag, as built in
                // loadInBackground.
                Object[] results = (Object[]) object;
                GuideActivityFragment newText = fragment;
                if (!GuideDataUtils.isFragmentGone(newText)) {
                    View local = newText.getView();
                    if (local != null) {
                        TextView text = local.findViewById(R.id.localTV);
                        if (text != null) {
                            Object object1 = results[0];
                            // A null title leaves the label as it was, including its visibility.
                            if (object1 != null) {
                                text.setText(object1.toString());
                                text.setVisibility(View.VISIBLE);
                            }
                        }
                        OnClickWhenDisableLinearLayout arReferenceButton = newText.augmentedRealityButton;
                        if (arReferenceButton != null) {
                            Object arAvailable = results[1];
                            if (arAvailable != null) {
                                boolean result = AppUtils.parseObjectBoolean(arAvailable);
                                arReferenceButton.setEnabled(result);
                            }
                        }
                    }
                }
                break;
        }
    }
}
