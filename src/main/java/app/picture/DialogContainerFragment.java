/*
 * Hosts the full-screen picture viewer inside a dialog. The dialog inflates the default_dialog
 * layout. Once its view exists, it places a FullScreenPictureFragment in
 * default_container_fragment and hands it this dialog's own arguments.
 */
package app.picture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;

import com.ceag.app.R;

import app.dialogs.DialogFragmentBase;

public class DialogContainerFragment extends DialogFragmentBase {
    @Override 
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.default_dialog, viewGroup, false);
    }

    @Override 
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        FragmentManager childFragmentManager = getChildFragmentManager();
        // After recreation the child manager restores the earlier child, so adding it again would
        // stack a second viewer in the same container.
        if (childFragmentManager.findFragmentById(R.id.default_container_fragment) != null) {
            return;
        }
        androidx.fragment.app.FragmentTransaction transaction = childFragmentManager.beginTransaction();
        Fragment fullScreenPictureFragment = new FullScreenPictureFragment();
        fullScreenPictureFragment.setArguments(getArguments());
        transaction.add(R.id.default_container_fragment, fullScreenPictureFragment, null);
        transaction.commit();
    }
}
