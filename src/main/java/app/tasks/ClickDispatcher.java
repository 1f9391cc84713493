package app.tasks;

import account.AccountDialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.media3.ui.PlayerControlView;

import app.dialogs.AlertDialogFragment;
import app.dialogs.DialogFragmentBase;
import app.dialogs.PhotoPickerDialog;
import app.dialogs.WebsiteOptionsDialog;
import app.guide.util.GuideDataUtils;
import app.util.UserSession;

import app.guide.article.ArticleListDialog;
import app.guide.article.ArticleListFragment;

import account2.LoginFragment;

import back.BackHandler;

import com.ceag.app.R;
import com.velbevik.view.guide.GuideActivity;
import com.velbevik.view.guide.GuideActivityFragment;
import com.velbevik.view.itinerary.map.ItineraryMapActivity;
import com.velbevik.view.map.gps.WaitingGPSFragment;
import com.velbevik.view.poi.BaseBrowsePoiActivity;
import com.velbevik.view.splashscreen.SplashScreenFragment;
import com.velbevik.view.travel.destination.map.navigation.CruiseNavigationMapFragment;
import com.velbevik.view.web.BaseWebViewActivity;

import components.Components;


import core.TaskRunner;

import app.dispatch2.ComponentHolder;

import dispatch.EventDispatcher;

import display.DisplayOptionsDialog;

import events.DataEvent;

import app.feed.adapter.FeedItemAdapter;

import feedhost.FeedHost;

import fragments.ChildFragmentSwitcher;

import gps.location.GpsNavigationFragment;

import app.search.GuideInfoPanelFragment;

import infopanel.InfoPanelFragment;

import jobs.PoiTask;

import app.ui.JournalEditNoteDialog;

import login.dialog.LoginSelectionDialog;

import media.Player;
import media.TrackSelectionConfig;

import androidx.media3.common.util.Util;

import navigation.ActivityTask;
import app.nav.NavigationHelper;

import onboarding.ConsentListener;
import onboarding.GdprFragment;
import onboarding.SplashStepFragment;

import app.itinerary.poi.PoiFragment;

import app.account.UserPreferences;

import profile.UserProfileStatsFragment;

import app.lanrerio.map.LanreRioGoogleFragment;

import sheets.ActionSheetDialog;

import startup.SplashNavigator;

import app.map.TravelSafetyGoogleMapFragment;

import work.FragmentTask;

/**
 * One click listener shared by many screens. action selects the branch, and target must be the
 * type that branch casts to, or a ClassCastException is thrown. Any action outside 0–28 falls to
 * default and treats target as a TravelSafetyGoogleMapFragment.
 */
public final class ClickDispatcher implements View.OnClickListener {

    public final int action;

    public final Object target;

