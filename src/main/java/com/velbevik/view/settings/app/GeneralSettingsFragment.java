/*
 * Runs a general settings screen with a two-button distance unit choice, a home currency picker, a
 * language picker, a tracking switch and switches for background location, exact alarms and
 * notifications. onCreateView inflates the layout, checks that every expected view is present and
 * keeps a subset of them in binding. onViewCreated then loads stored preferences and permission
 * state into the controls and attaches listeners, and onResume reads the permission state again so
 * the switches match what the system reports when the user comes back. The currency and locale
 * pickers report back through onCurrencySelected and onLocaleChosen, which update the labels, save
 * the choice and clear cached formats in AppSettings. Dialog button callbacks pass request codes
 * to two permission helpers and refresh the switches, and onDestroy detaches the language observer
 * and releases the launchers and helpers.
 */
package com.velbevik.view.settings.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import app.trip.order.MultiActionClickListener;
import app.location2.BaseFragment;
import binding.SettingsLayoutBinding;
import binding.TogglePairBinding;
import trip.ui.TripObserver;
import app.loader.SettingsCheckListener;

import com.bumptech.glide.MultiRoleHolder;
import com.ceag.app.R;
import com.velbevik.view.component.SwitchButton;
import com.velbevik.view.component.police.ButtonBaseStyle;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.ToggleButtonBase;
import com.velbevik.view.container.GuidesActivity;
import com.velbevik.view.travel.destination.TripEntryActivity;

import compat.VersionUtils;
import app.currency.CurrencySelectionListener;
import app.guide.GuideLoadCallback;
import app.guide.util.GuideDataUtils;
import labels.PermissionLabels;
import androidx.activity.result.ActivityResultLauncher;
import ui.locale.picker.LocaleSelectionListener;
import app.poi2.Currency2;
import app.observer.TypedObserver;
import app.action.ActionHelper;
import app.account.UserPreferences;
import app.trip.refresh.TripRefreshViewModel;
import app.trip.refresh.TripRefreshViewModelFactory;
import app.observer.ObserverRegistry;
import app.expense2.DistanceUnitTouchListener;
import app.expense2.ExpenseCallbackHandler;
import app.expense2.GeneralSettingsCallback;
import app.expense2.GeneralSettingsClickListener;
import app.shape.AppInfo;
import app.wrapper.TypedHolder;
import app.imagemenu.ToggleTouchListener;
import app.sync2.TripUtils;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.PrivatePrefs;
import app.location.worker.TravelHelper;

import org.apache.commons.text.WordUtils;

import java.util.Locale;

/**
 * The General Settings Fragment
 */
public class GeneralSettingsFragment extends BaseFragment implements CurrencySelectionListener, LocaleSelectionListener {

    /**
     * The two unit toggle buttons from the included layout, wrapped in onViewCreated and shared by
     * both touch listeners so that either button can update the pair; set to null in onDestroy.
     */
    public TypedHolder unitToggles;
    /** Taps on the version title since the last error report request (see GeneralSettingsClickListener). */
    public int tapCount;

    /**
     * The last currency passed to onCurrencySelected; it is null until the picker reports a
     * choice.
     */
    public Currency2 selectedCurrency;
    /**
     * The last locale passed to onLocaleChosen; it is null until the picker reports a choice.
     */
    public Locale selectedLocale;

    /**
     * Registered in registerDialogListeners with GeneralSettingsCallback selector 0. A positive
     * click on the exact-alarm dialog hands it to openExactAlarmSettings, and onDestroy
     * unregisters it.
     */
    public ActivityResultLauncher permissionRequest;
    /**
     * Registered in registerDialogListeners with GeneralSettingsCallback selector 1. A positive
     * click on the redirect-to-settings dialog hands it to openAppSettings, and onDestroy
     * unregisters it.
     */
    public ActivityResultLauncher backgroundPermissionRequest;

    /**
     * Request codes that the three dialog button callbacks compare with their requestCode to
     * decide whether to refresh the switches or start a follow-up step.
     */
    private static final int DIALOG_RATIONALE_ALLOW_LOCATION = 4440000;
    private static final int DIALOG_RATIONALE_ALLOW_BACKGROUND_LOCATION = 4520000;
    /**
     * On a positive click this code also triggers MultiRoleHolder.onSettingsPromptAccepted, after
     * onPromptAccepted has already run.
     */
    private static final int DIALOG_RATIONALE_ALLOW_NOTIFICATION = 59800;
    /**
     * On a positive click this code opens the exact-alarm settings through permissionRequest.
     */
    private static final int DIALOG_RATIONALE_ALLOW_EXACT_ALARM = 4450000;
    /**
     * On a positive click this code opens the app settings through backgroundPermissionRequest. It
     * is in the negative-button refresh list but not in the neutral-button list.
     */
    private static final int DIALOG_LOCATION_PERMISSION_REDIRECT_TO_SETTINGS = 4400000;

