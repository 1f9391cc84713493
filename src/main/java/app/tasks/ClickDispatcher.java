/*
 * A single View.OnClickListener that routes each click to one of many screens, choosing the
 * behaviour by the integer action code given at construction and casting the stored target to the
 * type that code expects. The pairing of code and target type is not checked anywhere; a
 * mismatched pair fails with ClassCastException only when the view is clicked. Most branches call
 * one method on the target, while a few show dialogs, cycle a stored GPS preference, or post
 * background tasks through ExecutorHub. Any code without its own case, including 0 to 7, falls to
 * the default branch, which expects a TravelSafetyGoogleMapFragment.
 */
package app.tasks;

import account.AccountDialog;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.dialogs.AlertDialogFragment;
import app.dialogs.DialogFragmentBase;
import app.dialogs.PhotoPickerDialog;
import app.dialogs.WebsiteOptionsDialog;
import app.util.UserSession;

import app.guide.article.ArticleListDialog;
import app.guide.article.ArticleListFragment;


import app.location2.Toggleable;

import com.ceag.app.R;
import com.velbevik.view.guide.GuideActivity;
import com.velbevik.view.guide.GuideActivityFragment;
import com.velbevik.view.itinerary.map.ItineraryMapActivity;
import com.velbevik.view.map.gps.WaitingGPSFragment;
import com.velbevik.view.poi.BaseBrowsePoiActivity;
import com.velbevik.view.splashscreen.SplashScreenFragment;
import com.velbevik.view.web.BaseWebViewActivity;



import app.media.ExecutorHub;





import app.feed.adapter.FeedItemAdapter;

import app.action.GeofenceDialogController;

import app.action.ActionHelper;

import gps.location.GpsNavigationFragment;

import app.search.GuideInfoPanelFragment;


import app.journal.ActionTask;

import app.ui.JournalEditNoteDialog;

import login.dialog.LoginSelectionDialog;





import app.itinerary.poi.PoiFragment;

import app.account.UserPreferences;

import profile.UserProfileStatsFragment;

import app.lanrerio.map.LanreRioGoogleFragment;


import pk.AppUtils;

import app.map.TravelSafetyGoogleMapFragment;


public final class ClickDispatcher implements View.OnClickListener {

    /**
     * Selects the switch branch in onClick; codes with no case of their own go to the default
     * branch.
     */
    public final int action;

    /**
     * Its concrete type must match action, because each branch casts it without an instanceof
     * check.
     */
    public final Object target;

