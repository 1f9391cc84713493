/*
 * Displays a journal note row: icon text, an optional title header, the note text, and a delete
 * button. The row click and the delete click both go through ItemClickListener, which reads
 * noteDate, entryType and the local id from this holder when clicked, so bind must have run first.
 */
package app.journal6;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.journal.ui2.DialogLauncher;
import app.util.AppUtils;
import app.util.FontUtils;
import journal.TripJournalEntry;

import com.ceag.app.R;
import com.velbevik.view.component.IconTextView;

import java.time.OffsetDateTime;

public class NoteViewHolder2 extends JournalEntryViewHolder {
    public OffsetDateTime noteDate;
    public final TextView noteView;
    public final IconTextView iconView;
    public final ViewGroup headerLayout;
    public final TextView titleView;
    public final View deleteButton;

    public NoteViewHolder2(View view, DialogLauncher owner) {
        super(view);
        // Row click uses mode 1; the method is public and not final, so a subclass can attach a
        // different row listener.
        this.bindClick(view, owner);
        this.iconView = view.findViewById(R.id.iconSubjectIV);
        // The icon typeface is set once here rather than on every bind.
        this.iconView.setTypeface(FontUtils.getIconTypeface(view.getContext().getApplicationContext()));
        this.deleteButton = view.findViewById(R.id.deleteBtn);
        this.headerLayout = view.findViewById(R.id.headerLL);
        this.titleView = view.findViewById(R.id.titleTV);
        this.noteView = view.findViewById(R.id.noteTV);
        this.deleteButton.setOnClickListener(new ItemClickListener(this, owner, 0));
    }

    public void bindClick(View view, DialogLauncher owner) {
        view.setOnClickListener(new ItemClickListener(this, owner, 1));
    }

    @Override
    public final void bind(TripJournalEntry a_) {
        super.bind(a_);
        this.noteDate = a_.createdAt;
        this.iconView.setText(a_.extraText);
        String title = a_.poiName;
        AppUtils.setTextOrHide(this.titleView, title);
        // 8 is View.GONE and 0 is View.VISIBLE, so a blank title hides the whole header, not just
        // the title view.
        int n = AppUtils.isBlank(title) ? 8 : 0;
        this.headerLayout.setVisibility(n);
        AppUtils.setTextOrHide(this.noteView, a_.text);
        // The delete button shows only when the entry is selected and canEdit() is true; in every
        // other case it is GONE.
        if (!a_.selected) {
            this.deleteButton.setVisibility(View.GONE);
            return;
        }
        if (!this.canEdit()) {
            this.deleteButton.setVisibility(View.GONE);
            return;
        }
        this.deleteButton.setVisibility(View.VISIBLE);
    }
}
