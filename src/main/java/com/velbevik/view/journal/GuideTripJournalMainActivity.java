/*
 * Journal main screen that only sets its layout; back calls NavigationHelper.openLastMapMode
 * instead of finishing.
 */
package com.velbevik.view.journal;

import android.os.Bundle;

import app.nav.NavigationHelper;

import com.ceag.app.R;
import com.velbevik.view.BaseActivity;

public class GuideTripJournalMainActivity
extends BaseActivity {
    public static final int DEFAULT_MODE = 0;

    @Override
    public final void backButton() {
        NavigationHelper.openLastMapMode(this);
    }

    @Override
    public final void onCreateValidate(Bundle bundle) {
        super.onCreateValidate(bundle);
        this.setContentView(R.layout.journal_main_activity);
    }
}