    public ClickDispatcher(Object obj, int action) {
        this.action = action;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            // Signed-in users get the website options dialog in the fragment's child manager, and
            // everyone else gets the login selection dialog.
            case 8: {
                UserProfileStatsFragment userProfileStatsFragment = (UserProfileStatsFragment) target;
                if (UserSession.isActive(userProfileStatsFragment.getContext())) {
                    FragmentManager supportFragmentManager = userProfileStatsFragment.getChildFragmentManager();
                    // Any dialog already shown under the same tag is dismissed first, so repeated
                    // clicks leave only one copy on screen.
                    DialogFragmentBase.dismissByTag(supportFragmentManager, WebsiteOptionsDialog.class.toString());
                    WebsiteOptionsDialog websiteOptionsDialog = new WebsiteOptionsDialog();
                    Bundle bundle = new Bundle();
                    bundle.putInt("facebook-session", -111);
                    websiteOptionsDialog.setArguments(bundle);
                    websiteOptionsDialog.show(supportFragmentManager, WebsiteOptionsDialog.class.toString());
                } else {
                    LoginSelectionDialog.showDialog(54, 54, userProfileStatsFragment.getFragmentManagerSafe());
                }
                break;
            }
            case 9: {
                String tag = AccountDialog.TAG;
                Fragment accountDialog = (AccountDialog) target;
                String logout = accountDialog.getString(R.string.Logout);
                String cancel = accountDialog.getString(R.string.Cancel);
                String message = accountDialog.getString(R.string.Log_out_from_account);
                // The message's string resource id is also passed as the first argument, and the
                // dialog is hosted in the account dialog's child fragment manager.
                AlertDialogFragment.showNeutralDialog(R.string.Log_out_from_account,
                        accountDialog.getChildFragmentManager(),
                        logout,
                        cancel,
                        message);
                break;
            }
            case 10: {
                ((GuideActivityFragment) target).dismissOrGoBack();
                break;
            }
            case 11: {
                WaitingGPSFragment waitingGPSFragment = (WaitingGPSFragment) target;
                UserPreferences preferences = UserPreferences.getInstance(waitingGPSFragment.getContext());
                // The stored mode is read with 739 passed alongside the key, and the next mode is
                // written back before the UI is updated, so later reads see the new mode.
                int gpsMode = preferences.getIntPref(739, "GPS_MODE");
                // Cycles the GPS mode 739 -> 801 -> 2 -> 739
                int i2 = gpsMode == 801 ? 2 : gpsMode == 2 ? 739 : 801;
                preferences.putIntPref(i2, "GPS_MODE");
                waitingGPSFragment.updateStatus(i2);
                // GpsNavigationFragment instances only get the status update, while other
                // fragments also start the dialog matched to the new mode.
                if (!(waitingGPSFragment instanceof GpsNavigationFragment)) {
                    if (i2 == 739) {
                        ActionHelper.start(waitingGPSFragment.thirdDialog, waitingGPSFragment);
                    } else if (i2 == 801) {
                        ActionHelper.start(waitingGPSFragment.firstDialog, waitingGPSFragment);
                    } else {
                        // The ready flag is set only on the move to mode 2, just before its dialog
                        // starts.
                        waitingGPSFragment.gpsModeReady = true;
                        ActionHelper.start(waitingGPSFragment.secondDialog, waitingGPSFragment);
                    }
                }
                break;
            }
            case 12: {
                ((LanreRioGoogleFragment) target).onActionClick();
                break;
            }
            case 13: {
                PhotoPickerDialog.showPhotoOptions(false, ((JournalEditNoteDialog) target).getChildFragmentManager());
                break;
            }
            case 15: {
                int requestCode = BaseBrowsePoiActivity.defaultValue;
                BaseBrowsePoiActivity browsePoiActivity = (BaseBrowsePoiActivity) target;
                browsePoiActivity.backButton();
                break;
            }
            case 18: {
                int requestCode = BaseWebViewActivity.DEFAULT_VALUE;
                BaseWebViewActivity baseWebViewActivity = (BaseWebViewActivity) target;
                // The extra defaults to false, so a missing extra opens the guide rather than
                // closing the web view.
                if (baseWebViewActivity.getIntent().getBooleanExtra("KY_AUTO_CLOSE", false)) {
                    baseWebViewActivity.finish();
                } else {
                    GuideActivity.launchGuide(baseWebViewActivity);
                }
                break;
            }
            case 19: {
                GuideInfoPanelFragment guideInfoPanelFragment = (GuideInfoPanelFragment) target;
                guideInfoPanelFragment.dismiss();
                break;
            }
            case 23: {
                int requestCode = ItineraryMapActivity.DEFAULT_FLAG;
                ItineraryMapActivity itineraryMapActivity = (ItineraryMapActivity) target;
                itineraryMapActivity.openItinerary();
                break;
            }
            case 24: {
                SplashScreenFragment splashScreenFragment1 = (SplashScreenFragment) target;
                AppUtils.showAbortDownloadDialog(null, splashScreenFragment1);
                break;
            }
            case 26: {
                ArticleListDialog dialog = (ArticleListDialog) target;
                Fragment fragment = dialog.getChildFragmentManager().findFragmentByTag(ArticleListFragment.class.toString());
                // The dialog closes unless the tagged child is a Toggleable reporting enabled; a
                // missing child fails instanceof and so also closes it.
                if (!(fragment instanceof Toggleable) || !((Toggleable) fragment).isEnabled()) {
                    dialog.dismiss();
                }
                break;
            }
            case 27: {
                // The adapter's target must be a GeofenceDialogController, and its fragment
                // supplies the activity; this task class is named in full because a different
                // ActionTask is imported.
                FragmentActivity activity = ((GeofenceDialogController) ((FeedItemAdapter) target).target).fragment.getActivity();
                ExecutorHub.execute(new app.nav.ActionTask(7, activity));
                break;
            }
            case 28: {
                PoiFragment poiFragment = (PoiFragment) target;
                // Only a position of 0 or more posts the task; a negative position does nothing.
                if (poiFragment.position > -1) {
                    ExecutorHub.execute(new ActionTask(poiFragment, 12));
                }
                break;
            }
            // Every action code without its own case lands here, so such a dispatcher must have
            // been built with a TravelSafetyGoogleMapFragment.
            default:
                TravelSafetyGoogleMapFragment fragment = (TravelSafetyGoogleMapFragment) target;
                fragment.onActionClick();
                break;
        }
    }

}
