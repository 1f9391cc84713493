/*
 * Gives the next attached fragment the extras of the held Intent as its arguments, then
 * unregisters.
 */
package app.guide.util;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentOnAttachListener;

import com.velbevik.view.BaseActivity;

public final class FragmentIntentArgs implements FragmentOnAttachListener {
    public final Intent intent;
    public final BaseActivity activity;

    public FragmentIntentArgs(Intent intent, BaseActivity activity) {
        this.intent = intent;
        this.activity = activity;
    }

    @Override
    public final void onAttachFragment(FragmentManager fragmentManager, Fragment fragment) {
        fragment.setArguments(intent.getExtras());
        // Removal goes through the activity's manager, not the one passed in, so the listener
        // fires only once when it was registered on that activity manager.
        activity.getSupportFragmentManager().removeFragmentOnAttachListener(this);
    }
}
