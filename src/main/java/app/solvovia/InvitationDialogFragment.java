/*
 * Shows a dialog listing flights with the people invited to each, and lets the user add or remove
 * people. onViewCreated builds a FlightAdapter over an empty list and starts observing the
 * presenter's LiveData. Edits go through addPersonToFlight or the person rows' delete handler;
 * each replaces the adapter's list with an updated copy and dispatches a DiffUtil result. The
 * editing flag is flipped by the edit button through setEditMode and read by every row during
 * binding, so changing it forces a full rebind. onDestroy drops view references and the formatters
 * that binding needs.
 */
package app.solvovia;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;

import com.ceag.app.R;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;
import com.velbevik.view.component.police.WaitingButton;

import contact.form.CreateContactDialog;
import contacts.PersonListDialog;
import app.dialogs.DialogFragmentBase;
import diff.ListDiffCallback;
import app.flight.FlightInfo;
import flights.PersonInfo;
import app.journal.SwitchObserver;
import app.media.BasePlayer;
import app.messages.ScreenHandler;
import app.morelist.MoreListLoadTask;
import app.util.Analytics2;
import app.util.AppUtils;
import app.webdialog.BackPressDialog;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedList;

public class InvitationDialogFragment extends DialogFragmentBase {
    public FlightAdapter adapter;
    public View backButton;
    /**
     * Read during binding by FlightAdapter and PersonAdapter to disable adding and to show delete
     * buttons.
     */
    public boolean editing;
    public TextView editButton;
    public DateTimeFormatter dateFormat;
    public StickyListHeadersRecyclerGridView recyclerView;
    public DateTimeFormatter timeFormat;
    public WaitingButton waitingButton;

    public final MoreListLoadTask presenter = new MoreListLoadTask(this, 1);

