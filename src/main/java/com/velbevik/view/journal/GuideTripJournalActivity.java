/*
 * Journal screen that GuideTripJournalTravelActivity extends. launch starts it from another
 * activity unless GuideDataUtils.isActivityFinished returns true for the caller. onCreate
 * registers a fragment-attach listener built from the launch intent before the superclass runs,
 * and onCreateValidate sets the journal layout. Back simply finishes.
 */
package com.velbevik.view.journal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.guide.util.FragmentIntentArgs;
import app.guide.util.GuideDataUtils;
import app.nav.NavigationHelper;

import com.ceag.app.R;
import com.velbevik.view.BaseActivity;

public class GuideTripJournalActivity
extends BaseActivity {
    public static void launch(Activity activity) {
        // Returns without navigating, so nothing is started for such a caller.
        if (GuideDataUtils.isActivityFinished(activity)) {
            return;
        }
        NavigationHelper.startActivityOf(activity, GuideTripJournalActivity.class, true);
    }

    @Override
    public void backButton() {
        this.finish();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        Intent intent = this.getIntent();
        if (intent != null) {
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            FragmentIntentArgs fragmentIntentArgs = new FragmentIntentArgs(intent, this);
            // The listener is registered before super.onCreate so that fragments restored during
            // super.onCreate already attach through it; without an intent, none is registered.
            fragmentManager.addFragmentOnAttachListener(fragmentIntentArgs);
        }
        super.onCreate(bundle);
    }

    @Override
    public final void onCreateValidate(Bundle bundle) {
        super.onCreateValidate(bundle);
        this.setContentView(R.layout.journal_activity);
    }

}
