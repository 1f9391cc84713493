/*
 * Overrides three BasePlayer hooks: onPrepareInternal, loadInBackground, and onRelease, which
 * casts its value to the type loadInBackground returns for the same mode. Every mode reads through
 * DatabaseHelper2 for the fragment's context. onRelease acts only while
 * GuideDataUtils.isFragmentGone says the fragment is still there. The two-argument constructor
 * always sets mode 0, and any mode other than 0 or 1 takes the picture path.
 */
package app.guide.util;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.util.AppUtils;

import com.ceag.app.R;
import com.velbevik.view.map.explorer.ExplorerMapActivity;

import app.poi2.GuideDao;
import app.poi2.PictureRecord;
import app.poi2.Poi;
import app.poi2.Trip;

import app.poi3.PoiBaseFragment;

import app.database.DatabaseHelper2;

import app.util2.AppHelper;

import app.bounds.BoundsFilter;

import app.util.AppSettings;


import app.viewmodel.MapEventsViewModel;

import app.observer.ObserverRegistry2;

import app.marker.MapMarker;

import app.location3.LocatePositionFragment;

import app.dialogs.DialogFragmentBase;

import app.media.BasePlayer;

import app.map.MapMode;

import mapview.MapPresenter;

import app.launcher.ActivityLauncher;

import app.poi.photo.PictureListDialog;

/*
 * Background task on a POI: mode 0 locates it on a map, mode 1 shows it through the map presenter,
 * mode 2 opens its pictures when it has any.
 * */
public final class ExplorerTask extends BasePlayer {
    public final PoiBaseFragment fragment;
    public final Poi poi;
    public final int mode;

    public ExplorerTask(Poi poi, PoiBaseFragment fragment) {
        this.mode = 0;
        this.poi = poi;
        this.fragment = fragment;
    }

    public ExplorerTask(PoiBaseFragment fragment, Poi poi, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.poi = poi;
    }

    @Override
    public void onPrepareInternal() {
        switch (mode) {
            case 2:
                // The progress shown here is hidden by ActivityLauncher.hideProgress in onRelease,
                // but only when the fragment is not gone by then.
                ActivityLauncher.showProgress(56500, fragment);
                return;
            default:
                return;
        }
    }

    @Override
    public final Object loadInBackground() {
        switch (mode) {
            case 0:
                Fragment frag = fragment;
                DatabaseHelper2 db = DatabaseHelper2.getInstance(frag.getContext());
                // For the "ghost_city" selected SKU, compared case-insensitively, the bounds check
                // is skipped and the POI counts as inside.
                boolean isGhostCity = "ghost_city".equalsIgnoreCase(GuideDao.getSelectedSku(db));
                boolean fallback = false;
                boolean hasBounds;
                if (isGhostCity) {
                    hasBounds = true;
                } else {
                    BoundsFilter filter = AppHelper.getCurrentBounds(db);
                    // With no current bounds the POI counts as outside.
                    if (filter == null) {
                        hasBounds = false;
                    } else {
                        hasBounds = filter.contains(this.poi);
                    }
                }
                // Index 0 is whether the POI is inside. Index 1 is whether to drop a marker:
                // inside, hosted by an ExplorerMapActivity and isTkEnabled. Index 2 is isTkEnabled
                // alone, so a POI outside the bounds gives {false, false, tk}. fallback is always
                // false, so index 1 can be true only through the first branch.
                Boolean[] flags = new Boolean[]{hasBounds,
                        (hasBounds && frag.getActivity() instanceof ExplorerMapActivity
                                && AppSettings.isTkEnabled(frag.getContext())) ? true : fallback,
                        AppSettings.isTkEnabled(GuideDataUtils.getContextOf(frag))};
                return flags;
            case 1:
                // True when the database holds an accommodation POI id above 0; onRelease passes
                // it to MapPresenter.show as a flag.
                return Trip.findAccommodationPoiId(DatabaseHelper2.getInstance(this.fragment.getContext())) > 0;
            default:
                Poi poi = this.poi;
                return PictureRecord.hasPictures(poi.rowId,
                        poi.poiId,
                        poi.shareId,
                        poi.localId,
                        DatabaseHelper2.getInstance(fragment.getContext()));
        }
    }

