/*
 * A form for adding or editing an accommodation, in edit mode when a positive "ID_POI_KEY"
 * argument is present. Picking a place with request code 1437 fills the address, phone and city
 * fields and tags the city field with the location and city name. updateValidationState then
 * decides whether the extra fields show and whether the button is enabled. Clicks, place picks and
 * range picks all funnel into that same check. Two observers follow two activity-scoped view
 * models; onDestroy removes both and clears the view references.
 */
package com.velbevik.view.travel.segment.accommodation;

import android.content.Context;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.util.Analytics2;
import util.AppUtils;

import app.location2.BaseFragment;

import com.ceag.app.R;
import com.google.android.libraries.places.api.model.Place;
import com.velbevik.view.component.AutoCompleteGooglePlaceEditText;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.WaitingButton;

import app.daterange.DateRangeViewModelFactory;

import app.daterange2.DateRangeRequest;
import app.daterange2.DateRangeViewModel;

import java.time.OffsetDateTime;

import app.support2.RangeCallback;

import app.places.dialog.PlaceSelectionListener;

import loaders.CityLoader;

import observers.ApiResult;

import app.accommodation.ui.AccommodationClickListener;
import app.accommodation.ui.AccommodationDataObserver;

import app.guide.util.GuideDataUtils;

import app.photoviewer.WaitingTask;

