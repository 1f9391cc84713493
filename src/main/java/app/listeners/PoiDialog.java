/*
 * Full-screen dialog fragment for a point of interest, opened through static helpers that pack
 * many positional values into a Bundle. Each show helper calls createArgs with fixed values for
 * the fields it does not take. show4 then dismisses any dialog under this class's tag and shows a
 * new one. The integer under mode_poi_dialog picks both the theme in show4 and the layout in
 * onCreateView: three mode values get the coupon layout with the plain full-screen theme, and all
 * others get the regular layout with the translucent status bar theme.
 */
package app.listeners;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.dialogs.DialogFragmentBase;
import app.guide.util.GuideDataUtils;
import app.media.ExecutorHub;
import app.events.Analytics;
import app.util.ItineraryTask;

import com.ceag.app.R;

public class PoiDialog extends DialogFragmentBase {

    /**
     * When true, onDismiss tracks event 900; it starts false and nothing in this class sets it.
     */
    public boolean trackOnDismiss = false;

    /**
     * Stores subjectId in the SUBJECT_ID_1 slot and subjectType as the reference type, so "event"
     * or "tour" set the matching subject flag; lat and lon are both -500, with no filter, message
     * or view pager.
     */
    public static void showSubject(
            int itemType, int poiId, int referencePoiId, int shareIdPoi,
            boolean hasItemPicture, int subjectId, String subjectType,
            FragmentManager fm) {
        Bundle args = PoiDialog.createArgs(
                itemType,
                poiId,
                referencePoiId,
                shareIdPoi,
                -1,
                -1,
                hasItemPicture,
                0,
                -500,
                -500,
                subjectId,
                subjectType,
                null,
                null,
                -1,
                -1,
                -1,
                false,
                false, false);
        show4(args, fm);
    }

    /**
     * Uses fixed mode 51000 with the view pager on at poiPosition; no reference type is given, so
     * both subject flags come out false.
     */
    public static void showCouponForPoi(
            int mapPoiId, int shareIdPoi,
            boolean hasItemPicture,
            int poiPosition,
            FragmentManager fm) {

        Bundle args = PoiDialog.createArgs(
                51000,
                mapPoiId,
                -1,
                shareIdPoi,
                -1,
                -1,
                hasItemPicture,
                poiPosition,
                -500,
                -500,
                0,
                null,
                null,
                null,
                -1,
                -1,
                -1,
                true,
                false, false);
        show4(args, fm);
    }

    /**
     * referencePoiId goes to SUBJECT_ID_1 rather than ID_M_POI_KEY, which gets -1 along with the
     * share id; mapMode is stored under KY_MAP_MODE.
     */
    public static void showFiltered(
            int itemType, int poiId,
            int referencePoiId,
            boolean hasItemPicture,
            int poiPosition,
            String filter, boolean mapMode, FragmentManager fm) {


        Bundle args = PoiDialog.createArgs(
                itemType,
                poiId,
                -1,
                -1,
                -1,
                -1,
                hasItemPicture,
                poiPosition,
                -500,
                -500,
                referencePoiId,
                null,
                filter,  //filter params
                null,
                -1,
                -1,
                -1,
                true,
                mapMode,
                false);
        show4(args, fm);
    }

    /**
     * Queues nothing when GuideDataUtils reports the activity invalid.
     */
    public static void runDeferred(int poiId, FragmentActivity context, String referenceType) {
        if (GuideDataUtils.isActivityInvalid(context)) {
            return;
        }
        ExecutorHub.postOnCallbackThread(new ItineraryTask(referenceType, context, poiId));
    }

