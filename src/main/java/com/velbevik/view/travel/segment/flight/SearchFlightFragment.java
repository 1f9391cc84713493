/*
 * A flight search screen that binds its layout by hand in onCreateView and throws with the
 * resource name of the first missing view. onViewCreated then wires listeners, the result list
 * controller, the airline image wrapper and the text watchers before starting a background task.
 * updateSearchState uses the airline field's IATA tag and the flight number text to show or hide
 * the flight number and date groups and to enable the search button. onTimeSelected stores and
 * displays a picked date. handleLocationData reacts to dialog results by result code.
 * onDestroyView releases what onViewCreated built.
 */
package com.velbevik.view.travel.segment.flight;

import binding.AirportServiceFlags;

import app.list.adapter.MultiTypeAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ListAdapterObserver;

import app.flight.SearchFlightClickListener;
import app.flight.SearchFlightResultDialog;
import app.flight.SearchFlightResultHandler;
import app.flight.SearchFlightTextWatcher;

import lists.ListController;

import util.AppUtils;

import app.location2.BaseSubscriptionFragment;

import com.ceag.app.R;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.WaitingButton;

import app.messages.ScreenHandler;
import app.messages.BrowserCallbacks;

import app.recycler.BaseRecyclerAdapter;

import app.location.worker.TravelHelper;

import app.support2.TimeCallback;

import app.database.MultiWrapper;

import app.guide.util.GuideDataUtils;

import app.journal.ActionTask;

import app.media.ExecutorHub;


import flightdata.FlightViewModel;

import app.events.DialogResult;

import java.time.OffsetDateTime;

public final class SearchFlightFragment extends BaseSubscriptionFragment implements TimeCallback {

    public OffsetDateTime startDate;
    public OffsetDateTime endDate;
    /**
     * Set by onTimeSelected and cleared in onDestroy.
     */
    public OffsetDateTime selectedDate;
    /**
     * Chooses the validate label: "Save" when true, "Search" otherwise.
     */
    public boolean hasLocalId;
    public SearchFlightTextWatcher textWatcher;
    public MultiWrapper imageWrapper;
    public AirportServiceFlags views;
    /**
     * Owns the result adapter and list view; released and nulled in onDestroyView.
     */
    public ListController maskingHelper;

    public SearchFlightFragment() {
        super();
        // A watcher is created here and attached to the airline field in onViewCreated; it is
        // recreated there if the view is recreated.
        textWatcher = new SearchFlightTextWatcher(this, 0);
    }

