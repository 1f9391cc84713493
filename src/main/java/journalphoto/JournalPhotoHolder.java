package journalphoto;

import android.view.View;

import app.list.ItemContext;
import app.ui.holder.ClickableViewHolder;

import com.ceag.app.R;

import journal.JournalEntry;

/**
 * A picture of the journal note being edited; a tap hands its entry to the list's ItemContext.
 */
public final class JournalPhotoHolder extends ClickableViewHolder {
    public final Binding binding;
    public JournalEntry entry;

    public JournalPhotoHolder(View view, ItemContext itemContext) {
        super(view);
        this.binding = new Binding(view);
        view.setOnClickListener(v -> itemContext.onItemClicked(entry));
    }

    /**
     * The views of the picture row.
     */
    public static final class Binding {
        public final View root;
        public final View photoView;

        public Binding(View root) {
            this.root = root;
            this.photoView = root.findViewById(R.id.photoIV);
        }
    }
}
