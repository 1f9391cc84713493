package app.photoviewer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dialogs.DialogFragmentBase;

import com.ceag.app.R;

/**
 * Base class for photo viewer dialog-based fragments. Hosts a {@link PhotoViewerFragment} in its container.
 */
public abstract class ContainerDialogFragment extends DialogFragmentBase implements FragmentHost {
    /**
     * Called on view creation when no viewer is already in the container, and the result is added as a child of this dialog.
     */
    public abstract PhotoViewerFragment createPhotoViewerFragment();

    @Override
    public final void onHostRequest() {
        // The parent fragment takes priority over the activity. If neither implements
        // FragmentHost, the request is dropped.
        if (getParentFragment() instanceof FragmentHost) {
            ((FragmentHost) getParentFragment()).onHostRequest();
        } else if (getActivity() instanceof FragmentHost) {
            ((FragmentHost) getActivity()).onHostRequest();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.default_dialog, viewGroup, false);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        FragmentManager childFragmentManager = getChildFragmentManager();
        if (childFragmentManager.findFragmentById(R.id.default_container_fragment) != null) {
            return;
        }
        FragmentTransaction beginTransaction = childFragmentManager.beginTransaction();
        PhotoViewerFragment photoViewerFragment = createPhotoViewerFragment();
        // The child reads this dialog's arguments, such as the poi id and current selection keys.
        photoViewerFragment.setArguments(getArguments());
        beginTransaction.add(R.id.default_container_fragment, photoViewerFragment, null);
        beginTransaction.commit();
    }
}
