/*
 * Base for the login fragments: each subclass supplies the username and field enabling.
 * showAuthenticationError shows a titled failure dialog ending with the username in parentheses,
 * as in "...\n(user1)", or "()" when getUsername returns null.
 */
package app.login;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import app.location2.BaseFragment;
import app.dialogs.AlertDialogFragment;
import app.guide.util.GuideDataUtils;
import app.util.AppUtils;

import com.ceag.app.R;

public abstract class LoginFragmentBase extends BaseFragment {

    public abstract String getUsername();

    public abstract void setFieldsEnabled(boolean enabled);

    public void showAuthenticationError() {
        Context ctx = GuideDataUtils.getContextOf(this);

        // With no context or fragment manager, as when detached, no dialog is shown and nothing is
        // thrown.
        if(ctx == null) {
            return;
        }

        FragmentManager fragmentManager = GuideDataUtils.getFragmentManagerOf(this);

        if(fragmentManager == null) {
            return;
        }

        String title = ctx.getString(R.string.Authentication_failed);

        String positive = ctx.getString(R.string.OK);

        String message = ctx.getString(R.string.Invalid_log_in_details___Please_check_and_try_again__) + "\n(" + AppUtils.nullToDefault(getUsername(), "") + ")";

        AlertDialogFragment.showTitledDialog(title, positive, message, fragmentManager);
    }

}
