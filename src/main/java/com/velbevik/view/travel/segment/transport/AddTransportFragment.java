package com.velbevik.view.travel.segment.transport;

import android.location.Geocoder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.daterange2.DateRangeRequest;
import app.daterange2.DateRangeViewModel;
import app.dialog.EditorActionHandler;
import app.form.FormActionHandler;
import app.journal.ActionTask;
import app.media.ExecutorHub;
import app.observer.TypedObserver;
import app.ui.callback.MultiRoleHandler;
import app.util.AppUtils;

import com.ceag.app.R;
import com.velbevik.view.component.AutoCompleteGooglePlaceEditText;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.WaitingButton;


import java.util.Locale;

/**
 * The form of a transport the traveler adds to a trip or edits (a train, a bus, a car rental...):
 * its company and departure place, number, vehicle, addresses, dates, seat, class, reservation
 * and comments. The KY_DATA argument holds the transport being edited; without it a new one of
 * the type the dialog hands on is added. Saving sends the form and closes the dialog once the
 * trip has synced; an edited transport can also be deleted.
 */
public class AddTransportFragment extends Fragment {

    public View rootView;
    public EditTextFrameLayout companyField;
    public EditTextFrameLayout numberField;
    public EditTextFrameLayout vehicleField;
    public EditTextFrameLayout seatField;
    public EditTextFrameLayout classField;
    public EditTextFrameLayout referenceField;
    public EditTextFrameLayout commentsField;
    public EditTextFrameLayout zipCodeEditText;
    public AutoCompleteGooglePlaceEditText departureAddressField;
    public AutoCompleteGooglePlaceEditText arrivalField;
    public CompoundButton sameLocationCheck;
    public WaitingButton saveButton;
    public WaitingButton deleteButton;
    public DateRangeViewModel dateRangeViewModel;
    public DateRangeRequest dateRange = new DateRangeRequest(1);
    /** Finds the city of a place that was picked without one. */
    public Geocoder geocoder;
    /** "Train", "Bus", "Car", "Private car"...: which fields the form shows and sends. */
    public String transportType;
    public boolean editing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_transport_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        String data = arguments == null ? null : arguments.getString("KY_DATA");
        editing = !AppUtils.isBlank(data);
        // An edited transport keeps its own type; a new one takes the type the dialog hands on
        // under the same key as an activity's name.
        transportType = editing ? AppUtils.parseJsonSafe(data).optString("transport_type")
                : arguments == null ? null : arguments.getString("NETWORK_3G_PING_SPEED_ID");
        geocoder = new Geocoder(requireContext(), Locale.getDefault());
        rootView = view;
        companyField = view.findViewById(R.id.companyField);
        numberField = view.findViewById(R.id.numberField);
        vehicleField = view.findViewById(R.id.vehicleField);
        seatField = view.findViewById(R.id.seatField);
        classField = view.findViewById(R.id.classField);
        referenceField = view.findViewById(R.id.referenceField);
        commentsField = view.findViewById(R.id.commentsField);
        zipCodeEditText = view.findViewById(R.id.zipCodeField);
        departureAddressField = view.findViewById(R.id.departureAddressField);
        arrivalField = view.findViewById(R.id.arrivalField);
        sameLocationCheck = view.findViewById(R.id.sameLocationCheck);
        saveButton = view.findViewById(R.id.saveBtn);
        deleteButton = view.findViewById(R.id.deleteBtn);
        // Kind 0 of the handlers is none of their named forms: it is the transport form's.
        saveButton.setWaitingTask(new FormActionHandler(this, 0));
        deleteButton.setWaitingTask(new MultiRoleHandler(this, 0));
        zipCodeEditText.setOnEditorActionListener(new EditorActionHandler(this, 4));
        sameLocationCheck.setOnCheckedChangeListener((button, checked) -> updateForm());
        deleteButton.setVisibility(editing ? View.VISIBLE : View.GONE);
        updateForm();
        // The chosen dates come through the activity's date range model.
        dateRangeViewModel = DateRangeViewModel.getInstance(new TypedObserver(this, 1), getActivity());
        // The stored transport, if any, fills the form.
        ExecutorHub.postOnCallbackThread(new ActionTask(this, 21));
    }

    /**
     * Shows the fields of the transport's type: a number, seat and class for a train or a bus, a
     * vehicle for a car; a car returned where it was taken needs no arrival address.
     */
    public final void updateForm() {
        boolean numbered = "Train".equalsIgnoreCase(transportType) || "Bus".equalsIgnoreCase(transportType);
        boolean car = "Car".equalsIgnoreCase(transportType) || "Private car".equalsIgnoreCase(transportType);
        numberField.setVisibility(numbered ? View.VISIBLE : View.GONE);
        seatField.setVisibility(numbered ? View.VISIBLE : View.GONE);
        classField.setVisibility(numbered ? View.VISIBLE : View.GONE);
        vehicleField.setVisibility("Car".equalsIgnoreCase(transportType) ? View.VISIBLE : View.GONE);
        sameLocationCheck.setVisibility(car ? View.VISIBLE : View.GONE);
        arrivalField.setVisibility(car && sameLocationCheck.isChecked() ? View.GONE : View.VISIBLE);
    }

    /**
     * The fields are disabled while the form is sent, and enabled again with its answer.
     */
    public static void setFieldsEnabled(AddTransportFragment fragment, boolean enabled) {
        View[] fields = {fragment.companyField, fragment.numberField, fragment.vehicleField, fragment.seatField,
                fragment.classField, fragment.referenceField, fragment.commentsField, fragment.zipCodeEditText,
                fragment.departureAddressField, fragment.arrivalField, fragment.sameLocationCheck};
        for (View field : fields) {
            if (field != null) {
                field.setEnabled(enabled);
            }
        }
    }

    /**
     * Closes the dialog that holds the form, or its activity.
     */
    public final void close() {
        if (getParentFragment() instanceof DialogFragment) {
            ((DialogFragment) getParentFragment()).dismiss();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Closes the dialog that holds the form; a form shown in an activity stays.
     */
    public final void dismissIfParentDialog() {
        if (getParentFragment() instanceof DialogFragment) {
            ((DialogFragment) getParentFragment()).dismiss();
        }
    }
}
