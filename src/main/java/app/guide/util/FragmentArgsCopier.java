package app.guide.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.j1_2;

/**
 * Gives the next attached fragment the source fragment's arguments, then unregisters itself.
 */
public final class FragmentArgsCopier implements j1_2 {
    public final Fragment fragment;
    public FragmentArgsCopier(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(Fragment fragment) {
        Fragment source = this.fragment;
        fragment.setArguments(source.getArguments());
        // Removing itself from the child manager's m means it acts only once.
        source.getChildFragmentManager().m.remove(this);
    }
}
