/*
 * Hosts a two-fragment profile screen, logs a "More" screen view on creation, and handles back
 * navigation and login-mode changes. On first creation it inflates the layout and then commits a
 * profile fragment into the default container and a stats fragment into the stats container. A
 * back press posts an itinerary launch task to the callback thread. A mode selection whose part is
 * 54 restarts the activity.
 */
package com.velbevik.view.more;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.util.Analytics2;
import app.guide.util.GuideDataUtils;
import login.dialog.LoginSelectionListener;
import app.media.ExecutorHub;
import app.nav.ItineraryLaunchTask;

import com.ceag.app.R;
import com.velbevik.view.BaseActivity;

public class MorePanelListActivity extends BaseActivity implements LoginSelectionListener
{
    public static final int requestCode = 0;

    @Override
    public final void backButton()
    {
        // A finishing activity returns here, so a back press while closing posts no launch task.
        if(GuideDataUtils.isActivityFinished(this))
        {
            return;
        }
        ExecutorHub.postOnCallbackThread(new ItineraryLaunchTask(this, 1));
    }

    @Override
    public final void onCreateValidate(Bundle savedInstanceState)
    {
        super.onCreateValidate(savedInstanceState);
        Analytics2.trackScreen(getApplicationContext(), "More");
        setContentView(R.layout.more_panel_list_activity);
        FragmentManager fm = getSupportFragmentManager();
        // A recreated activity keeps both restored fragments instead of adding them again.
        if (fm.findFragmentById(R.id.default_container_fragment) != null)
        {
            return;
        }
        androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
        // The two fragments go in through separate transactions, each committed on its own.
        transaction.add(R.id.default_container_fragment, new profile.UserProfileFragment(), null);
        transaction.commit();
        fm = getSupportFragmentManager();
        transaction = fm.beginTransaction();
        transaction.add(R.id.fragment_container_stats, new profile.UserProfileStatsFragment(), null);
        transaction.commit();
    }

    @Override
    public final void onModeSelected(int part, int aMode)
    {
        // Only part 54 leads to a restart, and aMode is not read for any part.
        if(part == 54)
        {
            restartActivity();
        }
    }
}
