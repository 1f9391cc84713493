/*
 * Shared base for the browse list screens. On create it logs the screen name, inflates a layout
 * with one fragment container, and fills it with the fragment that subclasses build in
 * createFragment. It keeps that fragment as browserFragment so their back handlers can ask it
 * first, and clears the reference in onDestroy.
 */
package com.velbevik.view.browse.list.guide;

import app.util.Analytics2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.location2.Toggleable;

import com.ceag.app.R;
import com.velbevik.view.BaseActivity;

public abstract class BaseDravoLiaListActivity extends BaseActivity {

    /**
     * Both assignment paths cast the fragment, so every createFragment result must implement
     * Toggleable or onCreateValidate throws.
     */
    public Toggleable browserFragment;

    public abstract Fragment createFragment();

    public String getScreenName() {
        return "Browser";
    }

    @Override
    public final void onCreateValidate(Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);
        String screenName = getScreenName();
        Analytics2.track(getApplicationContext(), screenName);
        setContentView(R.layout.guide_browser_list_activity);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After the activity is recreated, the fragment manager restores the earlier fragment.
        // Reusing it here avoids adding a second one.
        Fragment existing = fragmentManager.findFragmentById(R.id.fragment_browser_container);
        if (existing != null) {
            this.browserFragment = (Toggleable) existing;
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = createFragment();
        String createFragment = fragment.getClass().toString();
        // add the browser fragment to its container and commit
        fragmentTransaction.add(R.id.fragment_browser_container, fragment, createFragment);
        fragmentTransaction.commit();
        this.browserFragment = (Toggleable) fragment;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.browserFragment = null;
    }
}
