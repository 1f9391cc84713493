/*
 * Lists subject entries near one point of interest whose id comes from the arguments in onCreate.
 * clearSelection loads that Poi into poiDetails, and buildPoiList and createPoiFragment read from
 * it. buildPoiList makes one GuideItem2 per subject row, with colour, symbol, category count and
 * subject id. refreshPois opens ExplorerMapActivity centred on the POI, and createPoiFragment
 * passes the subject, the POI's ids and its coordinates to a CoordinateBrowserFragment.
 */
package com.velbevik.view.browse.list.around;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.tellavia.BrowserListFragment;
import app.tellavia.CoordinateBrowserFragment;
import app.util.AppUtils;
import app.util.TimeConstants;
import androidx.core.content.ContextCompat;
import app.database.DatabaseHelper2;
import app.cursor.CursorReader;
import app.poi2.GuideItem2;
import app.poi2.Poi;
import app.nav.NavigationHelper;
import app.poi.nearby.NearbyPoiFragment;
import app.guide.util.GuideDataUtils;

import com.ceag.app.R;
import com.velbevik.view.map.explorer.ExplorerMapActivity;

import java.util.ArrayList;

/**
 * Lists the subjects found near a point of interest.
 * <p>
 * Each item carries a symbol and a colour. <br>
 * Selecting an item opens the list of that subject near the point of interest.
 */
public class GuideAroundPoiBrowserPagerAroundFragment extends NearbyPoiFragment
{
    /**
     * Null until clearSelection has loaded it.
     */
    public Poi poiDetails;

    public int poiId;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        poiId = GuideDataUtils.getIntExtra(getArguments(), "ID_POI_KEY");
    }

    @Override
    public void clearSelection()
    {
        // Reloads the POI from the database each time it is called, so poiDetails follows the
        // stored row for poiId.
        poiDetails = Poi.loadPoi(poiId, DatabaseHelper2.getInstance(getContext()));
    }

    @Override
    public ArrayList<GuideItem2> buildPoiList()
    {
        ArrayList<GuideItem2> poiList = new ArrayList<>();

        // The query arguments are evaluated inside the try, so a null poiDetails throws here, is
        // caught by the Throwable catch below, and gives an empty list.
        try (Cursor cursor = GuideItem2.querySubjectsNear(poiDetails, poiDetails.rowId,
                poiDetails.cityId, getDatabaseHelper()))
        {
            // A null cursor ends the loop at once, giving an empty list.
            while (cursor != null && cursor.moveToNext())
            {
                // A failure while reading one row drops only that row; the remaining rows are
                // still read.
                try
                {
                    GuideItem2 result = new GuideItem2();

                    final String a_MainColor = CursorReader.getString("ZA_MAINCOLOR", cursor);
                    final String symbol = CursorReader.getString("ZSYMBOL", cursor);

                    final int parsedColor;
                    // A null, empty or blank colour string gives the light grey resource colour;
                    // any other string is parsed with 0 as the default argument.
                    if (AppUtils.isBlank(a_MainColor))
                    {
                        parsedColor = ContextCompat.getColor(getContext(), R.color.ultraLightGreyColor);
                    }
                    else
                    {
                        parsedColor = AppUtils.parseColorOrDefault(0, a_MainColor);
                    }

                    // A null symbol becomes TimeConstants.DELIMITER, so the symbol is never null.
                    result.symbol = AppUtils.nullToDefault(symbol, TimeConstants.DELIMITER);
                    result.section = parsedColor;
                    // The count comes from the row here, so each item carries its own category
                    // count into createPoiFragment.
                    result.count = CursorReader.getInt("ZCATEGORY_COUNT", cursor);
                    result.subjectId = CursorReader.getInt("ZSUBJECT_ZIDMTRIP", cursor);

                    poiList.add(result);
                }
                catch (Exception _a)
                {
                    // continue
                }
            }
        }
        catch (Throwable _b)
        {
            // continue
        }

        return poiList;
    }

    @Override
    public void refreshPois()
    {
        // Without a loaded POI there is no centre for the map, so nothing is opened.
        if (poiDetails != null)
        {
            FragmentActivity activity = getActivity();
            Intent intent = new Intent(activity, ExplorerMapActivity.class);
            // The POI's latitude and longitude go in as extras under the keys for the map centre.
            intent.putExtra("center_latitude_key", poiDetails.latitude);
            intent.putExtra("center_longitude_key", poiDetails.longitude);
            NavigationHelper.launchActivity(activity, intent, true);
        }
    }

    @Override
    public BrowserListFragment createPoiFragment(GuideItem2 pElement)
    {
        int subjectId = pElement.subjectId;
        Poi poi = poiDetails;
        int rowId = poi.rowId;
        int mPoiId = poi.poiId;
        int cityId = poi.cityId;
        CoordinateBrowserFragment fragment = new CoordinateBrowserFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("KY_CURRENT_SUBJECT", subjectId);
        // Both the row id and the POI id are passed, under separate keys, together with the city
        // id.
        bundle.putInt("ID_POI_KEY_NEAR_BY", rowId);
        bundle.putInt("ID_M_POI_KEY", mPoiId);
        bundle.putInt("ID_CITY_POI_KEY_NEAR_BY", cityId);
        bundle.putString("SUBJECT_SYMBOL", pElement.symbol);
        bundle.putInt("ZCATEGORY_COUNT", pElement.count);
        if (poi != null)
        {
            // Coordinates are added next to the ids under the osm view keys.
            bundle.putDouble("com.velbevik.osm.views.latitude", poi.latitude);
            bundle.putDouble("com.velbevik.osm.views.longitude", poi.longitude);
        }
        fragment.setArguments(bundle);
        return fragment;
    }
}
