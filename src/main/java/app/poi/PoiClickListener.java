/*
 * Handles taps in the add-place dialog. Action 0 dispatches by view id among delete, locate,
 * picture, back and save, and any other action opens place autocomplete for the name field. Saving
 * checks the form, then either posts a task with the poi or the entered values. A new poi without
 * usable coordinates is first parked on the shared ExpenseCallbackHandler while the locate map
 * opens; the map's result returns through locationCallback.
 */
package app.poi;

import app.task.JournalTask;

import android.content.Intent;
import android.view.View;

import app.util.AppUtils;

import com.ceag.app.R;
import com.velbevik.view.map.locate.LocateMapActivity;

import app.poi2.Poi;


import app.mode.PlaceAction;

import app.expense2.ExpenseCallbackHandler;

import app.places.dialog.AutocompletePlaceDialog;

import app.search.TripTask;

import app.media.ExecutorHub;

import app.guide.util.GuideDataUtils;

import app.location.worker.TravelHelper;


public final class PoiClickListener implements View.OnClickListener {

    public final AddPoiDialog dialog;
    public final int action;

    public PoiClickListener(AddPoiDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                final var dialog = this.dialog;

                if (v.getId() == R.id.deleteBtn) {
                    // Delete and locate become PoiTask actions 0 and 1, posted to the callback
                    // thread rather than run inline.
                    ExecutorHub.postOnCallbackThread(new PoiTask(dialog, 0));

                } else if (v.getId() == R.id.locateOnMapBtn) {
                    ExecutorHub.postOnCallbackThread(new PoiTask(dialog, 1));

                } else if (v.getId() == R.id.addAPictureIVN || v.getId() == R.id.addAPictureBtn) {
                    com.bumptech.glide.TripHelper.addPicture(dialog.genCallback, dialog);

                } else if (v.getId() == R.id.backBtn) {
                    dialog.dismiss();

                } else if (v.getId() == R.id.addAPoiBtn) {
                    final var poiName = dialog.nameField.getText().toString();
                    // Edit mode needs both a name and a location. A new place needs only a name,
                    // because missing coordinates are sorted out on the map below.
                    if (dialog.editMode) {
                        if (AppUtils.isBlank(poiName) || dialog.latitude == -500 && dialog.longitude == -500) {
                            pk.AppUtils.showMissingInfoDialog(R.string.Please_set_at_least_the_name_and_location_of_the_place__, dialog.getActivity());
                        } else {
                            // The save goes ahead only if checkStorageSpace passes; otherwise the
                            // form stays open with its values.
                            if (AppUtils.checkStorageSpace(dialog)) {
                                final var isPublicShared = dialog.shareSwitch.isChecked();
                                ExecutorHub.postOnCallbackThread(new JournalTask(dialog, poiName, isPublicShared, 1));
                            }
                        }
                    } else if (AppUtils.isBlank(poiName)) {
                        pk.AppUtils.showMissingInfoDialog(R.string.Please_set_at_least_the_name__, dialog.getActivity());
                    } else if (AppUtils.checkStorageSpace(dialog)) {
                        final var poi = new Poi();

                        // A fresh local id is generated on each save, so two presses build two
                        // distinct pois.
                        poi.localId = AppUtils.generateUuid();
                        poi.subjectId = GuideDataUtils.getIntExtra(dialog.getArguments(), "SUBJECT_ID_1");
                        poi.categoryId = GuideDataUtils.getIntExtra(dialog.getArguments(), "current_category_key");
                        poi.latitude = dialog.latitude;
                        poi.longitude = dialog.longitude;
                        poi.name = poiName;
                        poi.street = dialog.addressField.getText().toString();
                        poi.phone = dialog.phoneField.getText().toString();
                        poi.email = dialog.emailField.getText().toString();
                        poi.description = dialog.descriptionField.getText().toString();
                        // Checked means shared, so isPrivate is its negation; pois created here
                        // are always marked favourite.
                        poi.isPrivate = !dialog.shareSwitch.isChecked();
                        poi.isFavorite = true;

                        // When TravelHelper.isValidLatLng rejects the coordinates, for example the
                        // initial -500 pair, the user picks a location first. The address seeds
                        // the map search, and the picture URI is passed along if one was chosen.
                        if (!TravelHelper.isValidLatLng(dialog.latitude, dialog.longitude)) {
                            final var address = dialog.addressField.getText().toString();
                            final var pictureUri = dialog.pictureUri;
                            final var cb = dialog.locationCallback;
                            if (ExpenseCallbackHandler.instance == null) {
                                ExpenseCallbackHandler.instance = new ExpenseCallbackHandler();
                            }
                            ExpenseCallbackHandler.instance.target = poi;
                            // The map arguments use the same unset values the dialog starts with,
                            // not the dialog's current coordinates.
                            final var args = app.util5.AppUtils.buildMapArguments(-500, -500, -1, PlaceAction.ADD_A_PLACE);
                            args.putString("MESSAGE_KEY_OF_SEARCH", address);
                            if (pictureUri != null) args.putString("URL_PICTURE", pictureUri.toString());

                            final var intent = new Intent(GuideDataUtils.getHostActivity(dialog), LocateMapActivity.class)
                                    .putExtras(args);

                            GuideDataUtils.launchIntent(intent, cb);
                        } else {
                            // With valid coordinates the map is skipped, and TripTask action 2
                            // receives the dialog and the finished poi.
                            ExecutorHub.postOnCallbackThread(new TripTask(dialog, poi, 2));
                        }
                    }

                }
                break;
            }
            // Any action other than 0 lands here; in this code that is the name field's listener
            // built with 1. It opens autocomplete seeded with the current text and hint, and the
            // choice returns through onPlaceSelected under the same request id.
            default: {
                final var dialog = this.dialog;
                final var title = dialog.nameField.getText().toString();
                final var hint = dialog.nameField.getHint();

                AutocompletePlaceDialog.showDialog(4392, title, hint, dialog);
            }
        }
    }
}
