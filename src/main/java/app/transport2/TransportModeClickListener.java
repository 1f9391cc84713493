/*
 * Applies a transport-mode choice when a button is clicked. Action 0 selects walk, 1 subway, and
 * any other value car. Each routine clears "KEY_ROUTE_MODIFY_BY_USER", checks the clicked button
 * and unchecks the others that exist, and passes the subway button's checked state to
 * UserPreferences.setSecondButtonChecked. It then stores mode 1, 2 or 3 under "KEY_ROUTE_MODE",
 * the value BaseTransportModeFragment reads back, and notifies a TransportModeListener: the parent
 * fragment if it is one, else the activity, else nobody.
 */
package app.transport2;

import android.view.View;

import app.account.UserPreferences;
import app.media.BasePlayer;

import com.velbevik.view.component.AddRemoveButtonTextView;

public final class TransportModeClickListener implements View.OnClickListener {

    public final int clickAction;
    public final BaseTransportModeFragment fragment;
    public final UserPreferences preferences;
    /**
     * Null when the fragment runs without hasStName.
     */
    public final AddRemoveButtonTextView subwayButton;
    public final AddRemoveButtonTextView walkButton;
    /**
     * Null when the layout has no car button. walkButton is never null, because the fragment finds
     * it without a check.
     */
    public final AddRemoveButtonTextView carButton;

    public TransportModeClickListener(BaseTransportModeFragment fragment, UserPreferences preferences,
                               AddRemoveButtonTextView subwayButton, AddRemoveButtonTextView walkButton,
                               AddRemoveButtonTextView carButton, int clickAction) {
        this.clickAction = clickAction;

        this.fragment = fragment;
        this.preferences = preferences;
        this.subwayButton = subwayButton;
        this.walkButton = walkButton;
        this.carButton = carButton;
    }

    @Override
    public final void onClick(View v) {
        // The fragment passes 0 for walk, 1 for subway and 2 for car. Any other value also runs
        // the car routine.
        switch (clickAction) {
            case 0:
                walkClickButton(fragment, preferences, subwayButton, walkButton, carButton);
                break;
            case 1:
                subwayClickButton(fragment, preferences, subwayButton, walkButton, carButton);
                break;
            default:
                carClickButton(fragment, preferences, subwayButton, walkButton, carButton);
                break;
        }
    }

    private static void walkClickButton(final BaseTransportModeFragment fragmentLocal,
                                 final BasePlayer preferencesLocal,
                                 final AddRemoveButtonTextView subwayButton,
                                 final AddRemoveButtonTextView walkButton,
                                 final AddRemoveButtonTextView carButton) {

        preferencesLocal.removeKey( "KEY_ROUTE_MODIFY_BY_USER");
        if (subwayButton != null) {
            subwayButton.setChecked(false);
        }
        walkButton.setChecked( true);
        if (carButton != null) {
            carButton.setChecked(false);
        }

        // The subway button's checked field is read after the updates above. A missing subway
        // button counts as unchecked.
        UserPreferences.setSecondButtonChecked( fragmentLocal.getContext(),
            (subwayButton != null && subwayButton.checked)
        );
        preferencesLocal.putIntPref(1,
            "KEY_ROUTE_MODE"
        );

        // The parent fragment takes priority. If neither the parent fragment nor the activity
        // implements the listener, the mode is stored but nobody is told.
        if (fragmentLocal.getParentFragment() instanceof  TransportModeListener) {
            ((TransportModeListener) fragmentLocal.getParentFragment()).onModeChanged(
                1
            );
        } else if (fragmentLocal.getActivity() instanceof TransportModeListener) {
            ((TransportModeListener) fragmentLocal.getActivity()).onModeChanged(
                1
            );
        }
    }

    private static void subwayClickButton(final BaseTransportModeFragment fragmentLocal,
                                   final BasePlayer preferencesLocal,
                                   final AddRemoveButtonTextView subwayButton,
                                   final AddRemoveButtonTextView walkButton,
                                   final AddRemoveButtonTextView carButton) {

        preferencesLocal.removeKey("KEY_ROUTE_MODIFY_BY_USER");
        // No null check is needed here: action 1 is attached only when the subway button exists.
        subwayButton.setChecked(true);
        walkButton.setChecked(false);
        if (carButton != null) {
            carButton.setChecked(false);
        }

        UserPreferences.setSecondButtonChecked( fragmentLocal.getContext(),
            subwayButton.checked
        );
        // The value 2 matches what the fragment tests to check the subway button on the next
        // restore.
        preferencesLocal.putIntPref(2,
            "KEY_ROUTE_MODE"
        );

        if( fragmentLocal.getParentFragment() instanceof TransportModeListener) {
            ((TransportModeListener) fragmentLocal.getParentFragment()).onModeChanged(
                2
            );
        } else if( fragmentLocal.getActivity() instanceof TransportModeListener) {
            ((TransportModeListener) fragmentLocal.getActivity()).onModeChanged(
                2
            );
        }
    }

    private static void carClickButton(final BaseTransportModeFragment fragmentLocal,
                                final BasePlayer preferencesLocal,
                                final AddRemoveButtonTextView subwayButton,
                                final AddRemoveButtonTextView walkButton,
                                final AddRemoveButtonTextView carButton) {

        preferencesLocal.removeKey("KEY_ROUTE_MODIFY_BY_USER");
        if (subwayButton != null) {
            subwayButton.setChecked(false);
        }
        walkButton.setChecked(false);
        // The car button is used unchecked, because the fragment attaches action 2 only when
        // carButton exists.
        carButton.setChecked(true);

        UserPreferences.setSecondButtonChecked( fragmentLocal.getContext(),
            (subwayButton != null && subwayButton.checked)
        );
        // Mode 3 is the value the fragment reads back to check the car button.
        preferencesLocal.putIntPref(3,
            "KEY_ROUTE_MODE"
        );

        if (fragmentLocal.getParentFragment() instanceof  TransportModeListener) {
            ((TransportModeListener) fragmentLocal.getParentFragment()).onModeChanged(
                3
            );
        } else if( fragmentLocal.getActivity() instanceof TransportModeListener) {
            ((TransportModeListener) fragmentLocal.getActivity()).onModeChanged(
                3
            );
        }
    }
}
