/*
 * Hosts the explorer map screen. On creation it sets the layout and, in preview mode, shows a
 * single preview footer, reusing one already registered under its tag instead of adding a second.
 * It exposes subject and place keys built from its own class name, which are the same strings
 * ExplorerMapFragment builds. Back handling defers to the map fragment's isEnabled, and opens the
 * trip entry screen when there is no fragment or isEnabled returns false.
 */
package com.velbevik.view.map.explorer;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.location2.Toggleable;
import app.shape.AppInfo;
import com.velbevik.view.fragment.preview.PreviewFooterFragment;
import app.util.AppSettings;

import com.ceag.app.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.travel.destination.TripEntryActivity;

public class ExplorerMapActivity extends BaseActivity {
    public final static int DEFAULT_VALUE = 0;

    @Override
    public final void onCreateValidate(Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);
        setContentView(R.layout.explorer_map_activity);

        //Restore preview bar
        if (BaseInAppActivity.isPreview(getApplicationContext())) {
            // The class-name tag lets a footer restored after recreation be found and reused.
            Fragment frg_ref = getSupportFragmentManager().findFragmentByTag(PreviewFooterFragment.class.getName());
            if (frg_ref == null) {
                frg_ref = new PreviewFooterFragment();
            }
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            // A footer that is already added is only shown; a new one is added into the footer
            // container under the same tag.
            if (frg_ref.isAdded()) {
                transaction.show(frg_ref);
            } else {
                transaction.add(R.id.previousBarLL_ref, frg_ref, PreviewFooterFragment.class.getName());
            }
            transaction.commit();
        }
    }

    /** The keys its fragment (ExplorerMapFragment) keeps the subject and place under, which its map reads. */
    @Override
    public final String getSubjectKey() {
        return "KY_CURRENT_SUBJECT_" + ExplorerMapActivity.class.getName() + "_" + AppInfo.getInstance(getApplicationContext()).keySuffix;
    }

    @Override
    public final String getPoiKey() {
        return "id_poi_key_of_br_" + ExplorerMapActivity.class.getName() + "_" + AppInfo.getInstance(getApplicationContext()).keySuffix;
    }

    @Override
    public final void backButton() {
        Fragment frg = getSupportFragmentManager().findFragmentById(R.id.map_ex_fragment);
        // Calling isEnabled on the map fragment runs its child back handling; the cast requires
        // the fragment in map_ex_fragment to implement Toggleable.
        if (frg == null || !((Toggleable) frg).isEnabled()) {
            getApplicationContext();
            TripEntryActivity.open(this, true, false);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        AppSettings.getInstance(getApplicationContext());
    }
}
