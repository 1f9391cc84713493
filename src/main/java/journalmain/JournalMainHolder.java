package journalmain;

import android.view.View;
import android.widget.TextView;

import app.image.ImageRef;
import app.imagemenu.ImageLoader;
import app.journal4.JournalMainResultListener;
import app.journal5.JournalItem;
import app.trip.order.MultiActionClickListener;
import app.ui.holder.ClickableViewHolder;

import com.ceag.app.R;
import com.velbevik.view.component.ImageViewWithCallBack;

/**
 * A row of the journals list: the journal's picture, name, dates and its check-in, note and
 * picture counts. A tap opens the journal; in edit mode (the item selected) its delete button
 * shows, which deletes the journal.
 */
public final class JournalMainHolder extends ClickableViewHolder {
    public final ImageViewWithCallBack pictureView;
    public final TextView nameView;
    public final TextView dateView;
    public final TextView checkInCountView;
    public final TextView noteCountView;
    public final TextView pictureCountView;
    public final View deleteButton;

    public JournalMainHolder(View view, JournalMainResultListener listener) {
        super(view, listener);
        pictureView = view.findViewById(R.id.journalPictureIV);
        nameView = view.findViewById(R.id.journalNameTV);
        dateView = view.findViewById(R.id.journalDateTV);
        checkInCountView = view.findViewById(R.id.journalCheckInCountTV);
        noteCountView = view.findViewById(R.id.journalNoteCountTV);
        pictureCountView = view.findViewById(R.id.journalPictureCountTV);
        deleteButton = view.findViewById(R.id.journalDeleteBtn);
        deleteButton.setOnClickListener(new MultiActionClickListener(this, listener, 4));
    }

    public void bind(JournalItem journal) {
        this.item = journal;
        nameView.setText(journal.name);
        dateView.setText(journal.dateRange);
        checkInCountView.setText(journal.checkInCount);
        noteCountView.setText(journal.noteCount);
        pictureCountView.setText(journal.pictureCount);
        deleteButton.setVisibility(journal.selected ? View.VISIBLE : View.GONE);
        ImageRef picture = journal.picture;
        if (ImageRef.isValid(picture)) {
            ImageLoader.loadFile(picture.fileName, picture.url, picture.directory,
                    com.bumptech.glide.Priority.NORMAL, pictureView);
        } else {
            pictureView.setImageDrawable(null);
        }
    }
}