    /**
     * Assigned only at the end of a successful onCreateView and set to null in onDestroy. Every
     * method that reads it, including refreshSwitchStates from onResume, depends on onCreateView
     * having completed first.
     */
    public SettingsLayoutBinding binding;
    /**
     * Built in onViewCreated. Each dialog callback passes it the request code, a positive location
     * rationale starts it, and onDestroy releases it.
     */
    public ActionHelper permissionHelper;
    /**
     * Built in onViewCreated with two callback objects. Every dialog button is forwarded to it by
     * request code, and onDestroy releases its launchers.
     */
    public MultiRoleHolder notificationHelper;

    /**
     * Registered on the view model's LiveData in onViewCreated and removed in onDestroy. After
     * removal it is set to null, so it is registered at most once for each view.
     */
    public TypedObserver onLanguageChangedObserver=new TypedObserver(this, 28);
    /**
     * Kept so that onDestroy can remove the language observer from the same registry it was added
     * to; it is null if onViewCreated never ran.
     */
    public TripRefreshViewModelFactory viewModel;

    public int state = 0;

    @Override
    public final void onResume() {
        super.onResume();
        refreshSwitchStates();
    }

    /**
     * Inflates the layout and looks up each required view in turn, nesting one check inside the
     * next. The variable i always holds the ID of the view being looked up, so the first missing
     * view stops the chain and its resource name goes into the exception message. For example, if
     * top1Space is absent, i has just been set to R.id.top1Space, the lookup returns null, and the
     * code falls through to the throw after the include checks with "Missing required view with
     * ID: " followed by the name from getResourceName.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.settings_general_layout, container, false);
        // Starts as the first ID looked up, so a failure at the very first lookup still reports
        // the right name.
        int i = R.id.allowAlarmSeparatorInc;
        View separator = TravelHelper.findViewInChildren(root, R.id.allowAlarmSeparatorInc);
        if (separator != null) {
            AppInfo.bind(separator);
            i = R.id.allowBackgroundLocationGroup;
            Group group = (Group) TravelHelper.findViewInChildren(root, R.id.allowBackgroundLocationGroup);
            if (group != null) {
                i = R.id.allowBackgroundSeparatorInc;
                View separator2 = TravelHelper.findViewInChildren(root, R.id.allowBackgroundSeparatorInc);
                if (separator2 != null) {
                    AppInfo.bind(separator2);
                    i = R.id.allowExactAlarmDescriptionTV;
                    TextViewStyleBase textViewStyleBase = (TextViewStyleBase) TravelHelper.findViewInChildren(root, R.id.allowExactAlarmDescriptionTV);
                    if (textViewStyleBase != null) {
                        i = R.id.allowExactAlarmGroup;
                        Group Group2 = (Group) TravelHelper.findViewInChildren(root, R.id.allowExactAlarmGroup);
                        if (Group2 != null) {
                            i = R.id.allowExactAlarmTitleTV;
                            TextViewStyleBase textViewStyleBase2 = (TextViewStyleBase) TravelHelper.findViewInChildren(root, R.id.allowExactAlarmTitleTV);
                            if (textViewStyleBase2 != null) {
                                i = R.id.allowExactNotificationGroup;
                                Group Group3 = (Group) TravelHelper.findViewInChildren(root, R.id.allowExactNotificationGroup);
                                if (Group3 != null) {
                                    i = R.id.allowNotificationDescriptionTV;
                                    TextViewStyleBase textViewStyleBase3 = (TextViewStyleBase) TravelHelper.findViewInChildren(root, R.id.allowNotificationDescriptionTV);
                                    if (textViewStyleBase3 != null) {
                                        i = R.id.allowNotificationSeparatorInc;
                                        View separator3 = TravelHelper.findViewInChildren(root, R.id.allowNotificationSeparatorInc);
                                        if (separator3 != null) {
                                            AppInfo.bind(separator3);
                                            i = R.id.bkgLocationSwitchBtn;
                                            SwitchButton switchButton = (SwitchButton) TravelHelper.findViewInChildren(root, R.id.bkgLocationSwitchBtn);
                                            if (switchButton != null) {
                                                i = R.id.bottomSpace;
                                                Space space = (Space) TravelHelper.findViewInChildren(root, R.id.bottomSpace);
                                                if (space != null) {
                                                    i = R.id.currencySeparatorBarrier;
                                                    Barrier barrier = (Barrier) TravelHelper.findViewInChildren(root, R.id.currencySeparatorBarrier);
                                                    if (barrier != null) {
                                                        i = R.id.currencySeparatorInc;
                                                        View separator4 = TravelHelper.findViewInChildren(root, R.id.currencySeparatorInc);
                                                        if (separator4 != null) {
                                                            AppInfo.bind(separator4);
                                                            i = R.id.descriptionAllowExactAlarmSwitchBtn;
                                                            SwitchButton switchButton2 = (SwitchButton) TravelHelper.findViewInChildren(root, R.id.descriptionAllowExactAlarmSwitchBtn);
                                                            if (switchButton2 != null) {
                                                                i = R.id.descriptionAllowExactNotificationSwitchBtn;
                                                                SwitchButton switchButton3 = (SwitchButton) TravelHelper.findViewInChildren(root, R.id.descriptionAllowExactNotificationSwitchBtn);
                                                                if (switchButton3 != null) {
                                                                    i = R.id.descriptionAllowExactNotificationTitleTV;
                                                                    TextViewStyleBase textViewStyleBase4 = (TextViewStyleBase) TravelHelper.findViewInChildren(root, R.id.descriptionAllowExactNotificationTitleTV);
                                                                    if (textViewStyleBase4 != null) {
                                                                        i = R.id.distanceUnitLL;
                                                                        LinearLayout linearLayout = (LinearLayout) TravelHelper.findViewInChildren(root, R.id.distanceUnitLL);
                                                                        if (linearLayout != null) {
                                                                            i = R.id.distanceUnitTV;
                                                                            TextViewStyleBase textViewStyleBase5 = (TextViewStyleBase) TravelHelper.findViewInChildren(root, R.id.distanceUnitTV);
                                                                            if (textViewStyleBase5 != null) {
                                                                                i = R.id.enableAlarmBarrier;
                                                                                Barrier barrier2 = (Barrier) TravelHelper.findViewInChildren(root, R.id.enableAlarmBarrier);
                                                                                if (barrier2 != null) {
                                                                                    i = R.id.enableBackgroundLocationDescriptionTV;
                                                                                    TextViewStyleBase textViewStyleBase6 = (TextViewStyleBase) TravelHelper.findViewInChildren(root, R.id.enableBackgroundLocationDescriptionTV);
                                                                                    if (textViewStyleBase6 != null) {
                                                                                        i = R.id.enableBackgroundLocationTitleTV;
                                                                                        TextViewStyleBase textViewStyleBase7 = (TextViewStyleBase) TravelHelper.findViewInChildren(root, R.id.enableBackgroundLocationTitleTV);
                                                                                        if (textViewStyleBase7 != null) {
                                                                                            i = R.id.enableBkgLocationBarrier;
                                                                                            Barrier barrier3 = (Barrier) TravelHelper.findViewInChildren(root, R.id.enableBkgLocationBarrier);
                                                                                            if (barrier3 != null) {
                                                                                                i = R.id.enableLocationBarrier;
                                                                                                Barrier barrier4 = (Barrier) TravelHelper.findViewInChildren(root, R.id.enableLocationBarrier);
                                                                                                if (barrier4 != null) {
                                                                                                    i = R.id.enableLocationTrackingDescriptionTV;
                                                                                                    TextViewStyleBase textViewStyleBase8 = (TextViewStyleBase) TravelHelper.findViewInChildren(root, R.id.enableLocationTrackingDescriptionTV);
                                                                                                    if (textViewStyleBase8 != null) {
                                                                                                        i = R.id.enableLocationTrackingSeparatorInc;
                                                                                                        View separator5 = TravelHelper.findViewInChildren(root, R.id.enableLocationTrackingSeparatorInc);
                                                                                                        if (separator5 != null) {
                                                                                                            AppInfo.bind(separator5);
                                                                                                            i = R.id.enableLocationTrackingTitleTV;
                                                                                                            TextViewStyleBase textViewStyleBase9 = (TextViewStyleBase) TravelHelper.findViewInChildren(root, R.id.enableLocationTrackingTitleTV);
                                                                                                            if (textViewStyleBase9 != null) {
                                                                                                                i = R.id.homeCurrencyTV;
                                                                                                                ButtonBaseStyle currencyButton = (ButtonBaseStyle) TravelHelper.findViewInChildren(root, R.id.homeCurrencyTV);
                                                                                                                if (currencyButton != null) {
                                                                                                                    i = R.id.homeCurrencyTitleTV;
                                                                                                                    TextViewStyleBase textViewStyleBase10 = (TextViewStyleBase) TravelHelper.findViewInChildren(root, R.id.homeCurrencyTitleTV);
                                                                                                                    if (textViewStyleBase10 != null) {
                                                                                                                        i = R.id.languageGroup;
                                                                                                                        Group Group4 = (Group) TravelHelper.findViewInChildren(root, R.id.languageGroup);
                                                                                                                        if (Group4 != null) {
                                                                                                                            i = R.id.languageSeparatorBarrier;
                                                                                                                            Barrier barrier5 = (Barrier) TravelHelper.findViewInChildren(root, R.id.languageSeparatorBarrier);
                                                                                                                            if (barrier5 != null) {
                                                                                                                                i = R.id.languageSeparatorInc;
                                                                                                                                View separator6 = TravelHelper.findViewInChildren(root, R.id.languageSeparatorInc);
                                                                                                                                if (separator6 != null) {
                                                                                                                                    AppInfo.bind(separator6);
                                                                                                                                    i = R.id.languageTV;
                                                                                                                                    ButtonBaseStyle button = (ButtonBaseStyle) TravelHelper.findViewInChildren(root, R.id.languageTV);
                                                                                                                                    if (button != null) {
                                                                                                                                        i = R.id.languageTitleTV;
                                                                                                                                        TextViewStyleBase textViewStyleBase11 = (TextViewStyleBase) TravelHelper.findViewInChildren(root, R.id.languageTitleTV);
                                                                                                                                        if (textViewStyleBase11 != null) {
                                                                                                                                            i = R.id.linearLayout;
                                                                                                                                            ConstraintLayout linearLayout2 = (ConstraintLayout) TravelHelper.findViewInChildren(root, R.id.linearLayout);
                                                                                                                                            if (linearLayout2 != null) {
                                                                                                                                                i = R.id.startingInclude;
                                                                                                                                                View inc = TravelHelper.findViewInChildren(root, R.id.startingInclude);
                                                                                                                                                if (inc != null) {
                                                                                                                                                    // The views inside the include have their own
                                                                                                                                                    // counter i2 and are looked up under inc rather than
                                                                                                                                                    // root. A missing toggle is therefore reported with
                                                                                                                                                    // the include's resources and the toggle's ID, not
                                                                                                                                                    // the last outer ID.
                                                                                                                                                    int i2 = R.id.firstTB;
                                                                                                                                                    ToggleButtonBase toggleButton = (ToggleButtonBase) TravelHelper.findViewInChildren(inc, R.id.firstTB);
                                                                                                                                                    if (toggleButton != null) {
                                                                                                                                                        i2 = R.id.secondTB;
                                                                                                                                                        ToggleButtonBase ToggleButtonBase2 = (ToggleButtonBase) TravelHelper.findViewInChildren(inc, R.id.secondTB);
                                                                                                                                                        if (ToggleButtonBase2 != null) {
                                                                                                                                                            // the include's root must be a LinearLayout
                                                                                                                                                            LinearLayout includeRoot = (LinearLayout) inc;
                                                                                                                                                            // The two toggles are bundled into the pair that
                                                                                                                                                            // later becomes binding.startingInclude, which
                                                                                                                                                            // onViewCreated unwraps into unitToggles.
                                                                                                                                                            TogglePairBinding wrapper = new TogglePairBinding(toggleButton, ToggleButtonBase2, 8);
                                                                                                                                                            i = R.id.switchBtnBarrier;
                                                                                                                                                            Barrier barrier6 = (Barrier) TravelHelper.findViewInChildren(root, R.id.switchBtnBarrier);
                                                                                                                                                            if (barrier6 != null) {
                                                                                                                                                                i = R.id.top1Space;
                                                                                                                                                                Space space2 = (Space) TravelHelper.findViewInChildren(root, R.id.top1Space);
                                                                                                                                                                if (space2 != null) {
                                                                                                                                                                    i = R.id.topSpace;
                                                                                                                                                                    Space space3 = (Space) TravelHelper.findViewInChildren(root, R.id.topSpace);
                                                                                                                                                                    if (space3 != null) {
                                                                                                                                                                        i = R.id.trackSwitchBtn;
                                                                                                                                                                        SwitchButton switchButton4 = (SwitchButton) TravelHelper.findViewInChildren(root, R.id.trackSwitchBtn);
                                                                                                                                                                        if (switchButton4 != null) {
                                                                                                                                                                            i = R.id.trackingGroup;
                                                                                                                                                                            Group Group5 = (Group) TravelHelper.findViewInChildren(root, R.id.trackingGroup);
                                                                                                                                                                            if (Group5 != null) {
                                                                                                                                                                                // The layout's root view must be a ScrollView,
                                                                                                                                                                                // otherwise this cast throws ClassCastException
                                                                                                                                                                                // after every lookup has already passed.
                                                                                                                                                                                ScrollView scrollView = (ScrollView) root;
                                                                                                                                                                                // Only some of the views found are stored here;
                                                                                                                                                                                // separators, barriers, spaces and several labels
                                                                                                                                                                                // are looked up only so that their absence fails
                                                                                                                                                                                // early.
                                                                                                                                                                                this.binding = new SettingsLayoutBinding(scrollView, group, Group2, Group3, switchButton, switchButton2, switchButton3, textViewStyleBase6, textViewStyleBase8, currencyButton, textViewStyleBase10, button, textViewStyleBase11, wrapper, switchButton4, Group5);
                                                                                                                                                                                return scrollView;
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                            // Reached when a view checked after the include
                                                                                                                                                            // (switchBtnBarrier through trackingGroup) is
                                                                                                                                                            // missing; i names that view.
                                                                                                                                                            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(i)));
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                    // Reached only when one of the two toggles inside
                                                                                                                                                    // the include is missing.
                                                                                                                                                    throw new NullPointerException("Missing required view with ID: ".concat(inc.getResources().getResourceName(i2)));
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any view checked before the include's toggles, including the include
        // itself, is missing.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(i)));
    }

    /**
     * Fills the controls from stored state and attaches listeners. Along the way both description
     * texts are built from string resources with the app name and the platform's
     * background-permission label, and the tracking switch is checked only when
     * PrivatePrefs.getUta returns exactly 3. Controls for background location, exact alarms and
     * notifications are wired only on the Android versions that support them, so on older versions
     * they keep whatever state the layout gives them.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The base class runs its setup before binding is used below.
        super.onViewCreated(view, savedInstanceState);
        // The view's context is used for the unit preference and the touch listeners; getContext()
        // is used separately further down.
        Context context = view.getContext();

        ((TextViewStyleBase) this.binding.homeCurrencyTitle).setOnClickListener(new GeneralSettingsClickListener(this, 0));
        // Wraps the two toggles from the include, so that the listeners and setToggleChecked work
        // on the same pair.
        this.unitToggles = new TypedHolder((ToggleButtonBase) ((TogglePairBinding) this.binding.startingInclude).first,
                (ToggleButtonBase) ((TogglePairBinding) this.binding.startingInclude).second);
        // The pair's checked state is taken from the saved metric-distance preference each time
        // the view is created.
        this.unitToggles.setToggleChecked(UserPreferences.isMetricDistance(context));

        TypedHolder typedHolder = this.unitToggles;
        // The first button gets a DistanceUnitTouchListener with selector 0 inside a
        // ToggleTouchListener with selector 1; the second button below gets the selectors the
        // other way round.
        DistanceUnitTouchListener distanceUnitTouchListener = new DistanceUnitTouchListener(context, 0);
        ToggleTouchListener toggleTouchListener = new ToggleTouchListener(typedHolder, distanceUnitTouchListener, 1);
        ((ToggleButton)typedHolder.primary).setOnTouchListener(toggleTouchListener);

        TypedHolder typedHolder2 = this.unitToggles;
        // The variable is reused, so each button keeps its own listener instance; the second one
        // is not shared with the first.
        toggleTouchListener = new ToggleTouchListener(typedHolder2, new DistanceUnitTouchListener(context, 1), 0);
        ((ToggleButton)typedHolder2.secondary).setOnTouchListener(toggleTouchListener);

        ((ButtonBaseStyle) this.binding.homeCurrencyValue).setOnClickListener(new GeneralSettingsClickListener(this, 3));

        ((ButtonBaseStyle) this.binding.languageValue).setOnClickListener(new GeneralSettingsClickListener(this, 4));
        ((TextViewStyleBase) this.binding.enableBackgroundLocationDescription).setText(getString(R.string.Location_permission_is_required___Please_go_to_the_location_permissions_for_STRING_and_select__STRING_, getString(R.string.app_icon_name), PermissionLabels.getBackgroundPermissionLabel(getContext())));
        ((TextViewStyleBase) this.binding.enableLocationTrackingDescription).setText(getString(R.string.Feature_is_automatically_activated_when_the_location_permission_is_set_to__STRING_, PermissionLabels.getBackgroundPermissionLabel(getContext())));
        ((SwitchButton) this.binding.trackSwitch).setChecked(PrivatePrefs.getUta(((SwitchButton) this.binding.trackSwitch).getContext()) == 3);
        ((SwitchButton) this.binding.trackSwitch).setOnCheckedChangeListener(new SettingsCheckListener(this, 1));

        // From Android Q on, the background location group is made visible and its switch reflects
        // AppUtils.hasBackgroundLocation. Below Q, this code never changes the group's visibility.
        if (VersionUtils.isAndroidQOrLater()) {
            ((Group) this.binding.allowBackgroundLocationGroup).setVisibility(View.VISIBLE);
            ((SwitchButton) this.binding.bkgLocationSwitch).setChecked(AppUtils.hasBackgroundLocation(((SwitchButton) this.binding.bkgLocationSwitch).getContext()));
            ((SwitchButton) this.binding.bkgLocationSwitch).setOnClickListener(new GeneralSettingsClickListener(this, 2));
        }
        // From Android S on, the exact-alarm switch starts from AppUtils.canScheduleExactAlarms
        // and its click goes to GeneralSettingsClickListener selector 1.
        if (VersionUtils.isAndroidSOrLater()) {
            ((SwitchButton) this.binding.allowExactAlarmSwitch).setChecked(AppUtils.canScheduleExactAlarms(((SwitchButton) this.binding.allowExactAlarmSwitch).getContext()));
            ((SwitchButton) this.binding.allowExactAlarmSwitch).setOnClickListener(new GeneralSettingsClickListener(this, 1));
        }

        // getContext() is read once here and shared by the notification check and its click
        // listener.
        Context context2 = getContext();
        // From Android 13 (Tiramisu) on, the notification switch reflects the current permission,
        // and a click is handled by a MultiActionClickListener holding this fragment and the
        // context.
        if (VersionUtils.isAndroidTiramisuOrLater()) {
            ((SwitchButton) this.binding.allowNotificationSwitch).setChecked(AppUtils.hasNotificationPermission(context2));
            ((SwitchButton) this.binding.allowNotificationSwitch).setOnClickListener(new MultiActionClickListener(this, context2, 19));
        }

        // Copied to a local because the same observer instance must later be removed in onDestroy.
        TypedObserver languageObserver = this.onLanguageChangedObserver;
        // The view model is obtained for this fragment. The result of get(true) is observed with
        // the fragment as lifecycle owner, so language-change events reach
        // onLanguageChangedObserver while the fragment is active.
        TripRefreshViewModelFactory factory = (TripRefreshViewModelFactory) GuideDataUtils.getViewModelForFragment(TripRefreshViewModelFactory.class, this);
        ((TripRefreshViewModel) factory.get(true)).observe(this, languageObserver);
        // Stored only after observe has been called, so onDestroy finds a non-null registry only
        // when the observer was actually added.
        this.viewModel = factory;

        // Built after the views are wired, so that dialog callbacks arriving later can pass it
        // their request codes.
        this.permissionHelper = new ActionHelper(62, 2450000, false, new GuideLoadCallback(this, 12), this);

        // The second helper combines an ExpenseCallbackHandler and a GeneralSettingsCallback
        // (selector 2) with this fragment; every dialog button forwards its request code to it.
        this.notificationHelper = new MultiRoleHolder(true,new ExpenseCallbackHandler(this, 0),new GeneralSettingsCallback(this, 2),this);

    }

    /**
     * Releases everything built in onViewCreated, onCreateView and registerDialogListeners, and
     * sets each reference to null so that nothing keeps the view or the launchers alive after
     * destruction.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();

        // The factory is used through its ObserverRegistry type, which is where removeObserver is
        // declared.
        ObserverRegistry registry = this.viewModel;
        // Guards the case where onViewCreated never ran; the observer is then left as it is.
        if (registry != null) {
            registry.removeObserver(this.onLanguageChangedObserver);
            this.onLanguageChangedObserver = null;
        }
        // The toggle pair and binding are dropped together because unitToggles wraps views owned
        // by binding.
        this.unitToggles = null;
        this.binding = null;


        // Both launchers are unregistered before their fields are cleared, in the order they were
        // registered.
        GuideDataUtils.unregisterLauncher(this.permissionRequest);
        this.permissionRequest = null;

        GuideDataUtils.unregisterLauncher(this.backgroundPermissionRequest);
        this.backgroundPermissionRequest = null;

        // Each helper is released through its static method before its field is set to null.
        ActionHelper.release(this.permissionHelper);
        this.permissionHelper = null;

        MultiRoleHolder.releaseLaunchers(this.notificationHelper);
        this.notificationHelper = null;


    }

    /**
     * Called by the currency picker. The button is re-enabled and shows the currency's toString(),
     * while the preference stores selected.name, so the text shown and the value saved can differ.
     */
    @Override
    public final void onCurrencySelected(Currency2 selected) {
        ((ButtonBaseStyle) this.binding.homeCurrencyValue).setEnabled(true);
        ((ButtonBaseStyle) this.binding.homeCurrencyValue).setText(selected.toString());
        // Remembered on the fragment so that later reads see the latest choice without querying
        // preferences.
        this.selectedCurrency = selected;
        // Nulling these three cached fields on the shared instance means no formatter or currency
        // value derived from the previous home currency stays cached there.
        AppSettings instance = AppSettings.getInstance(getContext());
        instance.localNumberFormat = null;
        instance.numberFormat = null;
        instance.localCurrency = null;

        // Saved with putStringSecure under "currencyKey" after the caches are cleared.
        UserPreferences.getInstance(getContext()).putStringSecure("currencyKey", selected.name);
    }

