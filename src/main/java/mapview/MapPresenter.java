package mapview;

import android.view.View;
import android.widget.TextView;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.dialogs.DialogFragmentBase;

import app.poi2.Poi;

/**
 * A map on which the user picks a place to save: the picked place, its mode and index, and the
 * views that show whether it can be saved. The place shown when the map opened cannot be picked
 * again.
 */
public class MapPresenter extends DialogFragment {

    public View saveButton;
    public View markerView;
    public TextView titleView;
    public Poi selectedPoi;
    public int mode;
    public int index;
    public int currentPoiId;
    public boolean showTitle;
    public String title;

    /**
     * Opens the picker over the caller, replacing one already open: requestCode goes back with the
     * pick as "facebook-session", poiId is the place shown when the map opened (it cannot be picked
     * again), the map starts at latitude/longitude (-500 for none) and title shows when showTitle
     * is set.
     */
    public static void show(int requestCode, int poiId, int index, double latitude, double longitude, String title,
                            boolean showTitle, boolean deletable, FragmentManager manager, Activity activity) {
        if (activity == null || manager == null) {
            return;
        }
        DialogFragmentBase.dismissByTag(manager, MapPresenter.class.toString());
        MapPresenter presenter = new MapPresenter();
        Bundle args = new Bundle();
        args.putInt("facebook-session", requestCode);
        args.putInt("poiId", poiId);
        args.putInt("index", index);
        args.putDouble("center_latitude_key", latitude);
        args.putDouble("center_longitude_key", longitude);
        args.putString("title", title);
        args.putBoolean("showTitle", showTitle);
        args.putBoolean("deletable", deletable);
        presenter.setArguments(args);
        presenter.currentPoiId = poiId;
        presenter.index = index;
        presenter.title = title;
        presenter.showTitle = showTitle;
        presenter.show(manager, MapPresenter.class.toString());
    }
}
