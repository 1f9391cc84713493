/*
 * Handles the three rating-prompt buttons, selected by the action number given at construction.
 * Each branch writes flags or a counter to the user preferences, logs analytics events and
 * dismisses the owning dialog. Rating now also opens the store page when a connection is
 * available. Declining also queues an ActionTask while the activity is valid.
 */
package app.dialogs;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.account.UserPreferences;
import app.guide.util.GuideDataUtils;
import app.media.BasePlayer;
import app.media.ExecutorHub;
import app.nav.ActionTask;
import app.util.Analytics;
import app.util.Analytics2;
import app.util.AppUtils;
import app.util.EventParams;

import com.ceag.app.R;

public final class RatingButtonListener implements View.OnClickListener {

    public final RateDialogFragment owner;
    public final int action;

    public RatingButtonListener(RateDialogFragment owner, int type) {
        this.action = type;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                RateDialogFragment owner = this.owner;   // rate
                Context context = owner.getContext();
                Analytics2.logAction(context, "rate the app now");
                // These three writes happen before the network check, so an offline tap still
                // marks the app as voted and resets the counter.
                BasePlayer userPreferences = UserPreferences.getInstance(context);
                userPreferences.putBooleanPref("ALREADY_VOTED", true);
                userPreferences.putBooleanPref("REMIND_ME_LATER", false);
                // putIntPref takes the value first and the key second.
                userPreferences.putIntPref(0, "COUNTER");

                // Only with a connection is DONT_ASK_AGAIN set, the yes event logged and the store
                // page opened through AppUtils.openPlayStore; the dialog closes either way.
                if (pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, owner)) {
                    userPreferences.putBooleanPref("DONT_ASK_AGAIN", true);
                    EventParams eventParams = new EventParams();
                    eventParams.putParam("action", "app_rating");
                    eventParams.putParam("value", "yes");
                    Analytics.logParams(context, eventParams.bundle);

                    String packageName = owner.getActivity().getPackageName();
                    AppUtils.openPlayStore(owner.getActivity(), packageName);
                }
                owner.dismiss();
                break;
            }
            case 1: {
                RateDialogFragment owner = this.owner;   // remind
                Context context = owner.getContext();
                Analytics2.logAction(context, "rate the app later");
                EventParams eventParams = new EventParams();
                eventParams.putParam("action", "app_rating");
                eventParams.putParam("value", "later");
                Analytics.logParams(context, eventParams.bundle);
                BasePlayer userPreferences = UserPreferences.getInstance(context);
                userPreferences.putBooleanPref("REMIND_ME_LATER", true);
                // Resets the counter like the rate branch, but leaves ALREADY_VOTED and
                // DONT_ASK_AGAIN untouched.
                userPreferences.putIntPref(0, "COUNTER");
                owner.dismiss();
                break;
            }
            // Any action other than 0 or 1 lands here.
            default: {
                RateDialogFragment owner = this.owner;   // never
                Context context = owner.getContext();
                Analytics2.logAction(context, "rate the app never");
                BasePlayer userPreferences = UserPreferences.getInstance(context);
                EventParams eventParams = new EventParams();
                eventParams.putParam("action", "app_rating");
                eventParams.putParam("value", "no");
                Analytics.logParams(context, eventParams.bundle);
                userPreferences.putBooleanPref("DONT_ASK_AGAIN", true);

                FragmentActivity activity = owner.getActivity();
                // The ActionTask is queued only for a live activity; the preference is already
                // written either way.
                if(!GuideDataUtils.isActivityInvalid(activity)) {
                    ExecutorHub.postOnCallbackThread(new ActionTask(1, activity));
                }
                owner.dismiss();
            }
        }
    }
}
