package com.velbevik.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import base.BaseLocationFragment;

import location.LocationResponse;

public class ToolBarFragment extends BaseLocationFragment
{
	/**
	 * Location updates are ignored.
	 */
	@Override
	public final void handleLocationData(LocationResponse locationResponse)
	{
	}
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Gives an empty LinearLayout that has no children.
		return new LinearLayout(getContext());
	}
}
