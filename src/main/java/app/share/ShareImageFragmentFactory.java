/*
 * Supplies a new ShareImageFragment each time the container asks for a photo viewer.
 */
package app.share;

import app.photoviewer.ContainerDialogFragment;
import app.photoviewer.PhotoViewerFragment;

public class ShareImageFragmentFactory extends ContainerDialogFragment {
    @Override
    public final PhotoViewerFragment createPhotoViewerFragment() {
        return new ShareImageFragment();
    }
}