    public ClickDispatcher(Object obj, int action) {
        this.action = action;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                DropdownDelegate dropdownMenuDelegate = (DropdownDelegate) target;
                EditText textBox2 = dropdownMenuDelegate.editText;
                // With no EditText nothing happens, and refresh() is skipped as well.
                if (textBox2 != null) {
                    Editable text = textBox2.getText();
                    if (text != null) {
                        text.clear();
                    }
                    dropdownMenuDelegate.refresh();
                }
                break;
            }
            case 1: {
                ((AutoCompleteHelper) target).dismissDropDown();
                break;
            }
            case 2: {
                PasswordToggleDelegate togglableEndIconDelegate = (PasswordToggleDelegate) target;
                TextView textBox = togglableEndIconDelegate.textView;
                if (textBox != null) {
                    // The selection end is captured before the transformation is swapped and
                    // restored afterwards, so the cursor stays in place. The >= 0 check skips the
                    // value -1, which means no selection.
                    int i = textBox.getSelectionEnd();
                    TextView textBox2 = togglableEndIconDelegate.textView;
                    // A masked field becomes plain; anything else becomes masked.
                    if (textBox2 != null && textBox2.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        togglableEndIconDelegate.textView.setTransformationMethod(null);
                    } else {
                        togglableEndIconDelegate.textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (i >= 0) {
                        togglableEndIconDelegate.textView.setSelection(i);
                    }
                    togglableEndIconDelegate.refresh();
                }
                break;
            }
            case 3: {
                PlayerControlView playerControl = (PlayerControlView) target;
                playerControl.k(!playerControl.d1);
                break;
            }
            case 4: {
                androidx.media3.ui.g_2 settingsAdapter2 = (androidx.media3.ui.g_2) target;
                PlayerControlView playerControl2 = settingsAdapter2.e;
                Player player8 = playerControl2.c1;
                // Acts only when a player is attached and command 29 is available. Otherwise the
                // click does nothing and the dialog stays open.
                if (player8 != null && player8.isCommandAvailable(29)) {
                    TrackSelectionConfig trackSelectionParameters = playerControl2.c1.getTrackSelectionConfig();
                    Player player9 = playerControl2.c1;
                    int sdkInt = Util.SDK_INT;
                    // Clears overrides for track type 1 and re-enables that type, then writes the
                    // auto label into index 1 of f.b.
                    player9.setTrackSelectionConfig(trackSelectionParameters.buildUpon().clearOverridesOfType(1).enableTrackType(1).build());
                    String auto = playerControl2.getResources().getString(R.string.exo_track_selection_auto);
                    playerControl2.f.b[1] = auto;
                    playerControl2.R.dismiss();
                }
                break;
            }
            case 5: {
                androidx.media3.ui.m_2 subSettingsViewHolder = (androidx.media3.ui.m_2) target;
                int bindingAdapterPosition = subSettingsViewHolder.getBindingAdapterPosition();
                PlayerControlView playerView = subSettingsViewHolder.d;
                View settingsButton = playerView.v0;
                // Positions 0 and 1 open a sub-panel anchored at v0. Any other position dismisses
                // R.
                if (bindingAdapterPosition == 0) {
                    // getClass() throws NullPointerException when v0 is null, before d() is
                    // reached.
                    settingsButton.getClass();
                    playerView.d(playerView.i, settingsButton);
                } else if (bindingAdapterPosition == 1) {
                    settingsButton.getClass();
                    playerView.d(playerView.x, settingsButton);
                } else {
                    playerView.R.dismiss();
                }
                break;
            }
            case 6: {
                androidx.media3.ui.g_2 settingsAdapter4 = (androidx.media3.ui.g_2) target;
                PlayerControlView playerControl5 = settingsAdapter4.e;
                Player player10 = playerControl5.c1;
                // Same guard as action 4. This branch clears type-3 overrides and all text flag,
                // language and role preferences.
                if (player10 != null && player10.isCommandAvailable(29)) {
                    TrackSelectionConfig trackSelectionParameters2 = playerControl5.c1.getTrackSelectionConfig();
                    playerControl5.c1.setTrackSelectionConfig(trackSelectionParameters2.buildUpon().clearOverridesOfType(3)
                            .clearTextFlags().clearTextLanguage().clearTextRole().build());
                    playerControl5.R.dismiss();
                }
                break;
            }
            case 7: {
                androidx.media3.ui.x_2 layoutManager = (androidx.media3.ui.x_2) target;
                // g() runs before either animator starts. A view id other than show or hide starts
                // nothing.
                layoutManager.g();
                if (view.getId() == R.id.exo_overflow_show) {
                    layoutManager.q.start();
                } else if (view.getId() == R.id.exo_overflow_hide) {
                    layoutManager.r.start();
                }
                break;
            }
            case 8: {
                UserProfileStatsFragment userProfileStatsFragment = (UserProfileStatsFragment) target;
                if (UserSession.isActive(userProfileStatsFragment.getContext())) {
                    FragmentManager supportFragmentManager = userProfileStatsFragment.getChildFragmentManager();
                    // Any dialog already shown with this tag is dismissed first, so at most one
                    // website options dialog exists.
                    DialogFragmentBase.dismissByTag(supportFragmentManager, WebsiteOptionsDialog.class.toString());
                    WebsiteOptionsDialog websiteOptionsDialog = new WebsiteOptionsDialog();
                    Bundle bundle = new Bundle();
                    bundle.putInt("facebook-session", -111);
                    websiteOptionsDialog.setArguments(bundle);
                    websiteOptionsDialog.show(supportFragmentManager, WebsiteOptionsDialog.class.toString());
                } else {
                    LoginSelectionDialog.show(54, 54, userProfileStatsFragment.getDialogManager());
                }
                break;
            }
            case 9: {
                String tag = AccountDialog.TAG;
                Fragment accountDialog = (AccountDialog) target;
                String logout = accountDialog.getString(R.string.Logout);
                String cancel = accountDialog.getString(R.string.Cancel);
                String message = accountDialog.getString(R.string.Log_out_from_account);
                // The same string resource id is passed as the first argument and is also the
                // source of the message.
                AlertDialogFragment.showNeutralDialog(R.string.Log_out_from_account,
                        accountDialog.getChildFragmentManager(),
                        logout,
                        cancel,
                        message);
                break;
            }
            case 10: {
                ((GuideActivityFragment) target).handleAction();
                break;
            }
            case 11: {
                WaitingGPSFragment waitingGPSFragment = (WaitingGPSFragment) target;
                UserPreferences preferences = UserPreferences.getInstance(waitingGPSFragment.getContext());
                // Defaults to 739 when no value is stored, so the first click switches to 801. Any
                // stored value other than 801 or 2 also moves to 801.
                int gpsMode = preferences.getInt(739, "GPS_MODE");
                // Cycles the GPS mode 739 -> 801 -> 2 -> 739
                int i2 = gpsMode == 801 ? 2 : gpsMode == 2 ? 739 : 801;
                preferences.putInt(i2, "GPS_MODE");
                waitingGPSFragment.setGpsMode(i2);
                // GPS navigation fragments only store the new mode and do not swap child
                // fragments.
                if (!(waitingGPSFragment instanceof GpsNavigationFragment)) {
                    if (i2 == 739) {
                        ChildFragmentSwitcher.show(waitingGPSFragment.lowModeFragment, waitingGPSFragment);
                    } else if (i2 == 801) {
                        ChildFragmentSwitcher.show(waitingGPSFragment.highModeFragment, waitingGPSFragment);
                    } else {
                        // Mode 2 marks the signal as lost before the lost-mode fragment is shown.
                        waitingGPSFragment.signalLost = true;
                        ChildFragmentSwitcher.show(waitingGPSFragment.lostModeFragment, waitingGPSFragment);
                    }
                }
                break;
            }
            case 12: {
                ((LanreRioGoogleFragment) target).onActionClick();
                break;
            }
            case 13: {
                PhotoPickerDialog.show(false, ((JournalEditNoteDialog) target).getChildFragmentManager());
                break;
            }
            case 14: {
                com.google.android.material.datepicker.u_2 materialDatePicker = (com.google.android.material.datepicker.u_2) target;
                materialDatePicker.s0.setEnabled(materialDatePicker.k0().h0());
                materialDatePicker.q0.toggle();
                // X flips between modes: 1 becomes 0, and any other value becomes 1.
                int i3 = materialDatePicker.X == 1 ? 0 : 1;
                materialDatePicker.X = i3;
                materialDatePicker.o0(materialDatePicker.q0);
                materialDatePicker.n0();
                break;
            }
            case 15: {
                int requestCode = BaseBrowsePoiActivity.requestCode;
                BaseBrowsePoiActivity browsePoiActivity = (BaseBrowsePoiActivity) target;
                browsePoiActivity.backButton();
                break;
            }
            case 16: {
                ActionSheetDialog bottomSheetDialogFragment = (ActionSheetDialog) target;
                bottomSheetDialogFragment.dismiss();
                break;
            }
            case 17: {
                CruiseNavigationMapFragment cruiseNavigationMapFragment = (CruiseNavigationMapFragment) target;
                FragmentManager supportFragmentManager3 = cruiseNavigationMapFragment.getChildFragmentManager();
                NavigationHelper.showOptions(supportFragmentManager3);
                break;
            }
            case 18: {
                int requestCode = BaseWebViewActivity.requestCode;
                BaseWebViewActivity baseWebViewActivity = (BaseWebViewActivity) target;
                // The extra defaults to false, so without it the click launches GuideActivity
                // instead of finishing.
                if (baseWebViewActivity.getIntent().getBooleanExtra("KY_AUTO_CLOSE", false)) {
                    baseWebViewActivity.finish();
                } else {
                    GuideActivity.launch(baseWebViewActivity);
                }
                break;
            }
            case 19: {
                GuideInfoPanelFragment guideInfoPanelFragment = (GuideInfoPanelFragment) target;
                guideInfoPanelFragment.dismiss();
                break;
            }
            case 20: {
                InfoPanelFragment infoPanelFragment = (InfoPanelFragment) target;
                // With no selected item, the panel is set GONE instead of being expanded.
                if (infoPanelFragment.selectedItem == null) {
                    infoPanelFragment.panelView.setVisibility(8);
                } else {
                    infoPanelFragment.expandPanel();
                }
                break;
            }
            case 21: {
                GdprFragment gdprFragment = (GdprFragment) target;
                // The parent fragment is checked before the activity. In both paths the listener
                // is cast to SplashScreenFragment.
                if (gdprFragment.getParentFragment() instanceof ConsentListener) {
                    SplashScreenFragment splashScreenActivity = (SplashScreenFragment) (ConsentListener) gdprFragment.getParentFragment();
                    if (!GuideDataUtils.isUnavailable(splashScreenActivity)) {
                        splashScreenActivity.showFragment(new LoginFragment());
                    }
                } else if (gdprFragment.getActivity() instanceof ConsentListener) {
                    SplashScreenFragment splashScreenActivity1 = (SplashScreenFragment) (ConsentListener) gdprFragment.getActivity();
                    if (!GuideDataUtils.isUnavailable(splashScreenActivity1)) {
                        splashScreenActivity1.showFragment(new LoginFragment());
                    }
                }
                // The GDPR fragment closes in every path, even when no login screen was shown.
                gdprFragment.close();
                break;
            }
            case 22: {
                Fragment splashscreenFragment = (SplashStepFragment) target;
                UserPreferences.runWithActivity(new FragmentTask(splashscreenFragment, 25), splashscreenFragment.getActivity());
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
                SplashNavigator.proceed(null, splashScreenFragment1);
                break;
            }
            case 25: {
                DisplayOptionsDialog displayOptionsDialog = (DisplayOptionsDialog) target;
                int selectedOption = displayOptionsDialog.selectedOption;
                ComponentHolder components = Components.from(displayOptionsDialog.getActivity());
                // The selected option is sent as the value of a DataEvent of type 2 through the
                // activity's dispatcher.
                DataEvent dataCompletedEvent = new DataEvent(2);
                dataCompletedEvent.value = selectedOption;
                ((EventDispatcher) components.dispatcher).dispatch(dataCompletedEvent);
                break;
            }
            case 26: {
                ArticleListDialog dialog = (ArticleListDialog) target;
                Fragment fragment = dialog.getChildFragmentManager().findFragmentByTag(ArticleListFragment.class.toString());
                // The dialog is dismissed unless the article list fragment exists, implements
                // BackHandler and consumes the back press.
                if (!(fragment instanceof BackHandler) || !((BackHandler) fragment).handleBack()) {
                    dialog.dismiss();
                }
                break;
            }
            case 27: {
                FragmentActivity activity = ((FeedHost) ((FeedItemAdapter) target).host).fragment.getActivity();
                TaskRunner.run(new ActivityTask(7, activity));
                break;
            }
            case 28: {
                PoiFragment poiFragment = (PoiFragment) target;
                // A position of -1 means nothing is selected, and in that case no task is run.
                if (poiFragment.selection.position > -1) {
                    TaskRunner.run(new PoiTask(poiFragment, 12));
                }
                break;
            }
            default:
                TravelSafetyGoogleMapFragment fragment = (TravelSafetyGoogleMapFragment) target;
                fragment.onActionClick();
                break;
        }
    }

}
