/*
 * Relays LiveData updates into a JournalEditNoteDialog, with kind choosing the path. Kind 0 takes
 * a PoiLookupResult, stores its location as the dialog's entry and its poi as photoHelper, then
 * fills the name, note and time views. Any other kind passes a list of pictures to the dialog's
 * adapter. Both paths return early once the fragment is gone, so a late update does not touch
 * released views.
 */
package app.ui;

import android.view.View;

import androidx.lifecycle.Observer;

import app.guide.util.GuideDataUtils;
import app.trip.poi.PoiLookupResult;
import app.util.AppUtils;

import java.time.OffsetDateTime;
import java.util.ArrayList;

public final class ChangeObserver implements Observer {

    public final int kind;
    public final JournalEditNoteDialog owner;

    public ChangeObserver(JournalEditNoteDialog owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0: {
                PoiLookupResult s = (PoiLookupResult) value;
                JournalEditNoteDialog o = owner;

                if (GuideDataUtils.isFragmentGone(o)) {
                    return;
                }

                // A null result leaves the dialog as it was.
                if (s != null) {
                    o.entry = s.location;
                    o.photoHelper = s.poi;

                    // The name view stays hidden, as onViewCreated left it, unless the entry has a
                    // title.
                    if(!AppUtils.isBlank(o.entry.title)) {
                        o.poiNameText.setText(o.entry.title);
                        o.poiNameText.setVisibility(View.VISIBLE);
                    }

                    if(!AppUtils.isBlank(o.entry.note)) {
                        o.noteText.setText(o.entry.note);
                    }

                    // A missing creation time shows the current time, but entry.createdAt itself
                    // stays null here.
                    OffsetDateTime createdAt = o.entry.createdAt;
                    if(createdAt == null) {
                        createdAt = OffsetDateTime.now();
                    }

                    o.showTime(createdAt);
                }
                return;
            }
            default: {
                ArrayList lis = (ArrayList) value;
                JournalEditNoteDialog o2 = owner;
                if (GuideDataUtils.isFragmentGone(o2)) {
                    return;
                }

                // pictureAdapter is null before onViewCreated and after onDestroy, so the list is
                // dropped then.
                if(o2.pictureAdapter != null)
                    o2.pictureAdapter.submitList(lis, null);
            }
        }
    }
}
