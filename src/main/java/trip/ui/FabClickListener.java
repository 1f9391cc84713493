/*
 * Sends taps from the trip screen's floating menu to dialogs. The two edit views open
 * CreateTripDialog with false, and any other id opens DialogFragmentBase's add dialog. Both
 * dialogs use the stored activity's fragment manager.
 */
package trip.ui;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ceag.app.R;
import com.velbevik.view.travel.destination.TripEntryActivity;

import ps.DialogFragmentBase;

import app.imagemenu.FabMenuCallback;

import app.creation.CreateTripDialog;

public final class FabClickListener implements FabMenuCallback {
    public final TripEntryViews controller;
    public final TripEntryActivity activity;

    public FabClickListener(TripEntryViews tripEntryController, TripEntryActivity tripEntryActivity) {
        this.controller = tripEntryController;
        this.activity = tripEntryActivity;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        FragmentActivity tripEntryActivity = this.activity;
        if (id == R.id.fabEditTitleTV || id == R.id.fabEditLL) {
            CreateTripDialog.show(false, tripEntryActivity.getSupportFragmentManager());
            return;
        }
        // Every id other than the two edit views ends up here.
        DialogFragmentBase.showAddDialog(tripEntryActivity.getSupportFragmentManager());
    }
}
