/*
 * Shows the help list layout and, on back, starts the more-panel list activity through the
 * navigation helper unless this activity is already finishing.
 */
package com.velbevik.view.more.help;

import android.os.Bundle;

import app.guide.util.GuideDataUtils;
import app.nav.NavigationHelper;

import com.ceag.app.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.more.MorePanelListActivity;

public class HelpListActivity extends BaseActivity
{
    public static final int requestCode = 0;

    @Override
    public final void backButton()
    {
        // This check keeps a closing help screen from starting the more-panel activity again.
        if(GuideDataUtils.isActivityFinished(this))
        {
            return;
        }
        NavigationHelper.startActivityOf(this, MorePanelListActivity.class, true);
    }

    @Override
    public final void onCreateValidate(Bundle savedInstanceState)
    {
        super.onCreateValidate(savedInstanceState);
        setContentView(R.layout.more_panel_help_list_activity);
    }
}