public class AddAccommodationFragment extends BaseFragment
        implements RangeCallback, AdapterView.OnItemClickListener, PlaceSelectionListener {
    public TextView validateBtn;
    public WaitingButton waitingValidationBtn;
    public View feedbackMessage;
    public EditTextFrameLayout addressField;
    public EditTextFrameLayout phoneField;
    public View additionalInfoGroup;
    public com.velbevik.view.component.police.WaitingButton waitingDeleteBtn;
    public boolean editMode;
    public AutoCompleteGooglePlaceEditText depCityField;
    public Geocoder geocoder;
    public EditTextFrameLayout reservationField;
    public EditTextFrameLayout typeOfRoomField;
    public EditTextFrameLayout commentField;
    public DateRangeViewModel dateRangeViewModel;
    public DateRangeRequest dateRange;
    public DateRangeViewModelFactory viewModel;

    /**
     * Kept as final fields so onDestroy can remove exactly the instances registered in
     * onViewCreated. This one observes the model returned by the factory.
     */
    public final AccommodationDataObserver rangeObserver = new AccommodationDataObserver(this, 0);

    /**
     * Observes the DateRangeViewModel obtained in onViewCreated.
     */
    public final AccommodationDataObserver dateObserver = new AccommodationDataObserver(this, 1);

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A positive id means an existing record: 42 gives edit mode, 0 or a negative value gives
        // add mode.
        editMode = GuideDataUtils.getIntExtra(args, "ID_POI_KEY") > 0;

        GuideDataUtils.addFragmentListener(this);
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_accommodation_fragment, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        validateBtn = null;
        if (waitingValidationBtn != null) {
            // The waiting button is reset here; the other view fields are cleared below.
            waitingValidationBtn.reset();
        }

        feedbackMessage = null;
        addressField = null;
        phoneField = null;
        reservationField = null;
        typeOfRoomField = null;
        commentField = null;
        geocoder = null;
        additionalInfoGroup = null;
        waitingDeleteBtn = null;
        depCityField = null;

        // Both observers are removed, matching the two registrations in onViewCreated.
        ApiResult.removeObserver(dateRangeViewModel, dateObserver);
        ApiResult.removeObserver(viewModel, rangeObserver);
        dateRange = null;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        view.findViewById(R.id.backBtn).setOnClickListener(new AccommodationClickListener(this,  0));
        validateBtn = view.findViewById(R.id.validateBtn);
        validateBtn.setText(editMode ? R.string.Save : R.string.Add);
        // Starts disabled; updateValidationState below sets the real state once every field it
        // reads is bound.
        validateBtn.setEnabled(false);

        waitingValidationBtn = view.findViewById(R.id.waitingValidationBtn);
        waitingValidationBtn.setWaitingTask(new WaitingTask(this, 21));

        additionalInfoGroup = view.findViewById(R.id.additionalAccoInfoGroup);

        addressField = view.findViewById(R.id.addressETM);
        phoneField = view.findViewById(R.id.phoneETM);
        reservationField = view.findViewById(R.id.reservationETM);
        typeOfRoomField = view.findViewById(R.id.typeOfRoomETM);
        commentField = view.findViewById(R.id.commentETM);
        depCityField = view.findViewById(R.id.depCityET);
        depCityField.setEditTextOnClickListener(new AccommodationClickListener(this,  1));
        feedbackMessage = view.findViewById(R.id.feedbackMessageCL);
        depCityField.setCleanBtnOnClickListener(new AccommodationClickListener(this,  2));

        waitingDeleteBtn = (WaitingButton) view.findViewById(R.id.waitingDeleteBtn);
        // Hidden at start; nothing in this form makes it visible.
        waitingDeleteBtn.setVisibility(View.GONE);
        waitingDeleteBtn.setWaitingTask(new CityLoader(this, 10));


        // Must run after depCityField, additionalInfoGroup and validateBtn are assigned, since it
        // reads and writes all three.
        updateValidationState();

        dateRangeViewModel = DateRangeViewModel.getInstance(dateObserver, getActivity());

        FragmentActivity activity = getActivity();
        // The factory is looked up at activity scope, and the model it returns is observed with
        // the activity as owner. That observation outlives this fragment's view, which is why
        // rangeObserver is removed explicitly in onDestroy.
        DateRangeViewModelFactory factory = (DateRangeViewModelFactory) GuideDataUtils.getViewModelForActivity(
                DateRangeViewModelFactory.class, activity);
        ((app.daterange.DateRangeViewModel) factory.get(true)).observe(activity, rangeObserver);
        viewModel = factory;

        Analytics2.trackEvent(getContext(), "Search accommodation");
    }

    @Override
    public final void onItemClick(AdapterView parent, final View view, int position, long id) {
        // Returns early when GuideDataUtils.isFragmentGone reports true, because
        // updateValidationState dereferences the view fields.
        if (GuideDataUtils.isFragmentGone(this)) {
            return;
        }
        updateValidationState();
    }

    /** Closes the form: the dialog that holds it (AddAccommodationDialog) is dismissed. */
    public final void closeScreen() {
        Fragment parent = getParentFragment();
        // When the parent is not a DialogFragment, nothing is dismissed.
        if (parent instanceof DialogFragment) {
            ((DialogFragment) parent).dismissAllowingStateLoss();
        }
    }

    public final void updateValidationState() {
        // Valid needs three things: non-blank city text, a location tag set by onPlaceSelected,
        // and either no date range or one with an end date. Example: text "Lyon" with a tag and
        // dateRange null is valid; the same with a range whose endDate is null is invalid.
        boolean isValid = !AppUtils.isBlank(depCityField.getText().toString()) && depCityField.getTag() != null
                && (dateRange == null || dateRange.endDate != null);
        // INVISIBLE rather than GONE keeps the group's space in the layout while hidden.
        additionalInfoGroup.setVisibility(!isValid ? View.INVISIBLE : View.VISIBLE);
        validateBtn.setEnabled(isValid);
    }

    /** The city of a picked place: its address component of type "locality"; null without one. */
    public static String getCityFromPlace(Place place) {
        if (place.getAddressComponents() == null) {
            return null;
        }
        // The first component typed "locality" wins; a place with components but none of that type
        // yields null.
        for (com.google.android.libraries.places.api.model.AddressComponent component : place.getAddressComponents().asList()) {
            if (component.getTypes().contains("locality")) {
                return component.getName();
            }
        }
        return null;
    }

    @Override
    public final boolean isPlaceSelected(int requestCode) {
        // Accepts every request code; onPlaceSelected itself ignores any code other than 1437.
        return true;
    }

    @Override
    public final void onPlaceSelected(int requestCode, @NonNull Place place) {
        if (requestCode == 1437) {
            String address = place.getFormattedAddress();
            if (!AppUtils.isEmptyText(address)) {

                addressField.setValue(address.toString());
            }
            Integer utcOffset = place.getUtcOffsetMinutes();
            if (utcOffset != null) {
                // The offset arrives in minutes and is stored as hours: 330 becomes 5.5 and -300
                // becomes -5.0.
                addressField.setTag(utcOffset / 60d);
            }

            String phone = place.getInternationalPhoneNumber();
            if (!AppUtils.isEmptyText(phone)) {

                phoneField.setValue(phone.toString());
            }
            depCityField.setText(place.getDisplayName());
            // This plain tag is what updateValidationState requires, so a place whose location is
            // null leaves the form invalid.
            depCityField.setTag(place.getLocation());

            String city = getCityFromPlace(place);
            if (!AppUtils.isBlank(city)) {
                // Stored under a separate key so it does not replace the location tag checked by
                // validation.
                depCityField.setTag(R.string.place_city, city);
            }
            updateValidationState();
        }
    }

    /**
     * Clears focus from whatever child holds it and moves focus to feedbackMessage. It then hides
     * the soft keyboard using that view's window token.
     */
    public final void hideKeyboard() {
        if (getView() != null) {
            View focusObject = getView().findFocus();
            if (focusObject != null) {
                focusObject.clearFocus();
            }
        }


        if (feedbackMessage != null) {
            feedbackMessage.requestFocus();
            feedbackMessage.requestFocusFromTouch();
            View target = feedbackMessage;
            Context context = getActivity();
            if (target != null) {
                InputMethodManager manager;
                // Without an attached activity there is no input manager, and the keyboard is left
                // as it is.
                if (context == null) {
                    manager = null;
                } else {
                    manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                if (manager != null) {
                    manager.hideSoftInputFromWindow(target.getWindowToken(), 0);
                }
            }
        }
    }

    @Override
    public final void onRangeSelected(OffsetDateTime startDate, OffsetDateTime endDate) {
        // The picked dates are not used directly; validation reads the dateRange field instead.
        updateValidationState();
    }

    /**
     * Sets the flag on the activity-scoped DateRangeViewModel and toggles each form field. The
     * null checks let it run after onDestroy has cleared the fields.
     */
    public static void setFieldsEnabled(@NonNull AddAccommodationFragment fragment, boolean enabled) {
        DateRangeViewModel viewModel = (DateRangeViewModel) GuideDataUtils.getViewModelForActivity(
                DateRangeViewModel.class, fragment.getActivity());
        viewModel.setFlag(enabled);
        if (fragment.reservationField != null) {
            fragment.reservationField.setEnabled(enabled);
        }
        if (fragment.addressField != null) {
            fragment.addressField.setEnabled(enabled);
        }
        if (fragment.phoneField != null) {
            fragment.phoneField.setEnabled(enabled);
        }
        if (fragment.reservationField != null) {
            fragment.reservationField.setEnabled(enabled);
        }
        if (fragment.typeOfRoomField != null) {
            fragment.typeOfRoomField.setEnabled(enabled);
        }
        if (fragment.commentField != null) {
            fragment.commentField.setEnabled(enabled);
        }
        if (fragment.depCityField != null) {
            fragment.depCityField.setEnabled(enabled);
        }
    }
}
