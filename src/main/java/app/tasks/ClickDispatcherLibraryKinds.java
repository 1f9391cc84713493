package app.tasks;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;
import androidx.media3.ui.PlayerControlView;
import app.guide.util.GuideDataUtils;
import account2.LoginFragment;
import com.velbevik.view.travel.destination.map.navigation.CruiseNavigationMapFragment;
import components.Components;
import app.dispatch2.ComponentHolder;
import dispatch.EventDispatcher;
import display.DisplayOptionsDialog;
import events.DataEvent;
import infopanel.InfoPanelFragment;
import media.Player;
import media.TrackSelectionConfig;
import androidx.media3.common.util.Util;
import app.nav.NavigationHelper;
import onboarding.ConsentListener;
import onboarding.GdprFragment;
import onboarding.SplashStepFragment;
import sheets.ActionSheetDialog;
import work.FragmentTask;
import android.view.View;

/**
 * ClickDispatcher's actions that nothing in the program makes, moved here unchanged: copies of a
 * library's text field end icons (0 to 2), media3's player controls and settings (3 to 7) and
 * material's date picker (14), and the clicks of screens that exist nowhere: an action sheet (16),
 * a cruise navigation map (17), an info panel (20), the GDPR and splash steps (21, 22) and a
 * display options dialog (25). The file stays on the exclude list.
 */
public final class ClickDispatcherLibraryKinds implements View.OnClickListener {

    public final int action;

    public final Object target;

    public ClickDispatcherLibraryKinds(Object obj, int action) {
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
        }
    }

}
