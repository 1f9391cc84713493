package com.velbevik.view.travel.segment.item;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.daterange2.DateRangeRequest;
import app.daterange2.DateRangeViewModel;
import app.form.FormActionHandler;
import app.journal.ActionTask;
import app.journal.SwitchObserver;
import app.media.ExecutorHub;
import app.observer.AddTripItemClickListener;
import app.ui.callback.MultiRoleHandler;
import app.util.AppUtils;

import com.ceag.app.R;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.WaitingButton;

/**
 * The form of an activity the traveler adds to a trip or edits: its title, places, dates, price,
 * comments and contact details. The KY_DATA argument holds the activity being edited; without it a
 * new one is added. Saving sends the form and closes the dialog once the trip has synced; an edited
 * activity can also be deleted.
 */
public class AddTripItemFragment extends Fragment {

    public View rootView;
    public View detailsLayout;
    public EditTextFrameLayout titleField;
    public TextView placeField;
    public TextView secondPlaceField;
    public EditTextFrameLayout priceField;
    public EditTextFrameLayout commentsField;
    public EditTextFrameLayout phoneField;
    public EditTextFrameLayout websiteField;
    public EditTextFrameLayout referenceField;
    public EditTextFrameLayout emailField;
    public WaitingButton saveButton;
    public WaitingButton deleteButton;
    public DateRangeViewModel dateRangeViewModel;
    public DateRangeRequest dateRange = new DateRangeRequest(1);
    public String itemType;
    public String category;
    public boolean editing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_trip_item_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        editing = arguments != null && !AppUtils.isBlank(arguments.getString("KY_DATA"));
        // The dialog hands the item's name on under this key.
        itemType = arguments == null ? null : arguments.getString("NETWORK_3G_PING_SPEED_ID");
        rootView = view;
        detailsLayout = view.findViewById(R.id.detailsLayout);
        titleField = view.findViewById(R.id.titleField);
        placeField = view.findViewById(R.id.placeField);
        secondPlaceField = view.findViewById(R.id.secondPlaceField);
        priceField = view.findViewById(R.id.priceField);
        commentsField = view.findViewById(R.id.commentsField);
        phoneField = view.findViewById(R.id.phoneField);
        websiteField = view.findViewById(R.id.websiteField);
        referenceField = view.findViewById(R.id.referenceField);
        emailField = view.findViewById(R.id.emailField);
        saveButton = view.findViewById(R.id.saveBtn);
        deleteButton = view.findViewById(R.id.deleteBtn);
        placeField.setOnClickListener(new AddTripItemClickListener(this, 1));
        secondPlaceField.setOnClickListener(new AddTripItemClickListener(this, 2));
        saveButton.setWaitingTask(new FormActionHandler(this, 21));
        deleteButton.setWaitingTask(new MultiRoleHandler(this, 13));
        view.findViewById(R.id.actionBtn).setOnClickListener(new AddTripItemClickListener(this, 0));
        // Only an edited activity can be deleted.
        deleteButton.setVisibility(editing ? View.VISIBLE : View.GONE);
        // The chosen dates come through the activity's date range model.
        dateRangeViewModel = DateRangeViewModel.getInstance(new SwitchObserver(this, 29), getActivity());
        if (editing) {
            ExecutorHub.postOnCallbackThread(new ActionTask(this, 17));
        }
    }

    /**
     * The action button deletes the edited activity.
     */
    public final void onActionClicked() {
        deleteButton.runWaitingTask(false);
    }

    /**
     * Shows the optional fields once the form holds an activity.
     */
    public final void updateForm() {
        detailsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the dialog that holds the form.
     */
    public final void close() {
        if (getParentFragment() instanceof DialogFragment) {
            ((DialogFragment) getParentFragment()).dismiss();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
