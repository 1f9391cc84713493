/*
 * Edits a note's text and timestamp in a dialog. onCreate reads the picture key and journal flag
 * from the arguments. onViewCreated binds the views and starts a CachedViewModel loader keyed by
 * either a string or an int, with loadCallback as its observer. Taps on the date or time labels
 * open pickers; their callbacks rewrite noteModel.updatedAt and then refresh the labels through
 * updateTimeLabels. Save posts the journal id, date and note text to a parent JournalFragment
 * through a BoundTask, then dismisses. onDestroy detaches loadCallback from the loader and drops
 * every view and model reference.
 */
package app.journal.note;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.dialogs.DialogFragmentBase;
import app.guide.util.GuideDataUtils;
import app.dialog2.JournalFragment;
import app.loader2.StringLoader;
import app.loader2.IntLoader;
import app.media.ExecutorHub;
import app.poi2.PictureRecord;
import app.support2.AppUtils2;
import app.support2.DateSetCallback;
import app.support2.TimeCallback;
import app.support2.TimesLoader;
import app.ui.fragments.FragmentLiveDataObserver;
import app.util.AppUtils;
import app.util.BoundTask;
import app.viewmodel8.CachedViewModel;

import com.ceag.app.R;
import com.velbevik.view.component.police.BaseEditText;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

