/*
 * Adds a share button to journal rows. Subclasses decide through hasShareButton whether it is
 * used, and bind hides it while the entry is selected.
 */
package app.journal6;

import android.view.View;

import com.ceag.app.R;

import journal.TripJournalEntry;

public abstract class ShareableEntryViewHolder extends JournalEntryViewHolder {

    public final View shareButton;

    public ShareableEntryViewHolder(View itemView) {
        super(itemView);
        shareButton = itemView.findViewById(R.id.shareBtn);
        // hasShareButton runs here, before subclass fields are initialised, so overrides must not
        // read those fields.
        if (!hasShareButton() && shareButton != null) {
            shareButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void bind(TripJournalEntry item) {
        super.bind(item);

        if (hasShareButton() && shareButton != null) {
            shareButton.setVisibility(item.selected ? View.GONE : View.VISIBLE);
        }
    }

    public abstract boolean hasShareButton();

}
