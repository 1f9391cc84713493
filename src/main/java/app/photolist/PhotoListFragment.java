package app.photolist;

import app.geo.GeoPoint;
import app.photoviewer.PhotoViewerFragment;

/**
 * Photo viewer of a list of picture files that belong to no place: they have no location to show on
 * a map, and they are not deleted from the viewer.
 */
public abstract class PhotoListFragment extends PhotoViewerFragment {

    @Override
    public GeoPoint getLocation() {
        return null;
    }

    @Override
    public boolean canDeletePicture() {
        return false;
    }

    /** The viewer deletes through this call, which the list does not offer: nothing is deleted. */
    @Override
    public boolean isPictureUrlValid(String urlOrPath) {
        return false;
    }

    /** Only called for a picture that has a location, which these pictures never have. */
    @Override
    public void showLocationOnMap(String picturePath, double latitude, double longitude) {
    }
}
