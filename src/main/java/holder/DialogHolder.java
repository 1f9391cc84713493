package holder;

import androidx.fragment.app.FragmentActivity;

import app.poi2.DataSource;
import app.util.AppUtils;
import app.util.UserSession;

import provider.FormProvider;

/**
 * What a login screen keeps of its inputs: the booking login's first name, last name and booking
 * reference (kind 20), or, as the screen's presenter, its credentials form, which it fills with the
 * account's last e-mail, and the activity, until release.
 */
public final class DialogHolder {
    public final int kind;
    public Object firstNameView;
    public Object lastNameView;
    public Object bookingRefView;
    public FormProvider form;
    public FragmentActivity activity;

    public DialogHolder(int kind) {
        this.kind = kind;
    }

    public DialogHolder(FormProvider form, FragmentActivity activity) {
        this.kind = 0;
        this.form = form;
        this.activity = activity;
        if (activity != null) {
            DataSource account = UserSession.getInstance(activity).getAccount(activity);
            if (account != null && !AppUtils.isBlank(account.email)) {
                form.setSearchText(account.email);
            }
        }
    }

    /** Drops the form and the activity, so that neither outlives the screen's view. */
    public void release() {
        form = null;
        activity = null;
    }
}
