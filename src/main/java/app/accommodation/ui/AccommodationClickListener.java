/*
 * Routes clicks on the add-accommodation screen to one of three actions, chosen by the mode fixed
 * at construction. Mode 0 closes the screen, mode 1 opens the place autocomplete dialog for the
 * city field, and any other mode resets the form. One listener class can serve several buttons,
 * each holding its own mode.
 */
package app.accommodation.ui;

import android.view.View;

import app.places.dialog.AutocompletePlaceDialog;

import com.ceag.app.R;
import com.velbevik.view.travel.segment.accommodation.AddAccommodationFragment;

public final class AccommodationClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick, and every value other than 0 and 1 falls through to the
     * reset.
     */
    public final int mode;

    public final AddAccommodationFragment fragment;

    public AccommodationClickListener(AddAccommodationFragment addAccommodationFragment, int mode) {
        this.mode = mode;
        this.fragment = addAccommodationFragment;
    }

    @Override
    public final void onClick(View view) {
        int currentMode = this.mode;
        AddAccommodationFragment addAccommodationFragment = this.fragment;
        switch (currentMode) {
            case 0:
                addAccommodationFragment.closeScreen();
                break;
            case 1:
                // The dialog gets request code 1437, the city field's current text and hint, and
                // the fragment itself as the receiver of the result.
                AutocompletePlaceDialog.showDialog(1437, addAccommodationFragment.depCityField.getText().toString(), addAccommodationFragment.depCityField.getHint(), addAccommodationFragment);
                break;
            default:
                // Both the plain tag and the place_city tag are cleared so no earlier city
                // selection lingers. updateValidationState runs last so it sees the emptied fields.
                addAccommodationFragment.depCityField.setTag(null);
                addAccommodationFragment.depCityField.setTag(R.string.place_city, null);
                addAccommodationFragment.addressField.clear();
                addAccommodationFragment.phoneField.clear();
                addAccommodationFragment.reservationField.clear();
                addAccommodationFragment.typeOfRoomField.clear();
                addAccommodationFragment.commentField.clear();
                addAccommodationFragment.updateValidationState();
                break;
        }
    }
}
