/*
 * Page fragment that shows one map marker. It reads the GeoMarker from its arguments in onCreate
 * and inflates a row layout. In onViewCreated it binds the caption, label, rich-text button and
 * picture, and in onDestroy it drops every view and data reference. The marker arrives under the
 * markerDataInfo key set by MarkerPagerAdapter.
 */
package app.travel.marker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ceag.app.R;
import com.velbevik.view.component.ImageViewWithCallBack;

import app.database.MultiWrapper;

import app.location2.BaseFragment;

import app.imagemenu.ImageLoader;

import app.poi2.GeoMarker;

import app.guide.util.AppPaths;
import app.guide.util.GuideDataUtils;

import util.AppUtils;

public class MarkerInfoFragment extends BaseFragment {
	/**
	 * When this is null, onViewCreated leaves the views unbound.
	 */
	public GeoMarker markerData;
	// UI
	public TextView titleView;
	public TextView dateView;
	public TextView departureButton;
	public MultiWrapper photoHolder;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		markerData = (GeoMarker) GuideDataUtils.getParcelableExtra(getArguments(), "markerDataInfo",
				GeoMarker.class);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.travel_map_row, container, false);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Clearing these fields leaves the fragment holding no views or marker after destruction.
		markerData = null;
		titleView = null;
		dateView = null;
		departureButton = null;
		photoHolder = null;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		titleView = view.findViewById(R.id.balloon_item_title);

		// Date
		dateView = (TextView) view.findViewById(R.id.dateTV);
		dateView.setBackgroundColor(ContextCompat.getColor(getContext(),
				R.color.mainColor));

		// Button
		departureButton = (TextView) view.findViewById(R.id.departureInfoBtn);
		// The photo wrapper uses the same width and height fraction resources as
		// FlightPhotoHolder.
		photoHolder = new MultiWrapper(
				AppUtils.getDimensionFloat(
						R.dimen.pictureBrowserPercentWidth, view.getContext()),
				AppUtils.getDimensionFloat(
						R.dimen.appBrowserPicturePercentHeight,
						view.getContext()),
				(ImageViewWithCallBack) view.findViewById(R.id.photoIV));

		// Without a marker nothing is bound. With a marker, empty rich text hides the departure
		// button, and a picture URL that is not a valid web URL hides the photo instead of loading
		// it.
		if (markerData != null) {
			titleView.setText(markerData.caption);
			dateView.setText(markerData.label);
			// Button
			if (AppUtils.isEmptyText(markerData.richText))
				departureButton.setVisibility(View.GONE);
			else
				departureButton.setText(markerData.richText);
			// Picture
			if (AppUtils.isValidWebUrl(markerData.pictureUrl)) {
				// The cached file name is derived from the URL, and the image is stored in the
				// app's graphics directory.
				ImageLoader.loadUrl(app.util.AppUtils.getFileNameFromUrl(markerData.pictureUrl),
						markerData.pictureUrl,
						AppPaths.getInstance(getContext()).getGraphicsDir(),
						(ImageViewWithCallBack) photoHolder.target);
			} else {
				photoHolder.setVisibility2(View.GONE);
			}
		}
	}
}