    /**
     * Called by the locale picker. It updates the language label, and then, only while the
     * fragment is still attached, applies the language in one of two ways depending on the host
     * activity before restarting the workers.
     */
    @Override
    public final void onLocaleChosen(Locale chosenLocale) {
        // Read once at the start, so every later call in this method uses the same context.
        Context context = getContext();
        ((ButtonBaseStyle) this.binding.languageValue).setEnabled(true);
        ((TextViewStyleBase) this.binding.languageTitle).setEnabled(true);

        // The label shows the language name in the chosen language itself, lowercased and then
        // capitalized word by word. For example, a German locale gives "Deutsch", then "deutsch",
        // then "Deutsch"; a null display name becomes "" through nullToDefault.
        TextView languageTV = (ButtonBaseStyle) this.binding.languageValue;
        chosenLocale.getLanguage();
        languageTV.setText(WordUtils.capitalize(AppUtils.nullToDefault(chosenLocale.getDisplayLanguage(chosenLocale), "").toLowerCase()));
        // The selection is stored before any language switch, so it is set even if the fragment is
        // gone and the rest is skipped.
        this.selectedLocale = chosenLocale;
        // The notification-sent flag is cleared on every language choice, whether or not the
        // language is then applied.
        UserPreferences.setNotifSent(context, false);
        // If the fragment is already gone, nothing beyond the label, the stored locale and the
        // flag is changed.
        if (!GuideDataUtils.isFragmentGone(this)) {
            Activity activity = getActivity();
            // With a GuidesActivity or TripEntryActivity host, the language is switched through
            // UserPreferences, the language code it returns is sent on to
            // TripUtils.updateUserLanguage, and the AppSettings format caches are cleared. With
            // any other host, applyLanguage is used instead and the caches are not touched.
            if ((activity instanceof GuidesActivity) || (activity instanceof TripEntryActivity)) {
                // The code passed on is read from the result of switchLanguage, not from
                // chosenLocale, so whatever language switchLanguage actually loaded is what gets
                // recorded.
                String loadedLanguageCode = UserPreferences.getInstance(context).switchLanguage(context, chosenLocale.getLanguage())
                        .getLanguage();
                TripUtils.updateUserLanguage(loadedLanguageCode, this.getPreferences());
                // Cleared here for the same reason as in onCurrencySelected: cached number formats
                // and the local currency may depend on the old language.
                AppSettings appSettings = AppSettings.getInstance(context);
                appSettings.localNumberFormat = null;
                appSettings.numberFormat = null;
                appSettings.localCurrency = null;

            } else {
                // Any other host only applies the language through UserPreferences.
                UserPreferences.getInstance(context).applyLanguage(context, chosenLocale.getLanguage());

            }
            // Runs for both kinds of host. The TripObserver receives this fragment and the chosen
            // locale for whatever follow-up runs once the workers restart.
            TripUtils.restartWorkers(false, this.getActivity(), new TripObserver(this, chosenLocale, 3), context);
        }
    }

