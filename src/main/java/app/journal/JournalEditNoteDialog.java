/*
 * Lets the user edit one journal entry's note and its creation date and time in a full-screen
 * dialog. show2 puts the entry id in the arguments, and onCreate reads it back. onViewCreated
 * binds the views and asks an EntryLoader to load that id. The loaded entry arrives through the
 * SwitchObserver held in observer, which sets entry and fills the note, date and time. The date
 * and time callbacks then rewrite entry.createdAt, the save button posts an ActionTask unless the
 * note is blank, and onDestroy drops the view references and detaches observer from the loader.
 */
package app.journal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.dialogs.DialogFragmentBase;
import app.guide.util.GuideDataUtils;
import app.media.ExecutorHub;
import app.model2.TripStop;
import app.support2.AppUtils2;
import app.support2.DateSetCallback;
import app.support2.TimeCallback;
import app.support2.TimesLoader;
import app.util.AppUtils;
import app.viewmodel8.CachedViewModel;

import com.ceag.app.R;
import com.velbevik.view.component.police.BaseEditText;

import data.entry.EntryKey;
import data.entry.EntryLoader;

import java.time.OffsetDateTime;

public class JournalEditNoteDialog extends DialogFragmentBase implements TimeCallback, DateSetCallback, View.OnClickListener {

    public BaseEditText noteEditText;
    public TextView dateText;
    public TextView timeText;
    public TextView saveButton;

    public EntryLoader viewModel;
    /**
     * Kind 0 selects the SwitchObserver branch that casts its target back to this dialog and fills
     * it from the loaded entry.
     */
    public SwitchObserver observer = new SwitchObserver(this, 0);

    public String entryId;
    /**
     * Stays null until the loader first delivers; while it is null the date and time callbacks and
     * the date and time taps do nothing.
     */
    public TripStop entry;

    private static final String JOURNAL_ENTRY_ID = "journal_entry_id_local";

    /**
     * The same tag goes to dismissByTag and to show, so an earlier dialog under this class's tag
     * is dealt with before the new one is added.
     */
    public static void show2(FragmentManager fragmentManager, String entryId) {
        dismissByTag(fragmentManager, JournalEditNoteDialog.class.toString());
        JournalEditNoteDialog dialog = new JournalEditNoteDialog();
        dialog.setStyle(STYLE_NORMAL, R.style.Theme_Mtrip_Dialog_FullScreen);
        Bundle args = new Bundle();
        args.putString(JOURNAL_ENTRY_ID, entryId);
        dialog.setArguments(args);
        dialog.show(fragmentManager, JournalEditNoteDialog.class.toString());
    }

    @Override
    public void onTimeSelected(OffsetDateTime date) {
        if (entry == null || GuideDataUtils.isFragmentGone(this)) {
            return;
        }
        OffsetDateTime createdAt = entry.createdAt;
        OffsetDateTime offsetDate = date;
        if (createdAt != null) {
            offsetDate = date.withHour(createdAt.getHour()).withMinute(entry.createdAt.getMinute());
        }
        entry.setCreatedAt(offsetDate);
        updateDateTimeText(offsetDate);
    }

    @Override
    public void onDateSet(int pickerId, int hour, int minute) {
        if (entry != null && !GuideDataUtils.isFragmentGone(this)) {
            OffsetDateTime date = entry.createdAt != null ? entry.createdAt : OffsetDateTime.now();
            date = date.withHour(hour);
            date = date.withMinute(minute);
            entry.setCreatedAt(date);
            updateDateTimeText(date);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dateTV && entry != null) {
            OffsetDateTime time = entry.createdAt;
            FragmentManager fm = getChildFragmentManager();
            FragmentActivity activity = getActivity();

            if (!GuideDataUtils.isActivityFinished(activity)) {
                // The current createdAt, which may be null, goes with this dialog as the callback
                // to a TimesLoader run through ExecutorHub; nothing is posted when the activity is
                // finished.
                ExecutorHub.postOnCallbackThread(new TimesLoader(activity, time, null, null, false, this, fm));
            }
        } else if (id == R.id.timeTV && entry != null) {
            OffsetDateTime date = entry.createdAt;
            if (date == null) {
                date = OffsetDateTime.now();
            }

            int hour = date.getHour();
            int minutes = date.getMinute();
            // Opens the time picker at the entry's hour and minute, or at the current ones when
            // none is set, with this dialog as the callback.
            AppUtils2.showTimePicker(-1, hour, minutes, this, getChildFragmentManager(), getContext());
        } else if (id == R.id.saveBtn) {
            entry.note = noteEditText.getText().toString();
            // A blank note closes the dialog without posting the save task, so nothing is stored.
            if (AppUtils.isBlank(entry.note)) {
                dismiss();
            } else {
                ExecutorHub.postOnCallbackThread(new ActionTask(this, 0));
            }

        } else if (id == R.id.backBtn) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A missing argument leaves entryId as an empty string, which is then used as the load
        // key.
        entryId = GuideDataUtils.getStringOrDefault(JOURNAL_ENTRY_ID, "", args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.journal_edit_note_only_activity, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        saveButton = null;
        noteEditText = null;
        entry = null;
        dateText = null;
        timeText = null;

        // observer is cleared only together with a non-null viewModel, after it has been removed
        // from that loader.
        if (viewModel != null) {
            viewModel.removeObserver(observer);
            viewModel = null;
            observer = null;
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.backBtn).setOnClickListener(this);
        saveButton = view.findViewById(R.id.saveBtn);
        // Starts as Add; the observer switches it to Save once the loaded entry turns out not to
        // be new.
        saveButton.setText(R.string.Add);
        saveButton.setOnClickListener(this);
        dateText = view.findViewById(R.id.dateTV);
        timeText = view.findViewById(R.id.timeTV);
        noteEditText = view.findViewById(R.id.noteET);

        AppUtils.focusEditText(noteEditText);


        dateText.setOnClickListener(this);
        timeText.setOnClickListener(this);

        // The views are bound before the refresh is requested because the observer writes straight
        // into saveButton, noteEditText and the date and time texts.
        EntryLoader baseViewModel = (EntryLoader) CachedViewModel.create(observer, EntryLoader.class, this);
        viewModel = baseViewModel;
        EntryKey key = new EntryKey();
        key.key = entryId;
        baseViewModel.requestRefresh(key);
    }

    public final void updateDateTimeText(OffsetDateTime date) {
        // A null date leaves both texts and their visibility as they were.
        if (date != null) {
            String dateString = date.format(AppUtils.getLongDateFormatter(getContext()));
            dateText.setText(dateString);
            String timeString = date.format(AppUtils.getTimeFormatter(getContext()));
            timeText.setText(timeString);
            dateText.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);
        }
    }

}
