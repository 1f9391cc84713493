package app.calendar.editor;

import android.content.ContentUris;
import android.database.Cursor;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ceag.app.R;
import com.velbevik.view.component.police.WaitingButton;

import java.util.ArrayList;

import app.dialogs.DialogFragmentBase;
import app.list.ActivityItem;
import app.ui.util.ClickDispatcher;
import app.ui3.CallbackDispatcher;

/**
 * The calendar import: the events of the device calendar picked in CalendarEventDialogFragment
 * ("_id") between "dtstart" and "dtend" (epoch millis), each checked to be added to the main trip as
 * an activity. The import button's task (CallbackDispatcher kind 23) posts the checked events.
 */
public final class EventEditorDialog extends DialogFragmentBase {

    /** The checked events: what the import sends. */
    public ArrayList<ActivityItem> activities = new ArrayList<>();
    public Geocoder geocoder;
    public RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_editor_dialog, container, false);
        geocoder = new Geocoder(requireContext());
        view.findViewById(R.id.closeBtn).setOnClickListener(new ClickDispatcher(this, 10));
        ((WaitingButton) view.findViewById(R.id.waitingImportBtn)).setWaitingTask(new CallbackDispatcher(this, 23));
        recyclerView = view.findViewById(R.id.eventsRV);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        Bundle arguments = requireArguments();
        ArrayList<ActivityItem> events = readEvents(arguments.getInt("_id"), arguments.getLong("dtstart"), arguments.getLong("dtend"));
        activities.addAll(events);
        recyclerView.setAdapter(new EventAdapter(events, activities));
        return view;
    }

    /** The calendar's event instances in the range, in start order; times in epoch seconds. */
    public final ArrayList<ActivityItem> readEvents(int calendarId, long startMillis, long endMillis) {
        ArrayList<ActivityItem> events = new ArrayList<>();
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, startMillis);
        ContentUris.appendId(builder, endMillis);
        String[] projection = {CalendarContract.Instances.EVENT_ID, CalendarContract.Instances.TITLE,
                CalendarContract.Instances.BEGIN, CalendarContract.Instances.END, CalendarContract.Instances.EVENT_TIMEZONE,
                CalendarContract.Instances.ALL_DAY, CalendarContract.Instances.EVENT_LOCATION, CalendarContract.Instances.DESCRIPTION};
        try (Cursor cursor = requireContext().getContentResolver().query(builder.build(), projection,
                CalendarContract.Instances.CALENDAR_ID + "=?", new String[]{String.valueOf(calendarId)},
                CalendarContract.Instances.BEGIN)) {
            while (cursor != null && cursor.moveToNext()) {
                ActivityItem event = new ActivityItem(cursor.getInt(0), 0);
                event.title = cursor.getString(1);
                event.updatedAt = cursor.getLong(2) / 1000;
                event.metadata = cursor.getLong(3) / 1000;
                event.subtitle = cursor.getString(4);
                event.selected = cursor.getInt(5) == 1;
                // The upload reads description as the address and imageUrl as the comment.
                event.description = cursor.getString(6);
                event.imageUrl = cursor.getString(7);
                event.checked = true;
                events.add(event);
            }
        }
        return events;
    }

    /** One row an event: its title and start; a tap checks or unchecks it for the import. */
    static final class EventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final ArrayList<ActivityItem> events;
        final ArrayList<ActivityItem> checked;

        EventAdapter(ArrayList<ActivityItem> events, ArrayList<ActivityItem> checked) {
            this.events = events;
            this.checked = checked;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ActivityItem event = events.get(position);
            CheckedTextView row = (CheckedTextView) holder.itemView;
            row.setText(event.title);
            row.setChecked(event.checked);
            row.setOnClickListener(v -> {
                event.checked = !event.checked;
                row.setChecked(event.checked);
                if (event.checked) {
                    checked.add(event);
                } else {
                    checked.remove(event);
                }
            });
        }

        @Override
        public int getItemCount() {
            return events.size();
        }
    }
}
