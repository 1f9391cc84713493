/*
 * Binds a journal photo entry: it stores the share ids and picture name for PhotoActionListener
 * and loads the picture from the entry's presigned URL. The image holder's MultiWrapper receives
 * imageTagCallback in the constructor and again on each bind. clearImage resets that same wrapper
 * to a placeholder. Row, delete and share clicks use actions 0, 1 and 2.
 */
package app.journal6;

import android.view.View;

import app.database.MultiWrapper;
import app.journal.ui2.DialogLauncher;
import app.photoviewer.WaitingTask;
import app.ui.dispatch.TaggedHandler;

import com.ceag.app.R;
import com.velbevik.view.component.ImageViewWithCallBack;

import androidx.core.content.ContextCompat;

import images.ImageHolder;

import journal.TripJournalEntry;

public class PhotoViewHolder extends ShareableEntryViewHolder {
    public final ImageHolder imageHolder;
    public String imageFileName;
    public int journalIdShare;
    public int entryIdShare;
    public final TaggedHandler imageCallback = new TaggedHandler(this, 23);
    public final WaitingTask imageTagCallback = new WaitingTask(this, 3);
    public final View deleteButton;
    public final int placeholderColor;

    public PhotoViewHolder(View view, DialogLauncher host) {
        super(view);
        placeholderColor = ContextCompat.getColor(view.getContext(), R.color.darkGreyColor);
        view.setOnClickListener(new PhotoActionListener(this, host, 0));
        imageHolder = new ImageHolder(view);
        MultiWrapper tag = (MultiWrapper) imageHolder.wrapper;
        tag.setImageCallback(imageTagCallback);
        deleteButton = view.findViewById(R.id.deleteBtn);
        deleteButton.setOnClickListener(new PhotoActionListener(this, host, 1));
        shareButton.setOnClickListener(new PhotoActionListener(this, host, 2));
    }

    @Override
    public void bind(TripJournalEntry item) {
        super.bind(item);
        journalIdShare = item.journalIdShare;
        entryIdShare = item.idShare;
        imageFileName = item.imageFileName;

        ImageHolder tag = imageHolder;
        MultiWrapper imageWrapper = (MultiWrapper) tag.wrapper;
        ImageViewWithCallBack image = (ImageViewWithCallBack) imageWrapper.target;
        // The recycled image view's tag is cleared and the callback reattached before loading, so
        // no tag from the previous row remains.
        image.setTag(null);
        imageWrapper.setImageCallback(imageTagCallback);
        final String presignedUrl = item.presignedUrl;
        tag.load(imageFileName, presignedUrl, item.selected && !canEdit());

        final int visibility = item.selected && canEdit() ? View.VISIBLE : View.GONE;
        deleteButton.setVisibility(visibility);
    }

    @Override
    public boolean hasShareButton() {
        return !(this instanceof VideoViewHolder);
    }

    public void clearImage() {
        // Drops the bitmap but keeps the image visible, with the dark grey placeholder as its
        // background.
        final ImageHolder tag = imageHolder;
        MultiWrapper wrapper = (MultiWrapper) tag.wrapper;
        wrapper.clearBitmap();
        tag.setVisibility(View.VISIBLE);
        ImageViewWithCallBack target = (ImageViewWithCallBack) wrapper.target;
        target.setBackgroundColor(placeholderColor);
    }

}
