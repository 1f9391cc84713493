/*
 * Hands the held fragment's arguments to the next fragment that attaches to the manager this
 * listener is registered on.
 */
package app.guide.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentOnAttachListener;

public final class FragmentArgsCopier implements FragmentOnAttachListener {
    public final Fragment fragment;
    public FragmentArgsCopier(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAttachFragment(FragmentManager fragmentManager, Fragment fragment) {
        Fragment source = this.fragment;
        // Any arguments the attaching fragment already had are replaced.
        fragment.setArguments(source.getArguments());
        // Removing itself from the child manager means it acts only once.
        fragmentManager.removeFragmentOnAttachListener(this);
    }
}
