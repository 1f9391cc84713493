package com.velbevik.view;

import android.content.Intent;
import android.os.Bundle;

import app.handlers.TaskHandler;
import app.ui.dispatch.TaggedHandler;

import com.ceag.app.R;
import com.velbevik.view.splashscreen.SplashScreenFragment;

import io.branch.referral.Branch;

/**
 * The launcher. It installs the splash screen, shows SplashScreenFragment, whose flow goes on to the
 * login or to the trips, and hands the deep links of the intent that started it to the app through
 * SplashLinkCallback.
 */
public class GuideContainerSplashScreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The splash screen is installed before the activity's own content.
        new TaggedHandler(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateValidate(Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);
        setContentView(R.layout.guide_container_splash_screen_activity);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.default_container_fragment, new SplashScreenFragment(), null)
                    .commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Branch.sessionBuilder(this).withCallback(new TaskHandler(new SplashLinkCallback(this), 0))
                .withData(getIntent().getData()).init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Branch.sessionBuilder(this).withCallback(new TaskHandler(new SplashLinkCallback(this), 0)).reInit();
    }
}
