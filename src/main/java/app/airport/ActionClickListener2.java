/*
 * Click handler that acts on one stored string according to an integer action code: 0 treats it as
 * a phone number, 1 opens it as a link, and every other code hands it to AppUtils.sendEmail, all
 * through the host dialog's activity.
 */
package app.airport;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.util.AppUtils;

public final class ActionClickListener2 implements View.OnClickListener {
    public final int action;
    public final String value;
    public final ActivityDialog host;

    public ActionClickListener2(ActivityDialog host, String value, int action) {
        this.action = action;
        this.host = host;
        this.value = value;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                // Turns the raw number into a tel: URI before opening it, e.g. value 5551234
                // becomes tel:5551234.
                final String phoneTel = "tel:" + value;
                AppUtils.openLink(phoneTel, -1, true, false, false, false, this.host.getActivity());
                break;
            }
            case 1: {
                FragmentActivity a = this.host.getActivity();
                final String centerMapUrl = value;
                AppUtils.openLink(centerMapUrl, -1, true, false, false, false, a);
                break;
            }
            default:
                // Any other action writes a mail to value.
                AppUtils.sendEmail(this.host.getActivity(), value);
        }
    }
}
