/*
 * Maps each journal entry to a view holder and layout by the entry's typeCode, then fills that
 * holder with the entry. getItemViewType reads typeCode from the item at a position. createHolder
 * picks the holder class and layout for that code. onBindViewHolder works out the code again and
 * casts the holder to the class createHolder made for it. Two if-chains decide the type, and both
 * must list the same codes, or a bind cast fails or a row gets no holder. Every holder except the
 * separator also receives the helper as a DialogLauncher.
 */
package journal2;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.guide.util.GuideDataUtils;
import app.journal.ui2.DialogLauncher;
import app.journal6.NoteViewHolder;
import app.journal6.NoteViewHolder2;
import app.journal6.PhotoViewHolder;
import app.journal6.PlainEntryViewHolder;
import app.journal6.SeparatorViewHolder;
import app.journal6.TitleViewHolder;
import app.journal6.VideoViewHolder;
import app.recycler.BaseRecyclerAdapter;

import com.ceag.app.R;

import journal.TripJournalEntry;

public final class JournalAdapter extends BaseRecyclerAdapter {

    @Override
    public int getItemViewType(int position) {
        final TripJournalEntry item = (TripJournalEntry) getItemAt(position);
        // A missing item gives -1. No branch in createHolder or onBindViewHolder matches -1, so
        // such a row gets no holder and no binding.
        if (item == null) {
            return -1;
        }
        return item.typeCode;
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType, Object helper) {
        RecyclerView.ViewHolder generatedViewHolder = null;
        // The helper is cast before any branch runs. A helper of another type throws
        // ClassCastException even for the separator, which never uses it.
        final DialogLauncher helper0 = (DialogLauncher) helper;
        if (viewType == 0) {
            generatedViewHolder = new SeparatorViewHolder(GuideDataUtils.inflate(parent, R.layout.add_item_to_travel_header_holder));
        } else if (viewType == 2) {
            generatedViewHolder = new PlainEntryViewHolder(GuideDataUtils.inflate(parent, R.layout.journal_fragment_note_holder), helper0);
        } else if (viewType == 7) {
            generatedViewHolder = new VideoViewHolder(GuideDataUtils.inflate(parent, R.layout.journal_fragment_video_holder), helper0);
        } else if (viewType == 1) {
            generatedViewHolder = new PhotoViewHolder(GuideDataUtils.inflate(parent, R.layout.journal_fragment_picture_holder), helper0);
        } else if (viewType == 4) {
            generatedViewHolder = new NoteViewHolder(GuideDataUtils.inflate(parent, R.layout.journal_fragment_picture_with_comment_holder), helper0);
        } else if (viewType == 3) {
            generatedViewHolder = new TitleViewHolder(GuideDataUtils.inflate(parent, R.layout.journal_fragment_picture_poi_holder), helper0);
        } else if (viewType == 22) {
            generatedViewHolder = new NoteViewHolder2(GuideDataUtils.inflate(parent, R.layout.journal_fragment_poi_with_note_no_picture_holder), helper0);
        }
        // Any code not listed, such as 5 or -1, leaves the holder null.
        return generatedViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from the position rather than read from the holder. The
        // casts below are only valid if the item still has the code its holder was created for.
        final int viewType = getItemViewType(position);
        // A null item gives type -1, so no branch below reads journal.
        TripJournalEntry journal = (TripJournalEntry) getItemAt(position);
        if (viewType == 0) {
            // The separator holder keeps the entry in item and shows the entry's dateText as its
            // only text.
            SeparatorViewHolder separatorHolder = (SeparatorViewHolder) holder;
            separatorHolder.item = journal;
            final String separator = journal.dateText;
            separatorHolder.separatorView.setText(separator);
        } else if (viewType == 22) {
            final NoteViewHolder2 noteHolder2 = (NoteViewHolder2) holder;
            noteHolder2.bind(journal);
        } else if (viewType == 2) {
            final PlainEntryViewHolder plainEntryViewHolder = (PlainEntryViewHolder) holder;
            plainEntryViewHolder.bind(journal);
        } else if (viewType == 1) {
            final PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            photoViewHolder.bind(journal);
        } else if (viewType == 7) {
            final VideoViewHolder p2Base = (VideoViewHolder) holder;
            p2Base.bind(journal);
        } else if (viewType == 4) {
            final NoteViewHolder noteViewHolder = (NoteViewHolder) holder;
            noteViewHolder.bind(journal);
        } else if (viewType == 3) {
            final TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            titleViewHolder.bind(journal);
        }
    }

    public JournalAdapter(Object o) {
        // The single argument goes straight to BaseRecyclerAdapter.
        super(o);
    }
}
