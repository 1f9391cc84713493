/*
 * Fragment whose view is an empty LinearLayout; it ignores the location data passed to
 * handleLocationData, so it adds no content of its own.
 */
package com.velbevik.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.location2.BaseSubscriptionFragment;

import app.events.DialogResult;

public class ToolBarFragment extends BaseSubscriptionFragment
{
	@Override
	public final void handleLocationData(DialogResult locationResponse)
	{
	}
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return new LinearLayout(getContext());
	}
}
