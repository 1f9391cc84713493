package callbacks;

import androidx.lifecycle.Observer;

import com.velbevik.view.browse.map.BaseDravoLiaMapActivity;

import java.util.ArrayList;

/**
 * Hands the places a map browser's load task found (kind 3: the guide's map, 22: the map around
 * the stay) to the screen's pager.
 */
public final class MapCallback implements Observer {
    public final BaseDravoLiaMapActivity activity;
    public final int kind;

    public MapCallback(BaseDravoLiaMapActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        if (activity.isFinishing() || value == null) {
            return;
        }
        activity.submitItems((ArrayList) value);
    }
}
