package com.velbevik;

import androidx.work.Configuration;

import app.util.AppContextProvider;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.branch.referral.Branch;

/**
 * The application. Analytics is read from firebaseAnalytics, which stays null when Firebase has
 * no configuration in the resources; every reader checks for null. WorkManager starts on first
 * use with this application's configuration. The link service (Branch), whose session the launcher
 * opens, is set up here.
 */
public class MtripApplication extends AppContextProvider implements Configuration.Provider {

    public FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        if (FirebaseApp.initializeApp(this) != null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }
        Branch.getAutoInstance(this);
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
