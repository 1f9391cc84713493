/*
 * A full-screen dialog for editing one journal entry tied to a POI: its note, creation date and
 * time, and attached pictures. show3 passes the POI id and a start time as arguments.
 * onViewCreated wires the views, creates two cached view models for that POI id and starts both
 * loads, whose results reach ChangeObserver instances that fill entry and the picture list. The
 * pickers rewrite entry.createdAt, saving copies the note and posts an ActionTask, and onDestroy
 * releases and nulls every view, launcher and observer.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ceag.app.R;

import app.util.AppUtils;

import app.dialogs.IdCallback;
import app.dialogs.DialogFragmentBase;

import app.poi2.Poi;

import java.time.OffsetDateTime;

import app.support2.DateSetCallback;
import app.support2.AppUtils2;
import app.support2.TimeCallback;
import app.support2.TimesLoader;

import picker.SelectionState;

import app.photoviewer.FragmentHost;

import app.journal.ActionTask;
import app.journal.ValueChangeListener;
import app.viewmodel8.CachedViewModel;
import app.tasks.ClickDispatcher;
import app.flight.SearchFlightResultHandler;
import app.guide.util.GuideDataUtils;
import app.trip.poi.CityTaskFactory;
import app.trip.poi.CityTaskFactory2;
import app.list.adapter.MultiTypeAdapter;
import androidx.activity.result.ActivityResultLauncher;
import app.media.ExecutorHub;
import app.model2.TripStop;
import observers.ApiResult;

public class JournalEditNoteDialog extends DialogFragmentBase
        implements
        TimeCallback,
        DateSetCallback,
        IdCallback,
        View.OnClickListener,
        ValueChangeListener,
        FragmentHost
{
    /**
     * Built in onViewCreated with a kind 0 UriResultListener; released and nulled in onDestroy.
     */
    public SelectionState dialogHolder;
    /**
     * Null until the kind 0 observer delivers a result and again after onDestroy, so handlers
     * check it before use.
     */
    public TripStop entry;

    /**
     * Set in onCreate from the startDate argument.
     */
    public OffsetDateTime selectedTime;
    public MultiTypeAdapter pictureAdapter;
    public ChangeObserver noteObserver;
    public CityTaskFactory noteViewModel;
    public ChangeObserver timelineObserver;
    public CityTaskFactory2 timelineViewModel;

    public TextView dateText;
    public TextView timeText;
    public TextView poiNameText;
    public TextView noteText;

    public RecyclerView pictureList;
    public ActivityResultLauncher imagePicker;
    /**
     * Set only from the poi of the lookup result.
     */
    public Poi photoHelper;

    public JournalEditNoteDialog() {
        // The observers are made here, before any view exists, so they are ready when
        // onViewCreated creates the view models.
        noteObserver = new ChangeObserver(this, 0);
        timelineObserver = new ChangeObserver(this, 1);
    }

    @Override
    public final void onValueChanged(String key, boolean o) {
        // Tries the parent fragment first, then the activity; when neither implements
        // ValueChangeListener the change is dropped.
        if(getParentFragment() instanceof ValueChangeListener) {
            ((ValueChangeListener) getParentFragment()).onValueChanged(key, o);
        } else if(getActivity() instanceof ValueChangeListener) {
            ((ValueChangeListener) getActivity()).onValueChanged(key, o);
        }
    }

    @Override
    public final void onHostRequest() {
        // Reloads the picture list for the same POI id.
        bindTimeline();
    }

    @Override
    public final void onTimeSelected(OffsetDateTime offsetDateTime) {
        // Takes the date from the picked value and the hour and minute from the stored time. For
        // example, a picked value at 09:00 becomes 14:30 when the entry holds 14:30. Nothing
        // changes before the entry is loaded or once the dialog is gone.
        if(entry == null || GuideDataUtils.isFragmentGone(this))
            return;

        OffsetDateTime t = entry.createdAt;
        // keep the time of day already chosen
        if(t != null) {
            offsetDateTime = offsetDateTime.withHour(t.getHour()).withMinute(t.getMinute());
        }

        entry.setCreatedAt(offsetDateTime);
        showTime(offsetDateTime);
    }

    @Override
    public final void onIdReceived(int id) {
        // Id 0 launches imagePicker and id 1 the picker held by dialogHolder; other ids are
        // ignored.
        if(id == 0) {
            com.bumptech.glide.TripHelper.pickPhoto(imagePicker);
        } else if(id == 1) {
            SelectionState.launchPicker(dialogHolder, this);
        }
    }

    @Override
    public final void onDateSet(int year, int periode, int mois) {
        if(entry == null)
            return;

        if(GuideDataUtils.isFragmentGone(this))
            return;

        OffsetDateTime t = entry.createdAt;
        if (t == null) {
            t = OffsetDateTime.now();
        }

        // Sets the hour from periode and the minute from mois on the stored time, or on now when
        // none is stored, keeping its date. For example, periode 14 and mois 30 on a stored 09:05
        // give 14:30 on the same day.
        t = t.withHour(periode).withMinute(mois);
        entry.setCreatedAt(t);
        showTime(t);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();

        // A date click posts a TimesLoader to the callback thread, starting from the stored time;
        // clicks before the entry loads do nothing.
        if (id == R.id.dateTV && entry != null) {
            OffsetDateTime start = entry.createdAt;
            FragmentManager fragment = getChildFragmentManager();
            FragmentActivity activity = getActivity();

            // No loader is posted when GuideDataUtils reports the activity finished.
            if(GuideDataUtils.isActivityFinished(activity))
                return;

            ExecutorHub.postOnCallbackThread(new TimesLoader(activity, start, null, null, false, this, fragment));
        } else if (id == R.id.timeTV && entry != null) {
            // Seeds createdAt with now so the picker has an hour and minute to open at; this is
            // written straight into the entry, not through setCreatedAt.
            if(entry.createdAt == null)
                entry.createdAt = OffsetDateTime.now();

            AppUtils2.showTimePicker(-1, entry.createdAt.getHour(), entry.createdAt.getMinute(), this, getChildFragmentManager(), getContext());
        } else if (id == R.id.saveBtn) {
            if (entry == null)
                return;
            // The note is copied from the text field only on save, so typing alone never changes
            // entry.note.
            entry.note = noteText.getText().toString();
            // The save runs as an ActionTask with code 6 on the callback thread.
            ExecutorHub.postOnCallbackThread(new ActionTask(this, 6));
        } else if (id == R.id.backBtn) {
            dismiss();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads back the long that show3 stored under startDate.
        long start = GuideDataUtils.getLongExtra(getArguments(), "startDate");
        selectedTime = AppUtils2.epochToOffsetDateTime(start);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.journal_edit_note_dialog, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Each view or adapter is released through its helper before its field is nulled, so later
        // callbacks meet null and stop at their guards.
        AppUtils.clearListView(pictureList);
        pictureList = null;
        AppUtils.dismissIfPossible(pictureAdapter);
        pictureAdapter = null;
        noteText = null;
        entry = null;
        photoHelper = null;
        poiNameText = null;
        dateText = null;
        timeText = null;
        // The picker state and the launcher are released before their references are dropped.
        SelectionState.release(dialogHolder);
        dialogHolder = null;
        GuideDataUtils.unregisterLauncher(imagePicker);
        imagePicker = null;
        // Each observer is removed from its view model before both are nulled, so a result
        // arriving later is not delivered to this dialog.
        ApiResult.removeObserver(noteViewModel, noteObserver);
        noteViewModel = null;
        noteObserver = null;
        ApiResult.removeObserver(timelineViewModel, timelineObserver);
        timelineViewModel = null;
        timelineObserver = null;
    }

    @Override
    public final void onPositiveBtnClick(int kind, String s, Object o) {
        // Passes the kind to SelectionState; s and o are not used.
        SelectionState.handlePositiveClick(kind, dialogHolder, this);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.backBtn).setOnClickListener(this);
        dateText = view.findViewById(R.id.dateTV);
        timeText = view.findViewById(R.id.timeTV);

        dateText.setOnClickListener(this);
        timeText.setOnClickListener(this);

        poiNameText = view.findViewById(R.id.poiNameTV);
        // Hidden until a loaded entry has a title.
        poiNameText.setVisibility(View.GONE);

        // The add-picture button goes through a ClickDispatcher with code 13, not through onClick.
        view.findViewById(R.id.addAPictureBtn).setOnClickListener(new ClickDispatcher(this, 13));
        // Picture rows use a SearchFlightResultHandler with code 2, and the adapter is built with
        // 5.
        pictureAdapter = new MultiTypeAdapter(new SearchFlightResultHandler(this, 2), 5);
        pictureList = view.findViewById(R.id.pictureRV);

        // 6 dp is converted to pixels with the display metrics; SpacingDecoration mode 0 puts that
        // space to the right of each item.
        int spacing = (int) AppUtils.dpToPx(6, view.getResources().getDisplayMetrics());
        pictureList.addItemDecoration(new SpacingDecoration(spacing, 0), -1);
        pictureList.setAdapter(pictureAdapter);

        noteText = view.findViewById(R.id.noteET);
        view.findViewById(R.id.saveBtn).setOnClickListener(this);

        // The kind 0 listener handles a camera result and the kind 1 listener handles a picked
        // Uri.
        dialogHolder = new SelectionState(new UriResultListener(this, 0), this);
        imagePicker = GuideDataUtils.registerCallbackLauncher(new UriResultListener(this, 1), this);

        noteViewModel = (CityTaskFactory) CachedViewModel.create(noteObserver, CityTaskFactory.class, this);
        // Loads the entry for ID_POI_KEY, or -1 without arguments; the result arrives through
        // noteObserver.
        noteViewModel.requestRefresh(getArguments() != null ? getArguments().getInt("ID_POI_KEY", -1) : -1);

        // timelineViewModel must be assigned before bindTimeline, which calls requestRefresh on
        // it.
        timelineViewModel = (CityTaskFactory2)  CachedViewModel.create(timelineObserver, CityTaskFactory2.class, this);
        bindTimeline();
    }

    public final void showTime(OffsetDateTime parsed) {
        // A null time leaves both views as they were. This uses dateText and timeText, which exist
        // only between onViewCreated and onDestroy.
        if (parsed != null) {
            dateText.setText(parsed.format(AppUtils.getLongDateFormatter(getContext())));
            timeText.setText(parsed.format(AppUtils.getTimeFormatter(getContext())));

            dateText.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);
        }
    }

    public final void bindTimeline() {
        // Reads ID_POI_KEY again on each call, with -1 when there are no arguments; called from
        // onViewCreated and onHostRequest.
        timelineViewModel.requestRefresh(getArguments() != null ? getArguments().getInt("ID_POI_KEY", -1) : -1);
    }

    public static void show3(int poiId, OffsetDateTime startTime, FragmentManager manager) {
        // A dialog already shown under the class tag is dismissed first, so repeated calls leave a
        // single dialog.
        dismissByTag(manager, JournalEditNoteDialog.class.toString());
        JournalEditNoteDialog dialog = new JournalEditNoteDialog();
        dialog.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);

        Bundle args = new Bundle();
        args.putInt("ID_POI_KEY", poiId);
        args.putLong("startDate", app.time.TimeUtils.toEpochSeconds(startTime));
        dialog.setArguments(args);
        dialog.show(manager, JournalEditNoteDialog.class.toString());
    }
}
