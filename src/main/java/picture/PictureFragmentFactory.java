/*
 * Container dialog whose photo viewer is a new PictureFragment created on each call.
 */
package picture;

import app.photoviewer.ContainerDialogFragment;
import app.photoviewer.PhotoViewerFragment;

public class PictureFragmentFactory extends ContainerDialogFragment {

    @Override
    public final PhotoViewerFragment createPhotoViewerFragment() {
        return new PictureFragment();
    }
}
