package mapview;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.poi2.Poi;

/**
 * A map on which the user picks a place to save: the picked place, its mode and index, and the
 * views that show whether it can be saved. The place shown when the map opened cannot be picked
 * again.
 */
public class MapPresenter extends Fragment {

    public View saveButton;
    public View markerView;
    public TextView titleView;
    public Poi selectedPoi;
    public int mode;
    public int index;
    public int currentPoiId;
    public boolean showTitle;
    public String title;
}