    public final SwitchObserver loadObserver = new SwitchObserver(this, 16);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here so they exist before any row is bound; cleared again in onDestroy.
        dateFormat = AppUtils.getLongDateTimeFormatter(this.getContext());
        timeFormat = AppUtils.getTimeFormatter(this.getContext());
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new BackPressDialog(this, getActivity(), getTheme(), 1);
        dialog.setCancelable(true);
        // Feature 1 is Window.FEATURE_NO_TITLE, and the transparent ColorDrawable removes the
        // default window background so only the layout's own background shows.
        dialog.getWindow().requestFeature(1);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.flight_alert_invitation_dialog, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Detaches the observer and releases the list and view references; with adapter null,
        // addPersonToFlight returns early afterwards.
        this.presenter.removeObserver(this.loadObserver);
        waitingButton = null;
        AppUtils.clearListView(recyclerView);
        recyclerView = null;
        AppUtils.dismissIfPossible(adapter);
        adapter = null;
        dateFormat = null;
        timeFormat = null;
        editButton = null;
        backButton = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.backButton = view.findViewById(R.id.backBtn);
        // Per DialogButtonListener, action 0 dismisses the dialog and action 1 toggles edit mode.
        this.backButton.setOnClickListener(new DialogButtonListener(this, 0));
        this.editButton = view.findViewById(R.id.editBtnTV);
        this.editButton.setVisibility(View.GONE);
        this.editButton.setOnClickListener(new DialogButtonListener(this, 1));
        this.recyclerView = view.findViewById(R.id.recyclerViewList);
        // The list starts empty.
        this.adapter = new FlightAdapter(this, new ArrayList());
        this.recyclerView.setAdapter(this.adapter);
        util.AppUtils.setupRecyclerView(this.recyclerView, false, 34, this.getContext());
        this.waitingButton = view.findViewById(R.id.waitingValidationBtn);
        this.waitingButton.setAutoEndLoading(false);
        this.waitingButton.setWaitingTask(new ScreenHandler(this, 26));
        // Passing true sets the initial button state without rebinding, since the adapter has no
        // rows yet.
        this.setEditMode(false, true);
        BasePlayer player = this.presenter;
        ((LiveData) player.backend).observe(this.getViewLifecycleOwner(), this.loadObserver);
        player.releaseAsync();
        Analytics2.trackScreen(this.getContext(), "flight invitation");
    }

    /**
     * Type 10 opens CreateContactDialog, type 101 opens the full-screen PersonListDialog, and any
     * other type does nothing; each first dismisses a dialog with the same tag and passes the
     * flight index as "parentPosition".
     */
    public final void showDialogFor(int parentPosition, int dialogType) {
        FragmentManager fm;
        if(dialogType == 10) {
            fm = this.getChildFragmentManager();
            DialogFragmentBase.dismissByTag(fm, CreateContactDialog.class.toString());
            CreateContactDialog dialog = new CreateContactDialog();
            Bundle args = new Bundle();
            args.putInt("parentPosition", parentPosition);
            dialog.setArguments(args);
            dialog.show(fm, CreateContactDialog.class.toString());
        }
        else if(dialogType == 101) {
            fm = this.getChildFragmentManager();
            DialogFragmentBase.dismissByTag(fm, PersonListDialog.class.toString());
            PersonListDialog dialog = new PersonListDialog();
            dialog.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);
            Bundle args = new Bundle();
            args.putInt("parentPosition", parentPosition);
            dialog.setArguments(args);
            dialog.show(fm, PersonListDialog.class.toString());
        }
    }

    public final void addPersonToFlight(int flightPosition, PersonInfo person) {
        // Ignores calls when no adapter exists, when the flight index is negative, or when the
        // person lacks a valid email.
        if(this.adapter == null || flightPosition <= -1 ||
                !AppUtils.isValidEmail(person.email)) {
            return;
        }

        FlightAdapter flightAdapter = this.adapter;
        ArrayList flights = FlightInfo.copyList(flightAdapter.flights);
        FlightInfo flight = (FlightInfo) AppUtils.getOrNull(flightPosition, flights);
        if(flight != null) {
            LinkedList persons = flight.persons;
            // contains relies on PersonInfo equality, so adding the same person twice keeps one
            // entry; a flight with two people grows to three only if the new person differs from
            // both.
            if(!persons.contains(person)) {
                persons.add(person);
            }
        }

        // The diff compares the adapter's current list with the updated copy, and the copy is
        // swapped in before dispatch so counts match; an out-of-range index leaves the copy as it
        // was and the diff still runs.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ListDiffCallback(flightAdapter.flights, flights));
        flightAdapter.flights = flights;
        diffResult.dispatchUpdatesTo(new AdapterListUpdateCallback(flightAdapter));
    }

    public final void setEditMode(boolean edit, boolean refresh) {
        FlightAdapter flightAdapter;
        // Edit mode makes the back button invisible, hides the waiting button and labels the edit
        // button "T"; leaving it restores both buttons and the edit icon string.
        if(edit) {
            this.editButton.setText("T");
            this.backButton.setVisibility(View.INVISIBLE);
            this.waitingButton.setVisibility(View.GONE);
        }
        else {
            this.waitingButton.setVisibility(View.VISIBLE);
            this.backButton.setVisibility(View.VISIBLE);
            this.editButton.setText(this.getString(R.string.edit_icon));
        }

        this.editing = edit;
        // With refresh true, only the buttons and flag change and no row is rebound.
        if(refresh) {
            return;
        }

        flightAdapter = this.adapter;
        if(flightAdapter != null) {
            // Passing the same list as old and new, with a callback reporting every content as
            // changed, makes every row rebind, so delete and add-person buttons follow the new
            // mode.
            DiffUtil.calculateDiff(new AlwaysDifferentDiffCallback(flightAdapter.flights, flightAdapter.flights)).dispatchUpdatesTo(new AdapterListUpdateCallback(flightAdapter));
        }
    }
}
