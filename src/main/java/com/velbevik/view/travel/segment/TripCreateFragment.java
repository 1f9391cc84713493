/*
 * A form for creating a trip or editing one, chosen by the "isCreate" argument read in onCreate.
 * onViewCreated runs after onCreate, so that flag is already set when it picks the button label,
 * whether the delete button shows, and which background task to start. The fragment keeps one
 * observer instance from construction onward. It passes it to the date range view model when the
 * view is built and detaches it in onDestroy, along with dropping the view references.
 */
package com.velbevik.view.travel.segment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.Analytics2;

import app.location2.BaseFragment;

import app.media.ExecutorHub;

import app.journal.ui.BackgroundTask;

import app.journal.ui2.ActionTask;

import app.guide.util.GuideDataUtils;

import app.photoviewer.WaitingTask;

import com.ceag.app.R;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.email.ForwardEmailView;

import app.daterange2.DateRangeRequest;
import app.daterange2.DateRangeViewModel;

import app.calendar.ViewStateObserver;

import loaders.CityLoader;

import observers.ApiResult;

import trip.TripClickListener;

public class TripCreateFragment extends BaseFragment {
    public int tripIndex;
    public EditTextFrameLayout travelNameField;
    public ForwardEmailView forwardEmailView;
    public TextView validateBtn;
    public WaitingButton waitingDeleteBtn;
    public View feedbackMessage;
    public boolean isCreate;
    public WaitingButton waitingValidationBtn;
    public DateRangeViewModel dateRangeViewModel;
    public DateRangeRequest dateRange;

    /**
     * Created once in the constructor, so the instance handed to DateRangeViewModel.getInstance is
     * the same one onDestroy removes.
     */
    public final ViewStateObserver observer;

    public TripCreateFragment() {
        observer = new ViewStateObserver(this, 24);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        // Read here, before onViewCreated, because the validate label, delete-button visibility
        // and the choice between BackgroundTask and ActionTask all branch on it.
        isCreate = GuideDataUtils.getBooleanExtra(args, "isCreate");
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trip_create_fragment, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        validateBtn = null;
        // The waiting button is reset before its reference is dropped.
        if (waitingValidationBtn != null) {
            waitingValidationBtn.reset();
            waitingValidationBtn = null;
        }

        travelNameField = null;
        waitingDeleteBtn = null;
        feedbackMessage = null;
        forwardEmailView = null;

        // Detaches the same observer instance that was passed to getInstance in onViewCreated.
        ApiResult.removeObserver(dateRangeViewModel, observer);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.backBtn).setOnClickListener(new TripClickListener(this, 0));
        validateBtn = view.findViewById(R.id.validateBtn);
        // Create mode labels the button "Add" and edit mode labels it "Save". Unlike the
        // accommodation form, it starts enabled.
        validateBtn.setText(isCreate ? R.string.Add : R.string.Save);
        validateBtn.setEnabled(true);

        waitingValidationBtn = view.findViewById(R.id.waitingValidationBtn);
        waitingValidationBtn.setWaitingTask(new WaitingTask(this, 13));

        travelNameField = view.findViewById(R.id.travelNameET);
        travelNameField.setCleanBtnOnClickListener(new TripClickListener(this, 1));
        travelNameField.setOnClickListener(new TripClickListener(this, 2));


        waitingDeleteBtn = view.findViewById(R.id.waitingDeleteBtn);
        // Hidden by default and made visible below only when an existing trip is being edited.
        waitingDeleteBtn.setVisibility(View.GONE);
        waitingDeleteBtn.setWaitingTask(new CityLoader(this, 2));

        forwardEmailView = view.findViewById(R.id.forwardEmailFEV);
        feedbackMessage = view.findViewById(R.id.feedbackMessageCL);

        if (!isCreate) {
            waitingDeleteBtn.setVisibility(View.VISIBLE);
        }

        View loadingView = view.findViewById(R.id.createNewLayout);
        // This layout starts hidden. In create mode it is handed to the background task, the only
        // place it is used here.
        loadingView.setVisibility(View.GONE);

        // The two tasks cover complementary cases, so each view creation starts exactly one of
        // them: BackgroundTask when creating, ActionTask when editing.
        if (isCreate) {
            View finalLoadingView = loadingView;
            ExecutorHub.execute(new BackgroundTask(this, finalLoadingView, 25));
        }

        if (!isCreate) {
            ExecutorHub.execute(new ActionTask(this, 13));
        }


        // Obtained with the activity and this fragment's observer, so the observer must be removed
        // by hand in onDestroy.
        dateRangeViewModel = DateRangeViewModel.getInstance(observer, getActivity());

        Analytics2.trackEvent(getContext(), "Add travel");
    }
}
