/*
 * Fragment whose whole view is one TextViewStyleBase inflated from cancel_btn_layout. onCreateView
 * stores it in a CancelButtonBinding, and onViewCreated attaches a ClickHandler built with 2 to
 * the binding's rootView. That order matters, because onViewCreated reads binding, which
 * onCreateView sets.
 */
package com.velbevik.view.fragment.button;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.dialog.ClickHandler;

import com.ceag.app.R;
import com.velbevik.view.component.police.TextViewStyleBase;

import databinding.CancelButtonBinding;

public class CancelButtonFragment extends Fragment
{
	public CancelButtonBinding binding;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.cancel_btn_layout, container, false);
		if (rootView == null)
		{
			// With attachToRoot false, inflate returns the inflated root, so this throws only when
			// inflation yields null.
			throw new NullPointerException("rootView");
		}
		TextViewStyleBase textViewStyleBase = (TextViewStyleBase) rootView;
		binding = new CancelButtonBinding(textViewStyleBase, textViewStyleBase);
		return textViewStyleBase;
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		// Dropped on destroy; any use of binding after this point would throw.
		binding = null;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		binding.rootView.setOnClickListener(new ClickHandler(this, 2));
	}
}