    /**
     * Sets each permission switch from the live system state, using the same version gates as
     * onViewCreated. It is called from onResume and after the dialog callbacks, because
     * permissions can change in system screens while the fragment is paused; it needs binding to
     * be set.
     */
    public final void refreshSwitchStates(){
        Context context = getContext();
        if (VersionUtils.isAndroidQOrLater()) {
            ((SwitchButton) this.binding.bkgLocationSwitch).setChecked(AppUtils.hasBackgroundLocation(context));
        }
        if (VersionUtils.isAndroidSOrLater()) {
            ((SwitchButton) this.binding.allowExactAlarmSwitch).setChecked(AppUtils.canScheduleExactAlarms(context));
        }
        if (VersionUtils.isAndroidTiramisuOrLater()) {
            ((SwitchButton) this.binding.allowNotificationSwitch).setChecked(AppUtils.hasNotificationPermission(context));
        }
    }

    /**
     * Overrides the base class hook. It creates the two launchers that onPositiveBtnClick passes
     * to the settings screens and that onDestroy unregisters, each with its own
     * GeneralSettingsCallback selector.
     */
    @Override
    public final void registerDialogListeners() {
        super.registerDialogListeners();
        // The launchers are stored in fields, so onDestroy releases the same instances that were
        // registered here.
        this.permissionRequest = GuideDataUtils.registerIntentLauncher(new GeneralSettingsCallback(this, 0), this);
        this.backgroundPermissionRequest = GuideDataUtils.registerIntentLauncher(new GeneralSettingsCallback(this, 1), this);
    }

