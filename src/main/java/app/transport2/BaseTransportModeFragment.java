/*
 * Fragment with walk, subway and car toggle buttons. It picks a layout from the app settings and
 * restores the checked button from the stored "KEY_ROUTE_MODE" value: 1 walk, 2 subway, 3 car.
 * Every button gets a TransportModeClickListener that shares the same preferences and button
 * references, so a click on one button can uncheck the others. The subway button is used only when
 * hasStName is set, and the car button only when the layout has one.
 */
package app.transport2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.account.UserPreferences;
import app.journal3.DispatchTask;
import app.location2.BaseFragment;
import app.media.ExecutorHub;
import app.util.AppSettings;

import com.ceag.app.R;
import com.velbevik.view.component.AddRemoveButtonTextView;

public class BaseTransportModeFragment extends BaseFragment {

    public View uberButton;
    public View fakeUberButton;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
          Bundle savedInstanceState) {

        // When isTkEnabled holds, the layout with the metro button is used whatever hasStName
        // says. Otherwise hasStName picks between that layout and the no-metro one.
        if(AppSettings.isTkEnabled(getContext())) {
            return inflater.inflate(R.layout.transport_mode_view_fragment, container, false);
        } else {
            return (AppSettings.getInstance( getContext()).hasStName ) ?
                inflater.inflate(R.layout.transport_mode_view_fragment, container, false) :
                    inflater.inflate(R.layout.transport_mode_view_fragment_no_metro, container, false);
        }
    }

    @Override
    public final void onViewCreated(View view,
                                    Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        uberButton = view.findViewById(R.id.uberBtn);
        fakeUberButton = view.findViewById(R.id.fakeUberBtn);
        // Only uberBtn is checked for null, so a layout that has uberBtn must also have
        // fakeUberBtn.
        if (uberButton != null) {
            uberButton.setVisibility(View.GONE);
            fakeUberButton.setVisibility(View.GONE);
        }

        AddRemoveButtonTextView stateNameButton;
        // Without hasStName the subway button stays null even if the layout has one. It then gets
        // no listener and no checked state, and the listeners accept the null.
        if (AppSettings.getInstance( getContext()).hasStName) {
            stateNameButton = view.findViewById(R.id.subwayBtn);
        } else {
            stateNameButton = null;
        }
        final AddRemoveButtonTextView carButton = view.findViewById(R.id.carBtn);
        final UserPreferences preferences = UserPreferences.getInstance( getContext());

        // walkBtn is used without a null check, so every layout must contain it.
        final AddRemoveButtonTextView walkButton = view.findViewById(R.id.walkBtn);
        walkButton.setOnClickListener(
            new TransportModeClickListener(this, preferences, stateNameButton, walkButton, carButton, 0)
        );

        if (stateNameButton != null) {
            stateNameButton.setOnClickListener(new TransportModeClickListener(
                this, preferences, stateNameButton, walkButton, carButton, 1)
            );
        }

        boolean walkButtonChecked = preferences.getIntPref( 1, "KEY_ROUTE_MODE"
        ) == 1;

        boolean stateNameButtonChecked = preferences.getIntPref( 1, "KEY_ROUTE_MODE"
        ) == 2;

        boolean carButtonChecked =  preferences.getIntPref( 1, "KEY_ROUTE_MODE"
        ) == 3;

        // Walk is checked unless the subway or car mode is stored
        boolean canStartOn = walkButtonChecked || !(stateNameButtonChecked || carButtonChecked);
        
        // Example: a stored 3 checks only car. A stored 7 matches none of the three values, so
        // walk is shown checked and the others are not.
        walkButton.setChecked(canStartOn);
        if (stateNameButton != null) {
            stateNameButton.setChecked(stateNameButtonChecked);
        }

        if (carButton != null) {
            carButton.setChecked(carButtonChecked);
            carButton.setOnClickListener(new TransportModeClickListener(
                this, preferences, stateNameButton, walkButton, carButton, 2)
            );
        }

        if(uberButton != null) {
            // The dispatch task with code 17 is posted only when the layout has an uber button,
            // after all the buttons are wired.
            ExecutorHub.postOnMainThread( new DispatchTask( this, 17));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        uberButton = null;
    }

}
