/*
 * Looks up and keeps the views of one flight card and wires its nested person list and add-person
 * button. The constructor gives each card its own PersonAdapter, which starts empty.
 * FlightAdapter's bind fills that adapter through a diff. The click handler opens the add-person
 * dialog for the flight last bound here, read from parentPosition.
 */
package app.solvovia;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ceag.app.R;
import com.velbevik.view.adapter.decorator.UtilsRecyclerView;

import app.dialogs.DialogFragmentBase;
import invite.AddPersonDialog;
import app.ui.SpacingDecoration;
import app.util.AppUtils;
import app.util.FontUtils;

import java.util.LinkedList;

public final class FlightViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final FlightAdapter adapter;
    public final View addPersonButton;
    public final TextView arrivalCodeTitle;
    public final TextView arrivalText;
    public final TextView arrivalTimeText;
    public final TextView dateText;
    public final TextView departureCodeTitle;
    public final TextView departureText;
    public final TextView departureTimeText;
    public final TextView durationText;
    public final TextView durationTitle;
    public final TextView iconText;
    public final TextView jetLagText;
    public final ImageView logoImage;
    /**
     * Set on every bind; holds the flight index that the add-person dialog targets.
     */
    public int parentPosition;
    public final PersonAdapter personAdapter;
    public final TextView transportNumberText;

    public FlightViewHolder(FlightAdapter flightAdapter, View view) {
        super(view);
        this.adapter = flightAdapter;
        this.departureText = view.findViewById(R.id.departureTV);
        this.arrivalText = view.findViewById(R.id.arrivalTV);
        Context context = view.getContext();
        this.dateText = view.findViewById(R.id.dateTV);
        this.iconText = view.findViewById(R.id.iconSubject1ITV);
        // The icon view uses the icon typeface so the code from getVehicleIconCode set on bind is
        // drawn in it.
        this.iconText.setTypeface(FontUtils.getIconTypeface(context));
        this.logoImage = view.findViewById(R.id.headerTransportLogoIV);
        this.transportNumberText = view.findViewById(R.id.transportNumberValueTV);
        RecyclerView recyclerView = view.findViewById(R.id.personListRV);
        Context context1 = flightAdapter.fragment.getContext();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new UtilsRecyclerView.SpeedyLinearLayoutManager(context1));
        // Person rows are separated by a spacing decoration of 1 dp converted to pixels for this
        // screen's density.
        int pxValue = (int) app.util.AppUtils.dpToPx(1, view.getResources().getDisplayMetrics());
        recyclerView.addItemDecoration(new SpacingDecoration(pxValue, 2), -1);
        LinkedList persons = new LinkedList();
        InvitationDialogFragment fragment = flightAdapter.fragment;
        // Each card owns a separate PersonAdapter tied to the same fragment, so edit mode and
        // deletes reach the fragment's flight adapter.
        this.personAdapter = new PersonAdapter(fragment, persons);
        recyclerView.setAdapter(this.personAdapter);
        this.addPersonButton = view.findViewById(R.id.addPersonLL);
        this.addPersonButton.setOnClickListener(this);
        this.durationText = view.findViewById(R.id.transportDurationTV);
        this.durationTitle = view.findViewById(R.id.durationTitleTV);
        this.departureCodeTitle = view.findViewById(R.id.codeDepartureTitleTV);
        this.arrivalCodeTitle = view.findViewById(R.id.codeArrivalTitleTV);
        this.departureTimeText = view.findViewById(R.id.timeDepartureTV);
        this.arrivalTimeText = view.findViewById(R.id.timeArrivalTV);
        this.jetLagText = view.findViewById(R.id.jetLagCountTV);
    }

    @Override
    public final void onClick(View view) {
        // Any open add-person dialog is dismissed by its tag before a new one is shown, so at most
        // one is open in the child fragment manager; the flight index travels in the
        // "parentPosition" argument.
        if (view.getId() == R.id.addPersonLL) {
            int position = this.parentPosition;
            FragmentManager fragmentManager = adapter.fragment.getChildFragmentManager();
            DialogFragmentBase.dismissByTag(fragmentManager, AddPersonDialog.class.toString());
            AddPersonDialog dialog = new AddPersonDialog();
            dialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
            Bundle arguments = new Bundle();
            arguments.putInt("parentPosition", position);
            dialog.setArguments(arguments);
            dialog.show(fragmentManager, AddPersonDialog.class.toString());
        }
    }
}
