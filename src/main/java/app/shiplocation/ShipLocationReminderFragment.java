/*
 * Shows a reminder screen from a fixed layout, makes the whole root view clickable through a
 * ClickDispatcher tied to this fragment, and supplies a GuideLoadCallback as its tracker config.
 */
package app.shiplocation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ceag.app.R;

import app.ui.util.ClickDispatcher;
import app.dialogs.LocationAwareFragment;
import app.guide.GuideLoadCallback;
import app.action.ActionConfig;

public class ShipLocationReminderFragment extends LocationAwareFragment {

    @NonNull
    @Override
    public final View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.remenber_ship_location_dialog, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is set on the root, so a tap anywhere in the layout is dispatched.
        view.setOnClickListener(new ClickDispatcher(this, 5));
    }

    @Override
    public final ActionConfig getTrackerConfig() {
        // A new callback is created on each call rather than cached.
        return new GuideLoadCallback(this, 10);
    }
}
