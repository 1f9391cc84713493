/*
 * Hosts the user review list screen: it sets the review layout, logs a screen view, and cancels
 * the notification that launched it. Back opens the splash screen when this is the only activity
 * in its task, and otherwise just finishes.
 */
package com.velbevik.view.itinerary.userreview;

import android.content.Intent;
import android.os.Bundle;

import app.nav.NavigationHelper;
import app.util.Analytics2;
import app.util.AppUtils;

import com.ceag.app.R;
import com.velbevik.view.BaseActivity;

public class UserReviewActivity
extends BaseActivity {
    @Override
    public final void backButton() {
        if (this.isTaskRoot()) {
            NavigationHelper.openSplashScreen(this);
        } else {
            this.finish();
        }
    }

    @Override
    public final void onCreateValidate(Bundle bundle) {
        super.onCreateValidate(bundle);
        this.setContentView(R.layout.user_review_activity);
        Analytics2.logScreen(this.getApplicationContext(), "User review list activity");
        Intent intent = this.getIntent();
        // -1 stands for an absent extra, so only launches that carry a notification id cancel
        // anything.
        if (intent != null && intent.getIntExtra("NOTIFICATION_ID", -1) != -1) {
            AppUtils.cancelNotification(intent.getIntExtra("NOTIFICATION_ID", -1), this.getApplicationContext());
        }
    }

}
