/*
 * Fragment whose whole view is one IconTextView inflated from back_btn_layout. onCreateView stores
 * that view in both slots of a ButtonLayoutBinding, and onViewCreated gives it a ClickHandler
 * built with 1, so binding has to be set before onViewCreated runs.
 */
package com.velbevik.view.fragment.button;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.dialog.ClickHandler;

import com.ceag.app.R;
import com.velbevik.view.component.IconTextView;

import app.messages.ButtonLayoutBinding;

public class BackButtonDismissFragment extends Fragment
{
	public ButtonLayoutBinding binding;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.back_btn_layout, container, false);
		// With attachToRoot false, inflate returns the inflated root, so this throws only when
		// inflation yields null.
		if (rootView == null)
		{
			throw new NullPointerException("rootView");
		}
		IconTextView iconTextView = (IconTextView) rootView;
		binding = new ButtonLayoutBinding(iconTextView, iconTextView);
		return iconTextView;
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		// Cleared on destroy, so binding must not be used after this point.
		binding = null;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		((IconTextView) binding.button).setOnClickListener(new ClickHandler(this, 1));
	}
}
