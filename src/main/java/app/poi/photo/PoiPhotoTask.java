package app.poi.photo;

import android.database.Cursor;

import app.guide.util.GuideDataUtils;
import app.media.BasePlayer;
import app.nav.NavigationHelper;
import app.pager.CardItem;
import app.support2.TripQueries;

/**
 * Shows where the current picture of a place's picture viewer was taken (kind 0, once the user
 * agreed to leave the map's area): its stored position opens in the maps site.
 */
public final class PoiPhotoTask extends BasePlayer {
    public final PoiPhotoFragment fragment;
    public final int kind;
    public final int pictureId;

    public PoiPhotoTask(PoiPhotoFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
        CardItem current = fragment.pictureNavigator == null ? null : (CardItem) fragment.pictureNavigator.currentItem;
        this.pictureId = current == null ? -1 : current.pictureId;
    }

    @Override
    public Object loadInBackground() {
        try (Cursor cursor = fragment.getPreferences().rawQuery("SELECT ZLATITUDE, ZLONGITUDE FROM ZPICTURE WHERE Z_PK = ?",
                new String[]{String.valueOf(pictureId)})) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0) && !cursor.isNull(1)) {
                return TripQueries.buildCoordinateUrl(cursor.getString(0), cursor.getString(1));
            }
        }
        return null;
    }

    @Override
    public void onRelease(Object url) {
        if (url != null && !GuideDataUtils.isFragmentGone(fragment)) {
            NavigationHelper.openUrlOrShowDialog(fragment.getActivity(), (String) url);
        }
    }
}
