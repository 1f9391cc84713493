/*
 * Custom frame that inflates forward_email_holder as its one child, keeps its email, copy-email
 * and user-email text views, and starts hidden, so its owner has to make it visible. Both
 * constructors run init, so the child views exist as soon as construction ends.
 */
package com.velbevik.view.email;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ceag.app.R;

/**
 * class vue custom permet de modifier la texte dans l'instance de ForwardEmailView
 */
public class ForwardEmailView extends FrameLayout
{
	public TextView	emailTextView;
	public TextView	copyEmailTextView;
	public TextView	userEmailTextView;

	public ForwardEmailView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}

	public ForwardEmailView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public final void init()
	{
		this.setVisibility(View.GONE);
		View view = View.inflate(getContext(), R.layout.forward_email_holder, null);
		emailTextView = view.findViewById(R.id.emailTV);
		copyEmailTextView = view.findViewById(R.id.copyEmailTV);
		TextView tv = view.findViewById(R.id.forwardInsTv);
		tv.setText(this.getContext().getString(R.string.Forward_your_confirmation_email_to_STRING, ""));
		userEmailTextView = view.findViewById(R.id.userEmailTV);
		this.addView(view);
		// Shown in the layout editor so that the preview is not empty.
		if (this.isInEditMode())
		{
			this.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Cette methode modifie les listeners dans les TextViews
	 * @param clickListener Object de type <code>&nbsp;OnClickListener</code>
	 */
	@Override
	public void setOnClickListener(OnClickListener clickListener)
	{
		// The frame itself gets no listener. Only the email and copy-email views receive it, and
		// userEmailTextView is left without one.
		emailTextView.setOnClickListener(clickListener);
		copyEmailTextView.setOnClickListener(clickListener);
	}
}
