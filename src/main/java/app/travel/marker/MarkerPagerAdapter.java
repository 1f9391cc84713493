/*
 * Builds one MarkerInfoFragment per position, passing the GeoMarker at that position and a
 * one-based page order as arguments.
 */
package app.travel.marker;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import adapter.BaseFragmentPagerAdapter;

import app.poi2.GeoMarker;

/**
 * Adapter of marker data list
 */
public final class MarkerPagerAdapter extends BaseFragmentPagerAdapter {
	public MarkerPagerAdapter(FragmentManager fragmentManager,
			Lifecycle lifecycle) {
		super(fragmentManager, lifecycle);
	}

	@Override
	public final Fragment createFragment(int position) {
		GeoMarker marker = (GeoMarker) getItem(position);
		Fragment fragment = new MarkerInfoFragment();
		Bundle args = new Bundle();
		// This key must match the one MarkerInfoFragment reads in onCreate.
		args.putParcelable("markerDataInfo", marker);
		// The order is one-based: position 0 becomes page 1.
		int pageNumber = position + 1;
		args.putInt("order", pageNumber);
		fragment.setArguments(args);
		return fragment;
	}
}
