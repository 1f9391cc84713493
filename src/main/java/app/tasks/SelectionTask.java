package app.tasks;

import android.content.ContentValues;

import androidx.fragment.app.Fragment;

import app.dravolia.BaseDravoLiaFragment;
import app.geofence.GeofenceBrowserFragment;
import app.guide.subjects.SubjectSelectionFragment;
import app.guide.util.GuideDataUtils;
import app.media.BasePlayer;
import app.subject.model.SelectableSubject;

/**
 * Selects or unselects one subject for the user: the subject's flipped flag is stored, then the
 * list of the screen that holds it and the dialog's own rows follow (the other subjects keep their
 * flags; loadSubjects is the All button's, which sets every one). The row that the dialog holds keeps its
 * old flag, so that its reloaded row differs from it and is redrawn. Kind 26 is the user's subject list of
 * a guide screen, kind 27 the list of all subjects of the geofence browser.
 */
public final class SelectionTask extends BasePlayer {
    public final SubjectSelectionFragment fragment;
    public final SelectableSubject subject;
    public final int kind;

    public SelectionTask(SubjectSelectionFragment fragment, SelectableSubject subject, int kind) {
        this.fragment = fragment;
        this.subject = subject;
        this.kind = kind;
    }

    @Override
    public final Object loadInBackground() {
        if (subject == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("ZISSELECTEDBYUSER", subject.selected ? 0 : 1);
        fragment.getDatabaseHelper().update("ZSUBJECT", "ZIDMTRIP = CAST(? AS INTEGER)", values,
                new String[]{String.valueOf(subject.subjectId)});
        return null;
    }

    @Override
    public final void onRelease(Object result) {
        if (GuideDataUtils.isFragmentGone(fragment)) {
            return;
        }
        Fragment parent = fragment.getParentFragment();
        if (kind == 26 && parent instanceof BaseDravoLiaFragment) {
            ((BaseDravoLiaFragment) parent).refreshList();
        } else if (kind == 27 && parent instanceof GeofenceBrowserFragment) {
            ((GeofenceBrowserFragment) parent).refreshList();
        }
        fragment.refresh();
    }
}
