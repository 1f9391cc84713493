/*
 * Dialog fragment that inflates default_dialog and, the first time its view is created, adds the
 * fragment from createContentFragment to its container, handing over its own arguments. Value
 * changes and host requests are passed up to the parent fragment if it implements the matching
 * interface, otherwise to the activity. A host request first posts a SyncJob on the main thread.
 * Subclasses change the content by overriding createContentFragment.
 */
package app.dialog2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.UiThread;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.dialogs.DialogFragmentBase;
import app.journal.ValueChangeListener;
import app.media.ExecutorHub;
import app.photoviewer.FragmentHost;
import app.sync2.SyncJob;

import com.ceag.app.R;

public class DefaultDialogFragment extends DialogFragmentBase implements ValueChangeListener, FragmentHost {

    @Override
    public final void onValueChanged(final String value, final boolean notifyUser) {
        // The parent fragment takes precedence over the activity; if neither implements the
        // listener, the change is dropped.
        if (getParentFragment() instanceof ValueChangeListener) {
            ((ValueChangeListener) getParentFragment()).onValueChanged(value, notifyUser);
        }
        else if (getActivity() instanceof ValueChangeListener) {
            ((ValueChangeListener) getActivity()).onValueChanged(value, notifyUser);
        }
    }

    @Override
    public final void onHostRequest(){
        final Context context = getContext();

        // The SyncJob is posted before forwarding, whether or not any host receives the request.
        ExecutorHub.postOnMainThread(new SyncJob(context, 0));

        if (getParentFragment() instanceof FragmentHost) {
            ((FragmentHost) getParentFragment()).onHostRequest();
        }
        else if (getActivity() instanceof FragmentHost) {
            ((FragmentHost) getActivity()).onHostRequest();
        }
    }

    @Override
    @UiThread
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        return inflater.inflate(R.layout.default_dialog, container, false);
    }

    @Override
    @UiThread
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        final FragmentManager contentManager = getChildFragmentManager();
        // After recreation the child manager restores the content fragment on its own, so adding
        // it again would stack a second copy.
        if (contentManager.findFragmentById(R.id.default_container_fragment) != null) {
            return;
        }
        final androidx.fragment.app.FragmentTransaction tx = contentManager.beginTransaction();

        final Fragment childFragment = createContentFragment();

        // The child reads the same arguments as the dialog, such as KY_JEIDLOCAL1 in
        // JournalFragment.
        childFragment.setArguments(getArguments());

        tx.add(R.id.default_container_fragment, childFragment, null);

        tx.commit();
    }

    /**
     * Override point; by default the content is a JournalFragment.
     */
    public Fragment createContentFragment () {
        return new JournalFragment();
    }
}
