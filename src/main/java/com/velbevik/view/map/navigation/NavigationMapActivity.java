/*
 * Hosts the routing map layout. Back presses go to TripEntryActivity only when the routing
 * fragment is absent or reports itself as not enabled. The two subject-selection callbacks open
 * either an add-POI dialog or a subject dialog.
 */
package com.velbevik.view.map.navigation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.location2.Toggleable;
import app.poi.AddPoiDialog;
import app.subject.NortaRiaDialog;
import app.subject.SubjectSelectListener;
import app.nortaria.SubjectSelectionListener;

import com.ceag.app.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.travel.destination.TripEntryActivity;

public class NavigationMapActivity extends BaseActivity implements SubjectSelectionListener, SubjectSelectListener
{
    public static final int UNSET = 0;
    
    @Override
    public final void onSubjectSelected(int subjectId, int parentId, boolean isAdd)
    {
        // The subject and parent ids are passed on with fixed -1 and false arguments; isAdd is not
        // used.
        AddPoiDialog.showAddPoi(-1, subjectId, parentId, false, -1, getSupportFragmentManager());
    }

    @Override
    public final void backButton()
    {
        final FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        Fragment fragment = supportFragmentManager.findFragmentById(R.id.map_ex_routing_fragment);
        // A fragment at this id must implement Toggleable, or the cast fails; for
        // NavigationMapFragment, isEnabled is false exactly when NavigationHelper.handleBackPress
        // returned true.
        if (fragment == null || !((Toggleable) fragment).isEnabled())
            TripEntryActivity.open(this, true, false);
    }

    @Override
    public final void onCreateValidate(Bundle savedInstanceState)
    {
        super.onCreateValidate(savedInstanceState);
        // The layout is set only after the base validation in super has run.
        setContentView(R.layout.map_view_routing_activity);
    }

    @Override
    public final void onSubjectSelected(int subjectId) { NortaRiaDialog.show(subjectId, getSupportFragmentManager()); }
}
