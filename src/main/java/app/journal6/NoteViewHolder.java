/*
 * Binds a journal note with text and an optional picture, on top of the shared entry and
 * share-button logic. NoteActionListener receives action 0 for the row, 1 for delete and 2 for
 * share, and reads the text and imageFileName that bind stored.
 */
package app.journal6;

import android.view.View;
import android.widget.TextView;

import app.journal.ui2.DialogLauncher;
import app.remote.ApiEndpoints;
import app.remote.ImageUrls;
import app.util.AppUtils;

import com.ceag.app.R;

import images.ImageHolder;

import journal.TripJournalEntry;

public final class NoteViewHolder extends ShareableEntryViewHolder {

    public final ImageHolder imageHolder;
    public final TextView noteView;
    public final int userId;
    public final View deleteButton;
    public String text;
    public String imageFileName;

    public NoteViewHolder(View view, DialogLauncher host) {
        super(view);
        // The fragment's screenMode is taken once, at construction, as the user id for picture
        // URLs.
        userId = host.fragment.screenMode;
        view.setOnClickListener(new NoteActionListener(this, host, 0));
        imageHolder = new ImageHolder(view);
        noteView = view.findViewById(R.id.noteTV);
        deleteButton = view.findViewById(R.id.deleteBtn);
        deleteButton.setOnClickListener(new NoteActionListener(this, host, 1));
        shareButton.setOnClickListener(new NoteActionListener(this, host, 2));
    }

    @Override
    public void bind(TripJournalEntry item) {
        super.bind(item);
        imageFileName = item.imageFileName;
        text = item.text;

        final String presignedUrl;
        final int id = userId;
        // Without a user id of at least 1, no URL is built. Otherwise the id and file name are
        // formatted with the US locale into the journal picture URL, so the digits are not
        // localised.
        if (id < 1) {
            presignedUrl = null;
        } else {
            presignedUrl = ApiEndpoints.url(String.format(ImageUrls.usLocale, "https://%s/user_pictures/%d/journal/%s",
                    "shard1.cdn.example", Integer.valueOf(id), imageFileName));
        }

        final boolean selected = item.selected;
        boolean enabled = false;
        if (selected && !canEdit()) {
            enabled = true;
        }
        imageHolder.load(imageFileName, presignedUrl, enabled);

        AppUtils.setTextOrHide(noteView, item.text);

        // Delete is offered only while the entry is selected and editable.
        final int visibility = selected && canEdit() ? View.VISIBLE : View.GONE;
        deleteButton.setVisibility(visibility);
    }

    @Override
    public final boolean hasShareButton() {
        return true;
    }

}