    @Override
    public final void onRelease(Object value) {
        switch (this.mode) {
            case 0:
                Boolean[] flags = (Boolean[]) value;
                Fragment frag = fragment;
                // A null result or a gone fragment skips everything below.
                if (!GuideDataUtils.isFragmentGone(frag) && flags != null) {
                    boolean defaultTrue = true;
                    boolean showMarker = flags[1];
                    Poi poi = this.poi;
                    if (showMarker) {
                        // The marker goes to the activity-scoped MapEventsViewModel, so it reaches
                        // the map outside this fragment.
                        ObserverRegistry2 registry = (MapEventsViewModel) GuideDataUtils.getViewModelForActivity(MapEventsViewModel.class, frag.getActivity());
                        MapMarker marker = new MapMarker(10);
                        marker.coordinate = new com.zentatec.ngx.SKCoordinate(poi.latitude, poi.longitude);
                        marker.index = 30;
                        registry.post(marker);
                        // When the fragment sits two levels inside a DialogFragment, that dialog
                        // is dismissed and no locate screen opens. Otherwise the locate screen
                        // still opens after the marker is posted.
                        if (frag.getParentFragment() != null
                                && frag.getParentFragment().getParentFragment() instanceof DialogFragment) {
                            ((DialogFragment) frag.getParentFragment().getParentFragment()).dismiss();
                            return;
                        }
                    }
                    int rowId = poi.rowId;
                    MapMode mapMode0 = MapMode.LOCATE_POI;
                    // Online is forced when isTkEnabled holds, or when the POI is outside the
                    // bounds and a network is up. For example, a POI inside the bounds with
                    // isTkEnabled off gives false even when online.
                    boolean forceOnline = (flags[2] || (!flags[0]
                            && AppUtils.isNetworkAvailable(GuideDataUtils.getContextOf(frag)))) ? defaultTrue : false;
                    FragmentManager fragmentManager = frag.getActivity().getSupportFragmentManager();
                    // Any earlier locate screen under the same tag is dismissed first, so only one
                    // is shown.
                    DialogFragmentBase.dismissByTag(fragmentManager, LocatePositionFragment.class.toString());
                    LocatePositionFragment locateFragment = new LocatePositionFragment();
                    locateFragment.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);
                    Bundle bundle = new Bundle();
                    String ID_POI_KEY = "ID_POI_KEY";
                    bundle.putInt(ID_POI_KEY, rowId);
                    String ID_PICTURE = "ID_PICTURE";
                    bundle.putInt(ID_PICTURE, -1);
                    // The bundle asks for LOCATE_POI mode on this rowId with no picture:
                    // ID_PICTURE is -1 and is_picture is false.
                    bundle.putInt("com.velbevik.map.mode", mapMode0.id);
                    String is_picture = "is_picture";
                    bundle.putBoolean(is_picture, false);
                    String forceOnlineKey = "forceOnline";
                    bundle.putBoolean(forceOnlineKey, forceOnline);
                    locateFragment.setArguments(bundle);
                    String tag = LocatePositionFragment.class.toString();
                    locateFragment.show(fragmentManager, tag);
                }
                return;
            case 1:
                Boolean flag = (Boolean) value;
                frag = fragment;
                if (!GuideDataUtils.isFragmentGone(frag)) {
                    MapPresenter.show(543, this.poi.rowId, -1, -500.0,
                            -500.0, null, AppUtils.parseBooleanSafe(flag), false,
                            frag.getChildFragmentManager(), frag.getActivity());
                }
                return;
            default:
                flag = (Boolean) value;
                frag = fragment;
                if (!GuideDataUtils.isFragmentGone(frag)) {
                    // The list opens only when pictures exist, with poiId > 0 as its second
                    // argument; progress is hidden either way.
                    if (AppUtils.parseBooleanSafe(flag)) {
                        Poi poi = this.poi;
                        PictureListDialog.show(poi.rowId, poi.poiId > 0,
                                frag.getChildFragmentManager());
                    }
                    ActivityLauncher.hideProgress(frag);
                }
                return;
        }
    }
}
