/*
 * Routes a click on a trip-item form control by a fixed action id. Id 0 hands the click to the
 * fragment, and any other id opens the place autocomplete dialog, seeded from one of the
 * fragment's two place fields.
 */
package app.observer;

import android.view.View;

import com.velbevik.view.travel.segment.item.AddTripItemFragment;

import app.places.dialog.AutocompletePlaceDialog;

public final class AddTripItemClickListener implements View.OnClickListener {
    public final int actionId;
    public final AddTripItemFragment fragment;

    public AddTripItemClickListener(AddTripItemFragment fragment, int actionId) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Any id other than 0 or 1 falls to default, which always uses the second place field.
        switch (actionId) {
            case 0:
                this.fragment.onActionClicked();
                return;
            case 1: {
                AddTripItemFragment fragment = this.fragment;
                // Both place cases pass the same request code 4937 and the fragment itself. Each
                // seeds the dialog with its field's current text and hint.
                AutocompletePlaceDialog.showDialog(4937, fragment.placeField.getText().toString(), fragment.placeField.getHint(), fragment);
                return;
            }
            default: {
                AddTripItemFragment fragment = this.fragment;
                AutocompletePlaceDialog.showDialog(4937, fragment.secondPlaceField.getText().toString(), fragment.secondPlaceField.getHint(), fragment);
                return;
            }
        }
    }
}