    /**
     * Handles the negative dialog button. The base class runs first, then both helpers get the
     * request code, and if the code is any of the five dialog constants the switches are re-read,
     * so a declined dialog leaves them showing the real permission state.
     */
    @Override
    public final void onNegativeBtnClick(int requestCode, String param1, Object param3) {
        super.onNegativeBtnClick(requestCode,param1,param3);

        // Both helpers receive every request code; each one decides for itself whether the code
        // belongs to it.
        ActionHelper.handleNegative(requestCode, this, this.permissionHelper);
        MultiRoleHolder.onPromptSkipped(requestCode, this.notificationHelper);

        // All five constants are listed here, including the settings-redirect code.
        if (requestCode == DIALOG_RATIONALE_ALLOW_LOCATION || requestCode == DIALOG_RATIONALE_ALLOW_BACKGROUND_LOCATION || requestCode == DIALOG_RATIONALE_ALLOW_EXACT_ALARM || requestCode == DIALOG_LOCATION_PERMISSION_REDIRECT_TO_SETTINGS || requestCode == DIALOG_RATIONALE_ALLOW_NOTIFICATION){
            refreshSwitchStates();
        }
    }

    /**
     * Handles the neutral dialog button. Both helpers are notified, and the switches are refreshed
     * for the two location rationale codes, the exact-alarm code and the notification code; the
     * redirect code does not trigger a refresh here.
     */
    @Override
    public final void onNeutralBtnClick(int requestCode, String tag, Object dataObject) {
        ActionHelper.handleNeutral(requestCode, this, this.permissionHelper);
        MultiRoleHolder.onPromptDeclined(requestCode, this.notificationHelper, this);
        if (requestCode == DIALOG_RATIONALE_ALLOW_LOCATION || requestCode == DIALOG_RATIONALE_ALLOW_BACKGROUND_LOCATION || requestCode == DIALOG_RATIONALE_ALLOW_EXACT_ALARM || requestCode == DIALOG_RATIONALE_ALLOW_NOTIFICATION){
            refreshSwitchStates();}
    }

