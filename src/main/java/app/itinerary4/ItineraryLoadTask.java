/*
 * Runs one of two background loads, with the constructor used deciding the mode. Mode 0 selects a
 * guide by query for an ItineraryFragment, reloads settings and builds a POI download, then opens
 * the target screen or restarts the download. Mode 1 checks for stored pictures, then offers a
 * picture list, photo options or a photo picker for a PoiBaseFragment. In mode 1,
 * onPrepareInternal shows a progress indicator and onRelease hides it. The host and owner fields
 * change type with the mode, so each cast must match the constructor used.
 */
package app.itinerary4;

import android.content.Context;
import android.content.Intent;

import app.util.AppSettings;
import app.util.AppUtils;
import app.media.BasePlayer;
import app.poi2.GuideDao;
import app.poi2.PictureRecord;
import app.database.DatabaseHelper2;
import app.guide.util.GuideDataUtils;
import app.dialogs.PhotoPickerDialog;
import app.poi3.PoiBaseFragment;
import app.poi.photo.PictureListDialog;
import app.subject3.SubjectListDialog;
import app.trip.order.TripOrderDialog;
import app.handlers.TaskHandler;
import app.launcher.ActivityLauncher;
import androidx.activity.result.ActivityResultLauncher;
import app.city.CityRequestParams;

import com.ceag.app.R;
import com.velbevik.view.itinerary.ItineraryFragment;
import com.velbevik.view.itinerary.genius.ItineraryGeniusActivity;

public final class ItineraryLoadTask extends BasePlayer {
    public final int code;
    /**
     * Holds the Context in mode 0 and the PoiBaseFragment in mode 1; owner holds the
     * ItineraryFragment or the ActivityResultLauncher in the same two modes.
     */
    public final Object host;
    public final int level;
    public final Object owner;
    public final String query;
    public final int target;
    // 0: guide download for the itinerary, 1: picture check for the photo options.
    public final int mode;

    public ItineraryLoadTask(ItineraryFragment itineraryFragment, String query, Context context, int code, int level, int target) {
        mode = 0;
        this.owner = itineraryFragment;
        this.query = query;
        this.host = context;
        this.code = code;
        this.level = level;
        this.target = target;
    }

    public ItineraryLoadTask(PoiBaseFragment photoOptionsHelper, int code, int level, int target, String query, ActivityResultLauncher launcher) {
        mode = 1;
        this.host = photoOptionsHelper;
        this.code = code;
        this.level = level;
        this.target = target;
        this.query = query;
        this.owner = launcher;
    }

    @Override
    public final Object loadInBackground() {
        switch (this.mode) {
            case 0:
                DatabaseHelper2 db = DatabaseHelper2.getInstance((Context) this.host);
                GuideDao.selectGuide(this.query, db);
                AppSettings.getInstance((Context) this.host).loadSettings((Context) this.host);
                // The TaskHandler is tied back to this task. In this mode, onRelease treats its
                // argument as CityRequestParams.
                return GuideDataUtils.buildPoiDownloadTask(this.query, false, this.code, this.level, false, false, true, false, false, false, new TaskHandler(this, 19), (Context) this.host);
            default:
                PoiBaseFragment photoOptionsHelper = (PoiBaseFragment) this.host;
                return PictureRecord.hasPictures(this.code, this.level, this.target, this.query, DatabaseHelper2.getInstance(photoOptionsHelper.getContext()));
        }
    }

    @Override
    public void onPrepareInternal() {
        switch (this.mode) {
            case 1:
                // Only the picture check shows progress; the guide download in mode 0 shows none
                // here.
                ActivityLauncher.showProgress(56500, (PoiBaseFragment) this.host);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onRelease(Object obj) {
        Object owner = this.owner;
        int code = this.code;
        boolean positiveLevel = false;
        switch (this.mode) {
            case 0:
                CityRequestParams cityRequestParams = (CityRequestParams) obj;
                ItineraryFragment itineraryFragment = (ItineraryFragment) owner;
                if (!GuideDataUtils.isFragmentGone(itineraryFragment) && cityRequestParams != null) {
                    // The target opens when the params are ready, or when they come from cache
                    // with a city and are complete. R.id.genius launches the genius activity,
                    // R.string.Smart_Order opens the trip order dialog, and any other target opens
                    // the subject list.
                    if (cityRequestParams.isReady() || cityRequestParams.cached && cityRequestParams.hasCity && cityRequestParams.complete) {
                        int targetId = this.target;
                        if (targetId == R.id.genius) {
                            GuideDataUtils.launchIntent(new Intent(itineraryFragment.getActivity(), ItineraryGeniusActivity.class), itineraryFragment.pendingRequest);
                        } else if (targetId == R.string.Smart_Order) {
                            TripOrderDialog.showDialog(itineraryFragment.getActivity());
                        } else {
                            SubjectListDialog.show(itineraryFragment.getChildFragmentManager());
                        }
                    }
                    // This check runs whether or not a screen opened above. On a network error, if
                    // ensureNetworkOrDefer returns true, the download restarts with the params'
                    // code and this task's code.
                    if (CityRequestParams.isNetworkError(cityRequestParams) && pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, itineraryFragment)) {
                        GuideDataUtils.startDownload(cityRequestParams.code, code, false, itineraryFragment.getActivity());
                        return;
                    }
                    return;
                }
                return;
            default:
                PoiBaseFragment photoOptionsHelper = (PoiBaseFragment) this.host;
                if (!GuideDataUtils.isFragmentGone(photoOptionsHelper)) {
                    Boolean hasPictures = (Boolean) obj;
                    if (hasPictures.booleanValue()) {
                        // The picture list flag is true only when level is above 0. For example,
                        // level 0 passes false and level 2 passes true.
                        if (this.level > 0) {
                            positiveLevel = true;
                        }
                        PictureListDialog.show(code, positiveLevel, photoOptionsHelper.getChildFragmentManager());
                    } else if (AppUtils.checkStorageSpace(photoOptionsHelper)) {
                        if (util.AppUtils.hasCamera(photoOptionsHelper.getContext())) {
                            PhotoPickerDialog.showPhotoOptions(false, photoOptionsHelper.getChildFragmentManager());
                        } else {
                            com.bumptech.glide.TripHelper.pickPhoto((ActivityResultLauncher) owner);
                        }
                    }
                    // While the fragment is attached, progress is hidden on every branch, matching
                    // the indicator shown in onPrepareInternal.
                    ActivityLauncher.hideProgress(photoOptionsHelper);
                    return;
                }
                return;
        }
    }
}
