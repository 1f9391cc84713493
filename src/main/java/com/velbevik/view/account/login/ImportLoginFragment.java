/*
 * Shows three text fields (first name, last name, booking reference) and a waiting button labelled
 * "Import a trip", and prefills both names from the current user account. The three fields are
 * kept together in a BrowserCallbacks holder (imec), and a MultiRoleHandler is set as the button's
 * waiting task. retry runs the network check and, only when it passes, posts an ActionTask on the
 * callback thread. onDestroy clears the holder's field references and the button.
 */
package com.velbevik.view.account.login;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.login.LoginFragmentBase;
import account2.RetryCallback;
import app.util.AppUtils;
import app.util.UserSession;
import app.media.ExecutorHub;
import app.ui.callback.MultiRoleHandler;
import app.messages.BrowserCallbacks;
import app.dialog.EditorActionHandler;
import app.poi2.DataSource;
import app.journal.ActionTask;
import app.guide.util.GuideDataUtils;

import com.ceag.app.R;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.WaitingButton;

/**
 * Imports a trip from a booking reference together with the traveller's first and last name.
 */
public class ImportLoginFragment extends LoginFragmentBase implements RetryCallback
{
    /**
     * Assigned in onViewCreated and set to null in onDestroy.
     */
    public WaitingButton loginButton;

    public BrowserCallbacks imec;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        GuideDataUtils.getIntExtra(getArguments(), "MODE_KEY");
    }

    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState)
    {
        return pInflater.inflate(R.layout.guide_login_booking_row, pContainer, false);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Drops the references to the three fields so the holder no longer keeps the destroyed
        // views.
        imec.first = null;
        imec.second = null;
        imec.third = null;
        loginButton = null;
    }

    @Override
    public void onViewCreated(View view, Bundle pSavedInstanceState)
    {
        super.onViewCreated(view, pSavedInstanceState);

        // login
        loginButton = view.findViewById(R.id.waitingLoginBookingBtn);
        loginButton.setText(R.string.Import_a_trip);
        WaitingButton button = loginButton;

        // first name, last name and booking reference fields
        BrowserCallbacks fields = new BrowserCallbacks(20, false);
        fields.first = (EditTextFrameLayout) view.findViewById(R.id.firstNameET);
        fields.second = (EditTextFrameLayout) view.findViewById(R.id.lastNameET);
        EditTextFrameLayout tmp = view.findViewById(R.id.bookingRefBookingIdET);
        fields.third = tmp;
        // The booking reference takes plain text, so letters and digits can both be typed into it.
        tmp.setInputType(InputType.TYPE_CLASS_TEXT);
        // The keyboard's editor action on the booking reference field, the last of the three, goes
        // to a handler that is given the login button.
        if (button != null)
        {
            ((EditTextFrameLayout) fields.third).setOnEditorActionListener(new EditorActionHandler(button, 2));
        }
        // The holder is published only after all three of its fields have been filled.
        imec = fields;

        loginButton.setWaitingTask(new MultiRoleHandler(this, 17));

        // prefill the name fields from the user account
        Context context = getContext();
        // nullToDefault turns a missing first or last name into an empty string, so setValue never
        // receives null.
        DataSource account = UserSession.getInstance(context).getAccount(context);
        ((EditTextFrameLayout) imec.first).setValue(AppUtils.nullToDefault(account.firstName, ""));
        ((EditTextFrameLayout) imec.second).setValue(AppUtils.nullToDefault(account.lastName, ""));
    }

    /**
     * Left empty, so the fields keep their state while the button is waiting.
     */
    @Override
    public void setFieldsEnabled(boolean pEnable)
    {
    }

    @Override
    public void retry()
    {
        // When the check returns false the method stops here and nothing is posted; the string
        // resource is the message given to the check.
        if (!pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, this))
        {
            return;
        }

        ExecutorHub.postOnCallbackThread(new ActionTask(this, 18));
    }

    /**
     * Always null; the form has no username field.
     */
    @Override
    public String getUsername()
    {
        return null;
    }

}
