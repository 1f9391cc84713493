/*
 * Hosts GeneralInfoFragment in the panel list layout and decides where the back button leads. Back
 * is first offered to that fragment through its Toggleable.isEnabled() result, and only when the
 * fragment does not claim the press does the MODE_KEY extra choose between reopening the guide and
 * the last map mode.
 */
package com.velbevik.view.settings.info;

import android.content.Intent;
import android.os.Bundle;

import app.guide.util.FragmentIntentArgs;
import app.location2.Toggleable;
import app.nav.NavigationHelper;
import app.util.Analytics2;

import com.ceag.app.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.guide.GuideActivity;

/**
 * Activity for the General info panels
 */
public class GeneralInfoActivity extends BaseActivity {

    @Override
    public final void backButton() {
        // Looks the fragment up by its class toString(), so it must have been added with that tag,
        // and when it is absent back goes straight to navigation.
        final Toggleable plFragment = (Toggleable) this.getSupportFragmentManager()
                .findFragmentByTag(GeneralInfoFragment.class.toString());
        if (plFragment != null && plFragment.isEnabled()) {
            return;
        }

        if (this.getIntent().getBooleanExtra("MODE_KEY",
                false)) {
            GuideActivity.launchGuide(this);
        } else {
            NavigationHelper.openLastMapMode(this);
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        final Intent intent = this.getIntent();
        if (intent != null) {
            // Registered before super.onCreate so that fragments the manager restores or attaches
            // during creation already get the intent's arguments.
            this.getSupportFragmentManager()
                    .addFragmentOnAttachListener(new FragmentIntentArgs(
                    intent, this));
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onCreateValidate(final Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);
        this.setContentView(R.layout.guide_general_info_panel_list_activity);
        Analytics2.trackScreen(this.getApplicationContext(),
                "General info");
    }
}
