/*
 * Shows the date text of a journal separator entry; setItem casts its argument to
 * TripJournalEntry, so any other Identifiable type throws ClassCastException.
 */
package app.journal6;

import android.view.View;
import android.widget.TextView;

import app.list.Identifiable;
import app.ui.holder.ClickableViewHolder;
import journal.TripJournalEntry;

import com.ceag.app.R;

public final class SeparatorViewHolder extends ClickableViewHolder {
    public final TextView separatorView;

    public SeparatorViewHolder(View view) {
        super(view);
        this.separatorView = view.findViewById(R.id.separatorLL);
    }

    @Override
    public final void setItem(final Identifiable f_) {
        final TripJournalEntry a_ = (TripJournalEntry) f_;
        this.item = a_;
        this.separatorView.setText(a_.dateText);
    }
}
