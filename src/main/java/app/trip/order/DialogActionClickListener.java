/*
 * Reacts to a tap on a TripOrderDialog button by branching on an action code fixed at
 * construction, reaching the host activity and the dialog's fragment manager through the owning
 * dialog. Only the code-0 branch dismisses the owning dialog; the other two leave it showing while
 * they start an activity or show another dialog on top.
 */
package app.trip.order;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ceag.app.R;
import com.velbevik.view.itinerary.map.ItineraryMapSwitchActivity;

import app.dialogs.DialogFragmentBase;

import app.guide.util.GuideDataUtils;

import app.nav.NavigationHelper;

import app.days.SwapDaysDialog;

/**
 * Click handler for TripOrderDialog buttons. Action 0 opens the map, 1 starts
 * ItineraryMapSwitchActivity, and any other value opens the day swap dialog (SwapDaysDialog).
 */
public final class DialogActionClickListener implements View.OnClickListener {
    /**
     * Set once in the constructor; 0 and 1 have their own branches and every other value, negative
     * ones included, takes the default branch.
     */
    public final int action;
    public final TripOrderDialog fragment;

    @Override
    public final void onClick(View view) {
        TripOrderDialog owner = this.fragment;
        switch (action) {
            case 0: {
                // getActivity() returns null once the dialog is detached, and instanceof then
                // yields false, so no map call is made; the dismiss below still runs in every
                // case.
                if (owner.getActivity() instanceof ItineraryMapSwitchActivity) {
                    NavigationHelper.openMapAsync(owner.getActivity());
                }
                owner.dismiss();
                break;
            }
            case 1: {
                FragmentActivity activity = owner.getActivity();
                int switchDefault = ItineraryMapSwitchActivity.SWITCH_DEFAULT;
                // The activity is started only when GuideDataUtils.isActivityFinished reports
                // false; in either outcome this branch leaves the owning dialog open.
                if (!GuideDataUtils.isActivityFinished(activity)) {
                    NavigationHelper.startActivityOf(activity, ItineraryMapSwitchActivity.class, true);
                    break;
                }
                break;
            }
            default: {
                FragmentManager fragmentManager = owner.getDialogFragmentManager();
                // A dialog tagged "loading" is dismissed first so it is not left showing beneath
                // the swap dialog.
                DialogFragmentBase.dismissByTag(fragmentManager, "loading");
                SwapDaysDialog dialogFragment = new SwapDaysDialog();
                dialogFragment.setStyle(1, R.style.DialogStyle);
                Bundle args = new Bundle();
                // The integer under this key is handed to SwapDaysDialog unchanged, together with
                // the auto-dismiss flag.
                args.putInt("facebook-session", 56000);
                args.putBoolean("KEY_BTN_AUTO_DISMISS", true);
                dialogFragment.setArguments(args);
                // The tag is the Class.toString() form (the word class followed by the fully
                // qualified name), so any lookup of this dialog must build its tag the same way.
                dialogFragment.show(fragmentManager, SwapDaysDialog.class.toString());
            }
        }
    }

    /**
     * Arguments come in (dialog, action) order, the reverse of the field declarations.
     */
    public DialogActionClickListener(TripOrderDialog fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }
}
