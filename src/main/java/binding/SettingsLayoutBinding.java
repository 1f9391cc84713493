package binding;

import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.velbevik.view.component.SwitchButton;

/**
 * The views of the general settings screen that it keeps: the permission groups and switches, the
 * location texts, the home currency and language rows, the distance units and the tracking switch.
 */
public final class SettingsLayoutBinding {
    public final ScrollView root;
    public final Group allowBackgroundLocationGroup;
    public final Group allowExactAlarmGroup;
    public final Group allowNotificationGroup;
    public final SwitchButton bkgLocationSwitch;
    public final SwitchButton allowExactAlarmSwitch;
    public final SwitchButton allowNotificationSwitch;
    public final TextView enableBackgroundLocationDescription;
    public final TextView enableLocationTrackingDescription;
    public final Button homeCurrencyValue;
    public final TextView homeCurrencyTitle;
    public final Button languageValue;
    public final TextView languageTitle;
    public final TogglePairBinding startingInclude;
    public final SwitchButton trackSwitch;
    public final Group trackingGroup;

    public SettingsLayoutBinding(ScrollView root, Group allowBackgroundLocationGroup, Group allowExactAlarmGroup,
                                 Group allowNotificationGroup, SwitchButton bkgLocationSwitch,
                                 SwitchButton allowExactAlarmSwitch, SwitchButton allowNotificationSwitch,
                                 TextView enableBackgroundLocationDescription,
                                 TextView enableLocationTrackingDescription, Button homeCurrencyValue,
                                 TextView homeCurrencyTitle, Button languageValue,
                                 TextView languageTitle, TogglePairBinding startingInclude,
                                 SwitchButton trackSwitch, Group trackingGroup) {
        this.root = root;
        this.allowBackgroundLocationGroup = allowBackgroundLocationGroup;
        this.allowExactAlarmGroup = allowExactAlarmGroup;
        this.allowNotificationGroup = allowNotificationGroup;
        this.bkgLocationSwitch = bkgLocationSwitch;
        this.allowExactAlarmSwitch = allowExactAlarmSwitch;
        this.allowNotificationSwitch = allowNotificationSwitch;
        this.enableBackgroundLocationDescription = enableBackgroundLocationDescription;
        this.enableLocationTrackingDescription = enableLocationTrackingDescription;
        this.homeCurrencyValue = homeCurrencyValue;
        this.homeCurrencyTitle = homeCurrencyTitle;
        this.languageValue = languageValue;
        this.languageTitle = languageTitle;
        this.startingInclude = startingInclude;
        this.trackSwitch = trackSwitch;
        this.trackingGroup = trackingGroup;
    }
}
