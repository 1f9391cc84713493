/*
 * Pager adapter that builds one page per PoiRow and picks the fragment by the row's type, ignoring
 * case. Accommodation, activity and tour each get their own fragment, and any other type, null
 * included, gets an ArticleImage. Each page gets the row id as "num", the adapter's mode and the
 * row's view id. All but tours also get the period, and only the fallback page gets the
 * suggestions flag.
 */
package poi.pager;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import adapter.BaseFragmentPagerAdapter;

import app.poi3.HotelAccommodationFragment;
import app.poi3.TourFragment;
import app.poi3.ArticleText;
import app.poi3.ArticleImage;

import app.poi.PoiRow;

public class PoiPagerAdapter extends BaseFragmentPagerAdapter {

    /**
     * Passed unchanged to every page as "mode_poi_dialog".
     */
    public final int mode;
    /**
     * Read only when building the fallback ArticleImage page.
     */
    public final boolean isFromSuggestions;

    public PoiPagerAdapter(int mode,
                           boolean isFromSuggestions,
                           FragmentManager fragmentManager,
                           Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
        this.mode = mode;

        this.isFromSuggestions = isFromSuggestions;
    }

    @Override
    @NonNull
    public Fragment createFragment(int position) {
        PoiRow poiRow = (PoiRow) getItem(position);

        final Fragment fragment;
        int modePoiDialog = mode;
        // This holds the row's id, not the pager position, and is stored under "num".
        int position2 = poiRow.id;
        int period = poiRow.period;
        String type = poiRow.type;

        // A null type fails all three equalsIgnoreCase tests and falls to the ArticleImage branch.
        if ("accommodation".equalsIgnoreCase(type)) {
            int viewId = poiRow.viewId;
            fragment = new HotelAccommodationFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("num", position2);
            arguments.putInt("period", period);
            arguments.putInt("mode_poi_dialog", modePoiDialog);
            arguments.putInt("KEY_VIEW_ID", viewId);
            fragment.setArguments(arguments);
        } else if ("activity".equalsIgnoreCase(type)) {
            int viewId = poiRow.viewId;
            fragment = new ArticleText();
            Bundle arguments = new Bundle();
            arguments.putInt("num", position2);
            arguments.putInt("period", period);
            arguments.putInt("mode_poi_dialog", modePoiDialog);
            arguments.putInt("KEY_VIEW_ID", viewId);
            fragment.setArguments(arguments);
        } else if ("tour".equalsIgnoreCase(type)) {
            int viewId = poiRow.viewId;
            fragment = new TourFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("num", position2);
            arguments.putInt("mode_poi_dialog", modePoiDialog);
            arguments.putInt("KEY_VIEW_ID", viewId);
            fragment.setArguments(arguments);
        } else {
            int viewId = poiRow.viewId;
            fragment = new ArticleImage();
            Bundle arguments = new Bundle();
            arguments.putInt("num", position2);
            arguments.putInt("period", period);
            arguments.putInt("mode_poi_dialog", modePoiDialog);
            arguments.putBoolean("IS_FROM_SUGGES", isFromSuggestions);
            arguments.putInt("KEY_VIEW_ID", viewId);
            fragment.setArguments(arguments);
        }
        return fragment;
    }
}
