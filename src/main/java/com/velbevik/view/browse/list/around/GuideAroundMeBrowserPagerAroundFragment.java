/*
 * Lists subject entries around a location that is taken from the fragment arguments in onCreate
 * and kept in lastLocation. buildPoiList first runs a nearby-POI query as a gate, and only when it
 * returns rows does it query the subjects in that region, making one GuideItem2 per row with its
 * subject id, symbol and colour. createPoiFragment turns a selected item into a
 * LocationBrowserFragment for that subject, and refreshPois opens the map in a fixed mode instead
 * of reloading the list.
 */
package com.velbevik.view.browse.list.around;

import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;

import app.tellavia.BrowserListFragment;
import app.tellavia.LocationBrowserFragment;
import app.util.AppUtils;
import app.util.TimeConstants;
import androidx.core.content.ContextCompat;
import app.database.DatabaseHelper2;
import app.cursor.CursorReader;
import app.geo.GeoPoint;
import app.map.MapMode;
import app.poi2.GuideItem2;
import app.nav.NavigationHelper;
import app.poi.nearby.NearbyPoiFragment;
import app.poi2.Poi;
import app.guide.util.GuideDataUtils;

import com.ceag.app.R;

import java.util.ArrayList;

/**
 * Lists the subjects found around the user's location.
 * <p>
 * Each item carries a symbol and a colour. <br>
 * Selecting an item opens the list of that subject.
 */
public class GuideAroundMeBrowserPagerAroundFragment extends NearbyPoiFragment
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // The location may be missing from the arguments; the queries then receive a null GeoPoint
        // instead of failing here.
        lastLocation = (Location) GuideDataUtils.getParcelableExtra(args, "LOCATION_KEY", Location.class);
    }

    @Override
    public ArrayList<GuideItem2> buildPoiList()
    {
        ArrayList<GuideItem2> poiList = new ArrayList<>();

        Location location = lastLocation;

        GeoPoint cityReference = location == null ? null : new GeoPoint(location);
        // The rows of this cursor are never read; only its count decides whether subjects are
        // queried, so with no nearby POIs the list stays empty.
        Cursor cursor = Poi.queryNearbyPois(-1, cityReference, -1, -1,
                DatabaseHelper2.getInstance(getContext()));
        if (cursor != null && cursor.getCount() > 0)
        {
            // Any Throwable from the subject query or loop is swallowed, and the items added up to
            // that point are returned.
            try
            {
                Location location2 = lastLocation;

                GeoPoint p = location2 != null ? new GeoPoint(location2) : null;
                // "around me" subjects
                try (Cursor subjectsCursor = GuideItem2.querySubjectsInRegion(p, getDatabaseHelper()))
                {
                    // The try-with-resources closes the subject cursor even if its row count is
                    // zero.
                    if (subjectsCursor != null && subjectsCursor.getCount() > 0)
                    {
                        while (subjectsCursor.moveToNext())
                        {
                            // A failure while reading one row drops only that row, and the loop
                            // moves on to the next.
                            try
                            {
                                GuideItem2 element = new GuideItem2();

                                final int subjectId = CursorReader.getInt("ZSUBJECT_ZIDMTRIP", subjectsCursor);
                                final String a_MainColor = CursorReader.getString("ZA_MAINCOLOR", subjectsCursor);
                                final String symbol = CursorReader.getString("ZSYMBOL", subjectsCursor);

                                final int parsedColor;
                                // A null, empty or blank colour string gives the light grey
                                // resource colour instead of a parsed one.
                                if (AppUtils.isBlank(a_MainColor))
                                {
                                    parsedColor = ContextCompat.getColor(getContext(), R.color.ultraLightGreyColor);
                                }
                                else
                                {
                                    // The parse gets 0 as its default argument.
                                    parsedColor = AppUtils.parseColorOrDefault(0, a_MainColor);
                                }

                                // A null symbol is replaced by TimeConstants.DELIMITER, so the
                                // symbol is never null.
                                element.symbol = AppUtils.nullToDefault(symbol, TimeConstants.DELIMITER);
                                // The parsed colour is kept in the section field.
                                element.section = parsedColor;
                                element.subjectId = subjectId;

                                poiList.add(element);
                            }
                            catch (Exception _a)
                            {
                                // continue
                            }
                        }
                    }
                }
            }
            catch (Throwable _b)
            {
                // continue
            }
        }
        // The gate cursor is closed here even after an exception inside the block, because that
        // exception has already been caught.
        if (cursor != null)
        {
            cursor.close();
        }
        return poiList;
    }

    @Override
    public void refreshPois()
    {
        // The true argument is passed to NavigationHelper along with the map mode.
        NavigationHelper.openMapMode(MapMode.LOCATE_POI_FROM_POI_DETAIL_NEAR_BY_AROUND_ME, true, getActivity());
    }

    @Override
    public BrowserListFragment createPoiFragment(GuideItem2 pElement)
    {
        LocationBrowserFragment fragment = new LocationBrowserFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("KY_CURRENT_SUBJECT", pElement.subjectId);
        bundle.putString("SUBJECT_SYMBOL", pElement.symbol);
        // buildPoiList here never sets count, so the value a new GuideItem2 holds is what gets
        // passed.
        bundle.putInt("ZCATEGORY_COUNT", pElement.count);
        fragment.setArguments(bundle);
        return fragment;
    }

}
