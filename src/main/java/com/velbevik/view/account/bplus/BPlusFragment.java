/*
 * Reads the "activate_bplus" argument once in onCreate and uses it in onViewCreated to pick the
 * submit label (Submit or Unlink) and to show or hide the "do it later" view. onViewCreated also
 * builds an AnalyticsTracker that holds the flag, the waiting button and the root view, and sets a
 * FormActionHandler as the button's waiting task. onRetryRequested reruns that task, and onDestroy
 * removes the tracker's references to the button and view.
 */
package com.velbevik.view.account.bplus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tracking.AnalyticsTracker;
import app.location2.BaseFragment;
import app.form.FormActionHandler;
import app.dialog.ClickHandler;
import app.guide.util.GuideDataUtils;

import com.ceag.app.R;
import com.velbevik.view.component.police.WaitingButton;

/**
 * Activates or unlinks a B+ account.
 */
public class BPlusFragment extends BaseFragment
{
    public AnalyticsTracker bPlusPresenter;

    /**
     * Set in onCreate, so it is already known when onViewCreated picks the label and the
     * visibility of the later link.
     */
    public boolean activateBplus;

    public WaitingButton submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activateBplus = GuideDataUtils.getBooleanExtra(getArguments(), "activate_bplus");
    }

    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState)
    {
        return pInflater.inflate(R.layout.b_plus_fragment, pContainer, false);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The tracker exists only once onViewCreated has run, so a fragment destroyed before its
        // view was built skips this block.
        if (bPlusPresenter != null)
        {
            // Clearing these fields means the tracker no longer points at the views of a destroyed
            // fragment.
            bPlusPresenter.waitingButton = null;
            bPlusPresenter.rootView = null;
            bPlusPresenter = null;
        }

        submitButton = null;
    }

    @Override
    public void onViewCreated(View view, Bundle pSavedInstanceState)
    {
        super.onViewCreated(view, pSavedInstanceState);

        TextView tView = view.findViewById(R.id.SubmitBtn);
        if (activateBplus)
        {
            tView.setText(R.string.Submit);
        }
        else
        {
            tView.setText(R.string.Unlink);
        }

        submitButton = view.findViewById(R.id.submitWaitingBtn);
        bPlusPresenter = new AnalyticsTracker(activateBplus, submitButton, view);

        // submit
        submitButton.setWaitingTask(new FormActionHandler(this, 11));

        final View doItLaterTV = view.findViewById(R.id.doItLaterTV);
        if (activateBplus)
        {
            doItLaterTV.setVisibility(View.VISIBLE);
            doItLaterTV.setOnClickListener(new ClickHandler(this, 0));
        }
        else
        {
            doItLaterTV.setVisibility(View.GONE);
        }

    }

    @Override
    public void onRetryRequested()
    {
        // Reading the field once makes the null check and the call use the same reference; before
        // onViewCreated or after onDestroy the retry does nothing.
        WaitingButton submitButton = this.submitButton;
        if (submitButton != null)
        {
            submitButton.runWaitingTask(false);
        }
    }
}