    /**
     * Handles the positive dialog button. The base class and both helpers run first, then the
     * request code selects one follow-up: a location rationale starts the permission helper, the
     * redirect code opens the app settings, and the exact-alarm code opens the exact-alarm
     * settings.
     */
    @Override
    public final void onPositiveBtnClick(int requestCode, String param1, Object param3) {
        super.onPositiveBtnClick(requestCode,param1,param3);

        ActionHelper.handlePositive(requestCode, this, this.permissionHelper);
        MultiRoleHolder.onPromptAccepted(requestCode, this.notificationHelper,this);
        if (requestCode == DIALOG_RATIONALE_ALLOW_LOCATION || requestCode == DIALOG_RATIONALE_ALLOW_BACKGROUND_LOCATION) {
            // Both location rationale codes lead into the same helper start; which permission is
            // requested is left to permissionHelper.
            ActionHelper.start(this.permissionHelper, this);
        }else if (requestCode == DIALOG_LOCATION_PERMISSION_REDIRECT_TO_SETTINGS) {
            // Opened through backgroundPermissionRequest, so the registered
            // GeneralSettingsCallback selector 1 receives the result when the user returns.
            AppUtils.openAppSettings(this.backgroundPermissionRequest, this);
       }  else if (requestCode == DIALOG_RATIONALE_ALLOW_EXACT_ALARM) {
            // Opened through permissionRequest, so its callback (selector 0) receives the result;
            // the switches are also refreshed in onResume.
            AppUtils.openExactAlarmSettings(this.permissionRequest, getContext());
        }
        // This check is a separate if, not part of the else-if chain, so for the notification code
        // both onPromptAccepted above and onSettingsPromptAccepted run.
        if (requestCode == DIALOG_RATIONALE_ALLOW_NOTIFICATION) {
            MultiRoleHolder.onSettingsPromptAccepted(requestCode, this.notificationHelper,this);
        }

    }

}
