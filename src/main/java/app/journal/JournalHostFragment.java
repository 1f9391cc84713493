package app.journal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.dialog2.JournalFragment;
import app.dialogs.DialogFragmentBase;

import com.ceag.app.R;

/**
 * A full-screen dialog over the journal's pictures: it holds the picture viewer, which gets the
 * dialog's arguments (the picture to open first, KY_JEIDLOCAL1, and the pictures to show).
 */
public class JournalHostFragment extends DialogFragmentBase {

    /** The viewer shown: all the main journal's pictures. */
    public Fragment createContentFragment() {
        return new JournalFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.default_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A recreated dialog gets its viewer back from the fragment manager.
        if (savedInstanceState == null) {
            Fragment content = createContentFragment();
            content.setArguments(getArguments());
            getChildFragmentManager().beginTransaction().add(R.id.default_container_fragment, content).commit();
        }
    }
}
