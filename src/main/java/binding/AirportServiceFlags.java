package binding;

import android.view.View;

/**
 * The views of the flight search screen: its root, the airline field with its icon and logo, the
 * date field and its group, the flight number field and its group, and the bindings of its
 * results list and its top bar.
 */
public final class AirportServiceFlags {
    public final View root;
    public final View airlineField;
    public final View airlineIcon;
    public final View airlineImage;
    public final View dateField;
    public final View dateGroup;
    public final View flightNumberField;
    public final View flightNumberGroup;
    public final Object listInclude;
    public final Object topBar;

    public AirportServiceFlags(View root, View airlineField, View airlineIcon, View airlineImage, View dateField,
                               View dateGroup, View flightNumberField, View flightNumberGroup, Object listInclude,
                               Object topBar) {
        this.root = root;
        this.airlineField = airlineField;
        this.airlineIcon = airlineIcon;
        this.airlineImage = airlineImage;
        this.dateField = dateField;
        this.dateGroup = dateGroup;
        this.flightNumberField = flightNumberField;
        this.flightNumberGroup = flightNumberGroup;
        this.listInclude = listInclude;
        this.topBar = topBar;
    }
}
