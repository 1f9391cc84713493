package app.reorder;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * Controls a list of visits that the user puts in order by dragging their handles: a pressed handle
 * starts a drag through the host's ItemTouchHelper, and a clicked row opens its dialogs over the
 * host screen.
 */
public final class ReorderController {

    public final Host host;

    public ReorderController(Host host) {
        this.host = host;
    }

    public static final class Host {
        public final Fragment fragment;
        public final ItemTouchHelper touchHelper;

        public Host(Fragment fragment, ItemTouchHelper touchHelper) {
            this.fragment = fragment;
            this.touchHelper = touchHelper;
        }

        public FragmentManager getHostFragmentManager() {
            return fragment.getChildFragmentManager();
        }
    }
}
