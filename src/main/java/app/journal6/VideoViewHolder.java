/*
 * Adapts the photo row for video entries: it keeps the entry's video file name, shows a play icon
 * whose enabled state follows selection and edit rights, and routes row clicks to
 * EntryClickListener mode 1.
 */
package app.journal6;

import android.view.View;

import app.database.MultiWrapper;
import images.ImageHolder;
import app.journal.ui2.DialogLauncher;
import journal.TripJournalEntry;

import com.ceag.app.R;
import com.velbevik.view.component.ImageViewWithCallBack;

public final class VideoViewHolder extends PhotoViewHolder {
    public String videoFileName;
    public final View playIcon;

    public VideoViewHolder(View view, DialogLauncher owner) {
        super(view, owner);
        this.playIcon = view.findViewById(R.id.videoIconPlayTV);
        // Set after the superclass constructor, so it replaces any row listener attached there.
        view.setOnClickListener(new EntryClickListener(this, owner, 1));
    }

    @Override
    public final void clearImage() {
        ImageHolder p = this.imageHolder;
        ((MultiWrapper) p.wrapper).clearBitmap();
        p.setVisibility(View.VISIBLE);
        ((ImageViewWithCallBack) ((MultiWrapper) p.wrapper).target).setBackgroundColor(-1);
    }

    @Override
    public final void bind(TripJournalEntry a_) {
        super.bind(a_);
        this.videoFileName = a_.videoFileName;
        // Same as !selected || canEdit(): the play icon is disabled only for a selected entry that
        // cannot be edited.
        boolean bl = !a_.selected || a_.selected && this.canEdit();
        this.playIcon.setEnabled(bl);
    }
}
