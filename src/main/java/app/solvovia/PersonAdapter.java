/*
 * Binds the people invited to one flight into rows of a nested list, one PersonAdapter per flight
 * card. FlightAdapter sets persons and flightPosition on each bind, and rows read the fragment's
 * editing flag to show or hide their delete button.
 */
package app.solvovia;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ceag.app.R;

import flights.PersonInfo;
import app.guide.util.GuideDataUtils;
import util.AppUtils;

import java.util.LinkedList;

public final class PersonAdapter extends RecyclerView.Adapter {
    public int flightPosition;
    public final InvitationDialogFragment fragment;
    public LinkedList persons;

    public PersonAdapter(InvitationDialogFragment fragment, LinkedList persons) {
        super();
        // Stays -1 until FlightAdapter binds the card, so a delete before then finds no flight.
        this.flightPosition = -1;
        this.fragment = fragment;
        this.persons = persons;
    }

    @Override
    public final int getItemCount() {
        int count;
        if(this.persons != null) {
            count = this.persons.size();
        }
        else {
            count = 0;
        }

        return count;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PersonViewHolder holder = (PersonViewHolder) viewHolder;
        LinkedList persons = this.persons;
        PersonInfo person = null;
        if(persons != null) {
            person = (PersonInfo) this.persons.get(position);
        }

        // A null entry returns early, leaving the recycled row with whatever it showed before.
        if(person == null) {
            holder.getClass();
            return;
        }

        holder.personPosition = position;
        String email = AppUtils.nullToDefault(person.email, "");
        holder.emailText.setText(email);
        // The status view is enabled only when the status equals "accepted", ignoring case.
        holder.statusText.setEnabled("accepted".equalsIgnoreCase(person.status));
        // Both names non-blank gives "first last"; otherwise the first name if non-blank, else the
        // last name or empty text. For "Ana" with a blank last name the row shows "Ana".
        if(AppUtils.isBlank(person.first_name) || AppUtils.isBlank(person.last_name)) {
            if(!AppUtils.isBlank(person.first_name)) {
                holder.nameText.setText(AppUtils.nullToDefault(person.first_name, ""));
            }
            else {
                holder.nameText.setText(AppUtils.nullToDefault(person.last_name, ""));
            }
        }
        else {
            holder.nameText.setText(AppUtils.nullToDefault(person.first_name, "") + " " + AppUtils.nullToDefault(person.last_name, ""));
        }

        // 8 is View.GONE and 0 is View.VISIBLE, so delete buttons appear only in edit mode.
        int visibility = 8;
        if(holder.adapter.fragment.editing) {
            visibility = 0;
        }
        holder.deleteButton.setVisibility(visibility);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PersonViewHolder(this, GuideDataUtils.inflateLayoutInGroup(parent, R.layout.flight_alert_person_holder));
    }
}
