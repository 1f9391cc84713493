package app.chat.select;

import app.photoviewer.ContainerDialogFragment;
import app.photoviewer.PhotoViewerFragment;

/**
 * The pictures of an account conversation, paged from the one tapped; its arguments (userId,
 * groupId, the messages as KY_DATA and the tapped message's key as current_selection) go to the page.
 */
public class ChatSelectionDialog extends ContainerDialogFragment {
    @Override
    public final PhotoViewerFragment createPhotoViewerFragment() {
        return new ChatPicturesFragment();
    }
}