    @Override
    public final void onTimeSelected(OffsetDateTime time) {
        // Ignored once the fragment is gone, since the views binding may already be null.
        if (GuideDataUtils.isFragmentGone(this)) {
            return;
        }

        selectedDate = time;
        ((TextViewStyleBase) views.dateField).setText(time.format(AppUtils.getLongDateFormatter(getContext())));
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A missing "localId" falls back to "", which is blank, so hasLocalId stays false.
        hasLocalId = !AppUtils.isBlank(GuideDataUtils.getStringOrDefault("localId", "", args));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_flight_fragment, container, false);
        // Binds the layout's views; the id of the first missing one ends up in the exception
        int i = R.id.airlineBarrier;
        // Each level first stores the id it is about to look up in i, then descends only if that
        // view exists. Example: if dateET is missing, i already holds R.id.dateET, so the message
        // at the bottom names it. Barriers and some icons are only checked for presence and are
        // not kept.
        if ((Barrier) TravelHelper.findViewInChildren(view, R.id.airlineBarrier) != null) {
            i = R.id.airlineET;
            EditTextFrameLayout airlineField = (EditTextFrameLayout) TravelHelper.findViewInChildren(view, R.id.airlineET);
            if (airlineField != null) {
                i = R.id.airlineIconITV;
                IconTextView airlineIcon = (IconTextView) TravelHelper.findViewInChildren(view, R.id.airlineIconITV);
                if (airlineIcon != null) {
                    i = R.id.airlineIconIV;
                    ImageViewWithCallBack airlineImage = (ImageViewWithCallBack) TravelHelper.findViewInChildren(view,
                            R.id.airlineIconIV);
                    if (airlineImage != null) {
                        i = R.id.dateET;
                        TextViewStyleBase dateField = (TextViewStyleBase) TravelHelper.findViewInChildren(view, R.id.dateET);
                        if (dateField != null) {
                            i = R.id.dateGroup;
                            Group dateGroup = (Group) TravelHelper.findViewInChildren(view, R.id.dateGroup);
                            if (dateGroup != null) {
                                i = R.id.dateIconTV;
                                if ((IconTextView) TravelHelper.findViewInChildren(view, R.id.dateIconTV) != null) {
                                    i = R.id.flightNumberBarrier;
                                    if ((Barrier) TravelHelper.findViewInChildren(view, R.id.flightNumberBarrier) != null) {
                                        i = R.id.flightNumberET;
                                        EditTextFrameLayout flightNumberField = (EditTextFrameLayout) TravelHelper
                                                .findViewInChildren(view, R.id.flightNumberET);
                                        if (flightNumberField != null) {
                                            i = R.id.flightNumberGroup;
                                            Group flightNumberGroup = (Group) TravelHelper.findViewInChildren(view,
                                                    R.id.flightNumberGroup);
                                            if (flightNumberGroup != null) {
                                                i = R.id.flightNumberIconTV;
                                                if ((IconTextView) TravelHelper.findViewInChildren(view,
                                                        R.id.flightNumberIconTV) != null) {
                                                    i = R.id.iconBarrier;
                                                    if ((Barrier) TravelHelper.findViewInChildren(view, R.id.iconBarrier) != null) {
                                                        i = R.id.recyclerViewInclude;
                                                        View listInclude = TravelHelper.findViewInChildren(view,
                                                                R.id.recyclerViewInclude);
                                                        if (listInclude != null) {
                                                            // An unchecked cast, so the include must be a
                                                            // StickyListHeadersRecyclerGridView or a
                                                            // ClassCastException is thrown.
                                                            StickyListHeadersRecyclerGridView listView = (StickyListHeadersRecyclerGridView) listInclude;
                                                            ScreenHandler listBinding = new ScreenHandler(listView, 24);
                                                            i = R.id.topBarInc;
                                                            View topBar = TravelHelper.findViewInChildren(view, R.id.topBarInc);
                                                            if (topBar != null) {
                                                                // Ids inside the top bar are tracked in j and
                                                                // resolved against the top bar's resources.
                                                                int j = R.id.backBtn;
                                                                IconTextView backButton = (IconTextView) TravelHelper
                                                                        .findViewInChildren(topBar, R.id.backBtn);
                                                                if (backButton != null) {
                                                                    j = R.id.validateBtn;
                                                                    TextViewStyleBase validateButton = (TextViewStyleBase) TravelHelper
                                                                            .findViewInChildren(topBar, R.id.validateBtn);
                                                                    if (validateButton != null) {
                                                                        j = R.id.waitingValidationBtn;
                                                                        WaitingButton waitingButton = (WaitingButton) TravelHelper
                                                                                .findViewInChildren(topBar, R.id.waitingValidationBtn);
                                                                        if (waitingButton != null) {
                                                                            FrameLayout topBarLayout = (FrameLayout) topBar;
                                                                            BrowserCallbacks topBarBinding = new BrowserCallbacks(
                                                                                    backButton, validateButton, waitingButton, 8);
                                                                            ConstraintLayout root = (ConstraintLayout) view;
                                                                            views = new AirportServiceFlags(root, airlineField,
                                                                                    airlineIcon, airlineImage, dateField, dateGroup,
                                                                                    flightNumberField, flightNumberGroup,
                                                                                    listBinding, topBarBinding);
                                                                            // The bindings stored in views are what
                                                                            // onViewCreated, updateSearchState and onDestroyView
                                                                            // read later.
                                                                            return root;
                                                                        }
                                                                    }
                                                                }
                                                                // Reached only when a child of the top bar is
                                                                // missing; j names that child.
                                                                throw new NullPointerException("Missing required view with ID: "
                                                                        .concat(topBar.getResources().getResourceName(j)));
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached for any missing view outside the top bar's children, including the top bar
        // itself, since i then holds R.id.topBarInc.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        selectedDate = null;
        if (imageWrapper != null) {
            imageWrapper.clearImage();
        }

        // If onDestroyView already ran, imageWrapper is null here and the image is not cleared
        // twice.
        imageWrapper = null;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropped so onViewCreated creates a fresh watcher for a recreated view instead of reusing
        // this one.
        textWatcher = null;
        if (imageWrapper != null) {
            imageWrapper.clearImage();
            imageWrapper = null;
        }
        if (maskingHelper != null) {
            maskingHelper.release();
            maskingHelper = null;
        }
        if (views != null) {
            ((WaitingButton) ((BrowserCallbacks) views.topBar).waitingButton).reset();
        }
        // Cleared last, after the waiting button reset that reads from it.
        views = null;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Relies on views having been set by onCreateView, which throws rather than returning
        // without bindings.
        super.onViewCreated(view, savedInstanceState);

        ((IconTextView) ((BrowserCallbacks) views.topBar).backButton)
                .setOnClickListener(new SearchFlightClickListener(this, 0));
        ((TextViewStyleBase) ((BrowserCallbacks) views.topBar).validateButton)
                .setText(hasLocalId ? R.string.Save : R.string.Search);
        ((TextViewStyleBase) ((BrowserCallbacks) views.topBar).validateButton).setEnabled(false);

        // The controller pairs a MultiTypeAdapter around the result handler with the list view
        // from the list binding, FlightViewModel and the activity.
        maskingHelper = new ListController(new MultiTypeAdapter(
                new SearchFlightResultHandler(this, 0), 3),
                (StickyListHeadersRecyclerGridView) ((ScreenHandler) views.listInclude).o,
                FlightViewModel.class,
                getActivity());
        maskingHelper.enabled = true;

        BaseRecyclerAdapter wrapperAdapter = (BaseRecyclerAdapter) maskingHelper.adapter;
        // The controller's adapter gets a data observer that refers back to the controller.
        wrapperAdapter.registerAdapterDataObserver(new ListAdapterObserver(maskingHelper, 1));

        // The airline icon text is shown and the image is hidden until the image callback set next
        // takes over.
        imageWrapper = new MultiWrapper(0.15F, 0.15F, (ImageViewWithCallBack) views.airlineImage);
        ((IconTextView) views.airlineIcon).setVisibility(View.VISIBLE);
        imageWrapper.setVisibility2(View.GONE);
        imageWrapper.setImageCallback(new MultiWrapper(this, 10));

        ((EditTextFrameLayout) views.airlineField).setOnClickListener(new SearchFlightClickListener(this, 1));
        if (textWatcher == null) {
            textWatcher = new SearchFlightTextWatcher(this, 0);
        }
        ((EditTextFrameLayout) views.airlineField).addTextWatcher(textWatcher);
        ((EditTextFrameLayout) views.airlineField).setCleanBtnOnClickListener(new SearchFlightClickListener(this, 2));
        ((EditTextFrameLayout) views.flightNumberField).setCleanBtnOnClickListener(new SearchFlightClickListener(this, 3));
        ((EditTextFrameLayout) views.flightNumberField).addTextWatcher(new SearchFlightTextWatcher(this, 1));

        RecyclerView recyclerView = (RecyclerView) maskingHelper.listView;
        util.AppUtils.setupRecyclerView(recyclerView, false, 1, getContext());
        recyclerView.setItemAnimator(null);
        // The result list starts hidden with item animations off.
        recyclerView.setVisibility(View.GONE);

        ((TextViewStyleBase) views.dateField).setOnClickListener(new SearchFlightClickListener(this, 4));
        ((WaitingButton) ((BrowserCallbacks) views.topBar).waitingButton).setWaitingTask(new ScreenHandler(this, 9));
        // Sets the initial state: with no IATA tag yet, the flight number and date groups are
        // hidden and the button is disabled.
        updateSearchState();
        ExecutorHub.execute(new ActionTask(this, 2));
    }

    @Override
    public final void handleLocationData(DialogResult data) {
        // Code 812 shows the result data as text in a message dialog; 811 or 88 closes the screen.
        if (data.matches(812)) {

            String mns = AppUtils.objectToString(data.data);
            SearchFlightResultDialog.showMessage(mns, false, getChildFragmentManager());
        } else if (data.matches(811, 88)) {
            dismissOrGoBack();
        }
    }

    public final void updateSearchState() {
        // Three cases. With no IATA tag, the flight number group is hidden and the button is
        // disabled. With a tag but an empty flight number, the group shows and the button stays
        // disabled. With both, the group shows and the button is enabled.
        if (AppUtils.isNullOrEmpty(((EditTextFrameLayout) views.airlineField).getTag(R.id.IATA_KEY))) {
            ((Group) views.flightNumberGroup).setVisibility(View.GONE);
            ((TextViewStyleBase) ((BrowserCallbacks) views.topBar).validateButton).setEnabled(false);
        } else if (AppUtils.isEmptyText(((EditTextFrameLayout) views.flightNumberField).getText())) {
            ((Group) views.flightNumberGroup).setVisibility(View.VISIBLE);
            ((TextViewStyleBase) ((BrowserCallbacks) views.topBar).validateButton).setEnabled(false);
        } else {
            ((Group) views.flightNumberGroup).setVisibility(View.VISIBLE);
            ((TextViewStyleBase) ((BrowserCallbacks) views.topBar).validateButton).setEnabled(true);
        }

        // The date group shows only when both the IATA code and the flight number are non-blank.
        // Example: tag "AF" with flight number "" hides it; "AF" with "1234" shows it.
        if (AppUtils.isBlank(getIataCode())
                || AppUtils.isBlank(((EditTextFrameLayout) views.flightNumberField).getText().toString())) {
            ((Group) views.dateGroup).setVisibility(View.GONE);
        } else {
            ((Group) views.dateGroup).setVisibility(View.VISIBLE);
        }
    }

    public final String getIataCode() {
        // The IATA code is the airline field's tag under R.id.IATA_KEY, as a string, or null when
        // no tag is set.
        Object obj = ((EditTextFrameLayout) views.airlineField).getTag(R.id.IATA_KEY);
        return obj != null ? obj.toString() : null;
    }
}
