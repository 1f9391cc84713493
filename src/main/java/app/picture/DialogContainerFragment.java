package app.picture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.e1_2;
import androidx.fragment.app.f0_2;

import com.ceag.app.R;

import app.dialogs.DialogFragmentBase;

/**
 * A dialog that hosts a FullScreenPictureFragment inside its own default_dialog layout.
 */
public class DialogContainerFragment extends DialogFragmentBase {
    @Override 
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.default_dialog, viewGroup, false);
    }

    @Override 
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The child fragment manager ties the picture fragment to this dialog's lifecycle.
        e1_2 childFragmentManager = getChildFragmentManager();
        androidx.fragment.app.a_2 transaction = android.support.v4.media.a_2.d(childFragmentManager, childFragmentManager);
        f0_2 fullScreenPictureFragment = new FullScreenPictureFragment();
        // The arguments are passed through unchanged, so the picture fragment reads blobData and
        // isFront from what this dialog received.
        fullScreenPictureFragment.setArguments(getArguments());
        transaction.c(R.id.default_container_fragment, 1, fullScreenPictureFragment, null);
        transaction.f(false);
    }
}
