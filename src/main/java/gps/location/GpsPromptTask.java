package gps.location;

import app.action.ActionConfig;
import app.location.LocationComparator;

import com.velbevik.view.map.gps.WaitingGPSFragment;

/**
 * WaitingGPSFragment's three location prompts (kinds 0, 1, 2): once the location may be used, each
 * asks for one position under the status it stands for (801, 2, 738), shown as a wait and checked
 * against the selected guide's bounds, so that onLocationReceived or onLocationOutOfBound answers.
 */
public final class GpsPromptTask implements ActionConfig {
    public static final int[] STATUSES = {801, 2, 738};

    public final WaitingGPSFragment fragment;
    public final int kind;

    public GpsPromptTask(WaitingGPSFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onAction() {
        LocationComparator.request(STATUSES[kind], true, true, fragment);
    }
}