public class EditNoteDialog extends DialogFragmentBase
        implements TimeCallback, DateSetCallback, View.OnClickListener {
    
    public TextView         dateView;
    public TextView         timeView;
    public BaseEditText     noteEditText;
    public CachedViewModel loader;
    
    /**
     * Every picker and save path checks this for null first, so nothing is edited or saved while
     * it is unset.
     */
    public PictureRecord noteModel;
    /**
     * Both values come from the arguments in onCreate; with no arguments they stay at 0 and false,
     * and the int loader is used.
     */
    public int                 picturePk;
    public boolean             isJournalPicture;
    
    public FragmentLiveDataObserver loadCallback = new FragmentLiveDataObserver(this, 12);
    
    /**
     * Takes the calendar day from the picked value and keeps the stored hour and minute. For
     * example, a stored time of 10:30 with a pick of 5 March 08:00 becomes 5 March 10:30. A null
     * stored time takes the pick unchanged, and a null pick leaves the model as it is and only
     * redraws the current time.
     */
    @Override public final void onTimeSelected(OffsetDateTime selected) {
        if (noteModel == null) return;
        
        OffsetDateTime time = noteModel.updatedAt;
        if (time == null) {
            if (selected != null) {
                noteModel.updatedAt = selected;
            }
        } else if (selected == null) {
            selected = time;
        } else {
            selected = selected.withHour(time.getHour()).withMinute(time.getMinute());
            noteModel.updatedAt = selected;
        }
        // If both the stored value and the pick are null, this passes null and hides both labels.
        updateTimeLabels(selected);
    }
    
    /**
     * requestCode is ignored. The hour and minute replace those of the stored timestamp and keep
     * its date, and nothing happens once the fragment is gone.
     */
    @Override public final void onDateSet(int requestCode, int hour, int minute) {
        if (noteModel == null || GuideDataUtils.isFragmentGone(this)) return;
        
        OffsetDateTime time = noteModel.getUpdatedAt();
        time = time.withHour(hour).withMinute(minute);
        noteModel.updatedAt = time;
        updateTimeLabels(time);
    }
    
    @Override public final void onClick(View v) {
        int id = v.getId();
        // Tapping the date label posts a TimesLoader that opens from the current timestamp and
        // reports back to this dialog. It is skipped when the activity is already finishing.
        if (id == R.id.dateTV && noteModel != null) {
            OffsetDateTime time = noteModel.getUpdatedAt();
            FragmentManager ft = getChildFragmentManager();
            FragmentActivity activity = getActivity();
            if (!GuideDataUtils.isActivityFinished(activity)) {
                ExecutorHub.postOnCallbackThread(
                        new TimesLoader(activity, time, null, null, false, this, ft));
            }
        } else if (id == R.id.timeTV && noteModel != null) {
            OffsetDateTime time = noteModel.getUpdatedAt();
            // Opens the time picker pre-set to the stored hour and minute, using -1 as the request
            // code.
            AppUtils2.showTimePicker(-1, time.getHour(), time.getMinute(),
                    this, getChildFragmentManager(), getContext());
            
        } else if (id == R.id.saveBtn) {
            // The note is saved only when the parent is a JournalFragment, but the dialog is
            // dismissed in every case, even when noteModel is null.
            if (noteModel != null) {
                if (getParentFragment() instanceof JournalFragment) {
                    JournalFragment callback = (JournalFragment) getParentFragment();
                    // The journal id is the KY_DATA argument for journal pictures, or "" when it
                    // is missing; for other pictures it is always "".
                    String journalID = isJournalPicture ? GuideDataUtils.getStringOrDefault(
                            "KY_DATA", "", getArguments()) : "";
                    String note = AppUtils.objectToString(noteEditText.getText());
                    OffsetDateTime date = noteModel.getUpdatedAt();
                    
                    ExecutorHub.postOnCallbackThread(new BoundTask(callback, journalID, date, note, 9));
                } else {
                    getActivity();
                }
            }
            dismiss();
        } else if (id == R.id.backBtn) {
            dismiss();
        }
    }
    
    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle data = getArguments();
        if (data != null) {
            isJournalPicture = data.getBoolean("is_journal_picture");
            picturePk = data.getInt("picturePk");
        }
    }
    
    @Override public final View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.edit_your_note_activity, container, false);
    }
    
    @Override public final void onDestroy() {
        super.onDestroy();
        
        this.noteEditText = null;
        this.noteModel = null;
        this.dateView = null;
        this.timeView = null;
        
        // Removes the observer before dropping the loader, so the loader keeps no reference to
        // this destroyed fragment.
        if (loader != null) {
            loader.removeObserver(loadCallback);
            this.loader = null;
        }
        this.loadCallback = null;
    }
    
    @Override public final void onViewCreated(
            View view, Bundle savedInstanceState) {
        
        super.onViewCreated(view, savedInstanceState);
        
        // The views are looked up and stored before the loader is started, so anything that
        // touches them afterwards finds them set.
        view.findViewById(R.id.backBtn).setOnClickListener(this);
        view.findViewById(R.id.saveBtn).setOnClickListener(this);
        
        this.dateView = view.findViewById(R.id.dateTV);
        this.timeView = view.findViewById(R.id.timeTV);
        this.noteEditText = view.findViewById(R.id.noteET);
        
        AppUtils.focusEditText(noteEditText);
        
        dateView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        
        // Journal pictures load by the string KY_DATA argument, with "" when it is absent. Other
        // pictures load by the int picturePk.
        if (isJournalPicture) {
            this.loader = CachedViewModel.create(loadCallback, StringLoader.class, this);
            String pk = isJournalPicture ? GuideDataUtils.getStringOrDefault(
                    "KY_DATA", "", getArguments()) : "";
            this.loader.requestRefresh(pk);
        } else {
            this.loader = CachedViewModel.create(loadCallback, IntLoader.class, this);
            this.loader.requestRefresh(picturePk);
        }
    }
    
    /**
     * A null date hides both labels. Otherwise the date is formatted with the long date formatter
     * and the time formatter for the current context, and both labels are shown.
     */
    public final void updateTimeLabels(OffsetDateTime date) {
        boolean noDate = date == null;
        if (noDate) {
            this.dateView.setVisibility(View.GONE);
            this.timeView.setVisibility(View.GONE);
        } else {
            DateTimeFormatter formatter = AppUtils.getLongDateFormatter(getContext());
            String dateText = date.format(formatter);
            formatter = AppUtils.getTimeFormatter(getContext());
            String timeText = date.format(formatter);
            this.dateView.setText(dateText);
            this.timeView.setText(timeText);
            this.dateView.setVisibility(View.VISIBLE);
            this.timeView.setVisibility(View.VISIBLE);
        }
    }
}
