/*
 * Lists a guide's points for one subject, built through newInstance, which packs the subject id
 * and other values into the arguments. Clicks go to the parent fragment when it implements
 * PoiListListener. queryCursor chooses between a joined ZGUIDE query and Poi.buildPoiQuery from
 * two boolean preferences, and yields null when the parent is not a PoiListListener.
 */
package app.guide2;

import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;

import app.account.UserPreferences;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.database.PoiQueryColumns;
import app.guide.util.GuideDataUtils;
import app.location.LastKnownLocation;
import app.poi2.Poi;
import app.util.BoundsFactory;
import app.util4.AppUtils;

import app.geo.GeoPoint;

public class GuideListFragment extends BasePoiListFragment {
    /**
     * onCreate here reads KY_CURRENT_SUBJECT and the base class reads SUBJECT_SYMBOL from these
     * arguments.
     */
    public static GuideListFragment newInstance(int subjectId, int zcategoryCount, String subjectSymbol, String gate, String iataCode, boolean selectedFlight) {
        GuideListFragment fragment = new GuideListFragment();
        Bundle args = new Bundle();
        args.putInt("KY_CURRENT_SUBJECT", subjectId);
        args.putString("SUBJECT_SYMBOL", subjectSymbol);
        args.putInt("ZCATEGORY_COUNT", zcategoryCount);
        args.putString("gate", gate);
        args.putString("iata", iataCode);
        args.putBoolean("is_arrival", selectedFlight);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onItemSelected(int poiId, int position) {
        // The click is dropped when the parent does not implement PoiListListener.
        if (getParentFragment() instanceof PoiListListener) {
            ((PoiListListener) getParentFragment()).onItemSelected(poiId, position);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.subjectId = GuideDataUtils.getIntExtra(getArguments(), "KY_CURRENT_SUBJECT");
    }

    @Override
    public final Cursor queryCursor() {
        if (!(getParentFragment() instanceof PoiListListener)) {
        } else {
            GeoPoint point = null;
            // mode 0 uses the joined guide query, mode 2 the plain subject query
            int mode;
            // With the first preference set, mode 0 uses the recent location as the point, which
            // stays null without a fix. With only the second, the parent's selected point gives
            // mode 0, and without one it falls back to mode 2; with neither, mode is 2.
            if (UserPreferences.getInstance(getContext()).getBooleanPref("distance_unit_key2", false)) {
                mode = 0;
                Location location = LastKnownLocation.INSTANCE.getRecentLocation();
                if (location != null) {
                    point = new GeoPoint(location);
                }
            } else if (UserPreferences.getInstance(getContext()).getBooleanPref("distance_unit_key3", false)) {
                GeoPoint selected = ((PoiListListener) getParentFragment()).getSelectedPoint();
                if (selected != null) {
                    mode = 0;
                    point = selected;
                } else {
                    mode = 2;
                }
            } else {
                mode = 2;
            }
            int categoryId = this.subjectId;
            DatabaseHelper2 database = getPreferences();
            // Mode 2 returns the name-ordered Poi.buildPoiQuery result for the subject.
            if (mode != 0) {
                if (mode != 2) {
                    if (point == null && AppUtils.hasLocationPermission(database.context)) {
                        return Poi.buildPoiQuery(categoryId, null, "name", false, false, database);
                    }
                    if (point == null) {
                        return Poi.buildPoiQuery(categoryId, null, "name", false, false, database);
                    }
                    return Poi.querySubjects(categoryId, null, point, false, false, database);
                }
                return Poi.buildPoiQuery(categoryId, null, "name", false, false, database);
            }
            // Mode 0 selects from ZGUIDE joined to city, poi, translation, subject, picture,
            // category and city-area tables in the user's language, with selection arguments built
            // from the point. Only selected guides and active, visible pois pass. The subject
            // filter is added only when categoryId > 0, so 0 lists every subject. Rows are ordered
            // by ZA_ZDISTANCE descending when BoundsFactory.isDistanceOrdered(point) holds,
            // otherwise by name.
            String language = UserPreferences.getLanguageCode(database.context);
            String[] selectionArgs = Poi.appendLocationArgs(point, PoiQueryColumns.poiTranslatedColumns);
            return database.select("ZGUIDE", DatabaseAccessor.joinCityForGuide() + " LEFT JOIN ZPOI on ZPOI.ZCITY=CITY.zidmtrip " + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", language) + " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip  left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip  left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", language) + DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", language) + " left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject ", selectionArgs, new StringBuilder(" zguide.zisselected=1 AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0 ").append(categoryId > 0 ? android.support.v4.media.StringHelpers.prefixed(categoryId, " AND zpoi.zsubject = ") : "").append(BoundsFactory.isDistanceOrdered(point) ? " order by ZA_ZDISTANCE DESC " : PoiQueryColumns.orderBy("name", null, false)).toString(), new String[0], null);
        }
        return null;
    }
}