    /**
     * Parameter names do not match keys one to one: poiLoadId goes to ID_POI_KEY, refPoiId to
     * ID_M_POI_KEY, fromOpenPOI to ID_R_POI_KEY and referencePoiId to SUBJECT_ID_1. Subject flags
     * come from a case-insensitive compare of referenceType, which is also stored raw; null leaves
     * both false, and the tag flag is always false.
     */
    public static Bundle createArgs(int typeOfDeparture, int poiLoadId, int refPoiId, int idSharePoi,
                                    int fromOpenPOI, int toOpenPOIParam, boolean hasItemPicture,
                                    int currentPosition, double lat, double lon,
                                    int referencePoiId, String referenceType, String filter, String mess,
                                    int periodType, int nearByPoiId, int nearByCityPoiId, boolean hasViewPager,
                                    boolean filterIsMapMode, boolean isFromSugges) {
        Bundle args = new Bundle();
        args.putInt("mode_poi_dialog", typeOfDeparture);
        args.putInt("ID_M_POI_KEY", refPoiId);
        args.putInt("ID_POI_KEY", poiLoadId);
        args.putInt("ID_R_POI_KEY", fromOpenPOI);
        args.putInt("CITY_ID_R_POI_KEY", toOpenPOIParam);
        args.putInt("ID_POI_KEY_NEAR_BY", nearByPoiId);
        args.putInt("ID_CITY_POI_KEY_NEAR_BY", nearByCityPoiId);
        args.putInt("SUBJECT_ID_1", referencePoiId);
        args.putBoolean("KY_HAS_VIEW_PAGER", hasViewPager);
        args.putInt("CURRENT_POSITION_POI", currentPosition);
        args.putInt("ID_SHARE_POI", idSharePoi);
        args.putBoolean("KY_MAP_MODE", filterIsMapMode);
        args.putString("mess", mess);
        args.putString("KEY_FILTER", filter);
        args.putBoolean("IS_FROM_SUGGES", isFromSugges);
        args.putDouble("com.velbevik.osm.views.latitude", lat);
        args.putDouble("com.velbevik.osm.views.longitude", lon);
        args.putBoolean("KEY_IS_SUBJECT_EVENT", "event".equalsIgnoreCase(referenceType));
        args.putBoolean("KEY_IS_SUBJECT_TOUR", "tour".equalsIgnoreCase(referenceType));
        args.putBoolean("KEY_IS_SUBJECT_BY_TAG", false);
        args.putBoolean("KEY_HAS_PICTURE", hasItemPicture);
        args.putString("KEY_IS_SUBJECT_TYPE", referenceType);
        args.putInt("KEY_PERIOD_TYPE", periodType);
        return args;
    }

    /**
     * A bundle without the mode key reads 0 and gets the translucent theme; setStyle and
     * setArguments run before show because DialogFragment reads both when it creates the dialog.
     */
    public static void show4(Bundle args, FragmentManager fm) {
        //nxjerr nga fm me i e kjo klase
        DialogFragmentBase.dismissByTag(fm, PoiDialog.class.getName());
        PoiDialog poiDialog = new PoiDialog();
        switch (args.getInt("mode_poi_dialog")) {
            case 1520040:
            case 15200405:
            case 15200430:
                poiDialog.setStyle(DialogFragment.STYLE_NORMAL,
                        R.style.Theme_Mtrip_Dialog_FullScreen);
                break;
            default:
                poiDialog.setStyle(DialogFragment.STYLE_NORMAL,
                        R.style.Theme_Mtrip_Dialog_FullScreen_translucent_status_bar);
        }
        poiDialog.setArguments(args);
        poiDialog.show(fm, PoiDialog.class.getName());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, including recreation from saved state.
        GuideDataUtils.addFragmentListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        View messageView;
        // Read from the same key show4 switched on, with the same three values, so theme and
        // layout agree for any mode.
        final int mode = GuideDataUtils.getIntExtra(bundle, "mode_poi_dialog");
        switch (mode) {
            case 1520040:
            case 15200405:
            case 15200430:
                messageView = inflater.inflate(R.layout.poi_coupon_dialog, container, false);
                break;
            default:
                messageView = inflater.inflate(R.layout.poi_dialog, container, false);
        }
        return messageView;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The flag is checked after super has run the base dismissal.
        if (trackOnDismiss) {
            Analytics.track(900, getActivity());
        }
    }
}
