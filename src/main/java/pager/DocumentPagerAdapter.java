package pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import adapter.BaseFragmentPagerAdapter;

import app.docs.DocumentInfo;
import app.docstatus.DocumentStatus;
import app.document.Document;
import app.document2.DocumentDialog;

import mediaitems.PlaybackItem;

/**
 * The documents screen's pager: one page a document (its DocumentStatus), shown by the renderer
 * that the document's type picks, as the document dialog shows it; a media document plays in the
 * audio page.
 */
public final class DocumentPagerAdapter extends BaseFragmentPagerAdapter {

    public DocumentPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    /** The page marked as playing its audio, -1 while none is. */
    public int playingPosition = -1;

    /** Marks the page at position as playing or not, and redraws it. */
    public void setItemPlaying(int position, boolean playing) {
        if (playing) {
            int previous = playingPosition;
            playingPosition = position;
            if (previous != -1 && previous != position) {
                notifyItemChanged(previous);
            }
        } else if (playingPosition == position) {
            playingPosition = -1;
        }
        notifyItemChanged(position);
    }

    /** Marks the page at position (the page the screen opened at) as playing when its document plays. */
    public void highlight(int position) {
        DocumentStatus item = (DocumentStatus) getItemAt(position);
        if (item != null && PlaybackItem.of(item.document).isPlayable()) {
            setItemPlaying(position, true);
        }
    }

    @Override
    public Fragment createFragment(int position) {
        Document document = ((DocumentStatus) getItemAt(position)).document;
        DocumentInfo info = new DocumentInfo();
        info.id = document.id;
        info.title = document.description;
        info.type = Document.mimeToType(document.url);
        // The file as the app stores a downloaded document (SyncDocumentWorker): "doc_" and its id.
        info.imageFileName = "doc_" + document.id;
        info.path = document.localPath;
        info.url = document.presignedUrl != null ? document.presignedUrl : document.url;
        return DocumentDialog.createFragment(false, info);
    }
}
