/*
 * Image callback that owns a MultiWrapper around a photo view and ties its visibility to the image
 * lifecycle: the view is shown again when the image is recycled and hidden when a load is
 * cancelled.
 */
package app.flight;

import android.view.View;

import com.ceag.app.R;
import com.velbevik.view.component.PositionImageView;

import app.database.MultiWrapper;

import app.imagemenu.ImageCallback;

import app.util.AppUtils;

public final class FlightPhotoHolder implements ImageCallback {
	public final MultiWrapper photoHelper;

	public FlightPhotoHolder(View rootView) {
		// The width and height fractions come from dimension resources, and the target view is
		// found by id inside the given root view.
		photoHelper = new MultiWrapper(
				AppUtils.getDimensionFloat(R.dimen.pictureBrowserPercentWidth, rootView.getContext()),
				AppUtils.getDimensionFloat(R.dimen.appBrowserPicturePercentHeight, rootView.getContext()),
				(PositionImageView) rootView.findViewById(R.id.photoIV));
	}

	public FlightPhotoHolder(MultiWrapper photoHelper) {
		this.photoHelper = photoHelper;
	}

	@Override
	public void onImageRecycled() {
		photoHelper.setVisibility2(View.VISIBLE);

	}

	@Override
	public boolean cancelLoad() {
		photoHelper.setVisibility2(View.GONE);
		return false;
	}
}
