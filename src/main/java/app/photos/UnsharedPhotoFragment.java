package app.photos;

import app.photoviewer.PhotoViewerFragment;

/**
 * A photo viewer whose pictures are not the user's to share: the viewer hides its share button.
 */
public abstract class UnsharedPhotoFragment extends PhotoViewerFragment {
}
