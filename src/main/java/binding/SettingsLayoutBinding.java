package binding;

import android.widget.ScrollView;

import androidx.constraintlayout.widget.Group;

import com.velbevik.view.component.SwitchButton;
import com.velbevik.view.component.police.ButtonBaseStyle;
import com.velbevik.view.component.police.TextViewStyleBase;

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
    public final TextViewStyleBase enableBackgroundLocationDescription;
    public final TextViewStyleBase enableLocationTrackingDescription;
    public final ButtonBaseStyle homeCurrencyValue;
    public final TextViewStyleBase homeCurrencyTitle;
    public final ButtonBaseStyle languageValue;
    public final TextViewStyleBase languageTitle;
    public final TogglePairBinding startingInclude;
    public final SwitchButton trackSwitch;
    public final Group trackingGroup;

    public SettingsLayoutBinding(ScrollView root, Group allowBackgroundLocationGroup, Group allowExactAlarmGroup,
                                 Group allowNotificationGroup, SwitchButton bkgLocationSwitch,
                                 SwitchButton allowExactAlarmSwitch, SwitchButton allowNotificationSwitch,
                                 TextViewStyleBase enableBackgroundLocationDescription,
                                 TextViewStyleBase enableLocationTrackingDescription, ButtonBaseStyle homeCurrencyValue,
                                 TextViewStyleBase homeCurrencyTitle, ButtonBaseStyle languageValue,
                                 TextViewStyleBase languageTitle, TogglePairBinding startingInclude,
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
