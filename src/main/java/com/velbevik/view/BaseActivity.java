package com.velbevik.view;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.account.UserPreferences;
import app.database.DatabaseHelper2;
import app.dialogs.DialogResultListener;
import app.location.LocationCallbacks;
import app.nav.NavigationHelper;
import app.util.Analytics2;

/**
 * Base of the app's screens. Creation goes on in onCreateValidate, the back key and the fragments' back
 * requests end in backButton, and the buttons of the dialogs the screen shows come back through
 * DialogResultListener. Dialog 56800 is the "no network" prompt: its positive button tries again, its
 * negative one opens the wireless settings, and coming back from them tries again too.
 */
public abstract class BaseActivity extends BaseNotificationActivity implements DialogResultListener, PridaTroUtils, LocationCallbacks {
    public static final int NO_NETWORK_DIALOG = 56800;

    public ActivityResultLauncher<Intent> networkSettingsLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launchers are registered before the screen is started, as the activity result API requires.
        setupActivityResult();
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // A fragment put on the back stack goes first; then the screen decides.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    backButton();
                }
            }
        });
        onCreateValidate(savedInstanceState);
    }

    /**
     * Builds the screen: subclasses set their content here, after calling super. The screen's name, when it
     * has one, is sent to the analytics.
     */
    public void onCreateValidate(Bundle savedInstanceState) {
        String screenName = getScreenName();
        if (screenName != null) {
            Analytics2.trackScreen(getApplicationContext(), screenName);
        }
    }

    /**
     * The name the analytics know the screen by, or null for a screen that tracks itself.
     */
    public String getScreenName() {
        return null;
    }

    /**
     * The app's database.
     */
    public DatabaseHelper2 getDb() {
        return DatabaseHelper2.getInstance(getApplicationContext());
    }

    /**
     * Signs the user out: the account's data is cleared and the start screen opens, which leads to the login.
     */
    public void logout() {
        UserPreferences.clearUserData(getApplicationContext());
        NavigationHelper.openSplashScreen(this);
    }

    /**
     * The preference keys of the POI and the subject last opened; a screen that keeps none has null.
     */
    @Override
    public String getPoiKey() {
        return null;
    }

    @Override
    public String getSubjectKey() {
        return null;
    }

    /**
     * Registers the screen's activity result launchers; subclasses add theirs after calling super.
     */
    public void setupActivityResult() {
        networkSettingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onTryNetworkAgain());
    }

    /**
     * What the back key and the fragments' back requests do: the screen closes. Screens with their own
     * navigation override it.
     */
    public void backButton() {
        finish();
    }

    /**
     * Starts the screen again with the intent it was started with.
     */
    public void restartActivity() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    /**
     * Called when the user asks to try again once the network is back: the screen starts again and reloads
     * its content. Screens that can reload in place override it.
     */
    public void onTryNetworkAgain() {
        restartActivity();
    }

    @Override
    public void onPositiveBtnClick(int requestCode, String tag, Object extra) {
        if (requestCode == NO_NETWORK_DIALOG) {
            onTryNetworkAgain();
        }
    }

    @Override
    public void onNegativeBtnClick(int requestCode, String tag, Object extra) {
        if (requestCode == NO_NETWORK_DIALOG && networkSettingsLauncher != null) {
            networkSettingsLauncher.launch(new Intent("android.settings.WIRELESS_SETTINGS"));
        }
    }

    @Override
    public void onNeutralBtnClick(int requestCode, String tag, Object extra) {
    }

    @Override
    public void onDialogDismiss(int requestCode) {
    }

    /**
     * Location hooks, called by the location requests the screen starts; screens that take the location
     * override them.
     */
    public void onLocationReceived(int requestCode, Location location) {
    }

    public void onLocationOutOfBound(int requestCode, Location location) {
    }

    public void onLocationWaitingStart(int requestCode) {
    }

    public void onLocationWaitingEnd(int requestCode) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkSettingsLauncher != null) {
            networkSettingsLauncher.unregister();
            networkSettingsLauncher = null;
        }
    }
}
