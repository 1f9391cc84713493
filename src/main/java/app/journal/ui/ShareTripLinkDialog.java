/*
 * Dialog that hosts ShareTripLinkFragment as its single child. showShareLinkDialog dismisses any
 * copy under the class-name tag, sets style 1 and adds a bundle with facebook-session set to -111.
 * onViewCreated forwards those arguments to the child when the container is still empty.
 */
package app.journal.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.dialogs.DialogFragmentBase;

import com.ceag.app.R;

/**
 * show options to share/view itinerary link or send itin by email
 */
public class ShareTripLinkDialog extends DialogFragmentBase {

    public static void showShareLinkDialog(FragmentManager fragmentManager) {
	DialogFragmentBase.dismissByTag(fragmentManager, ShareTripLinkDialog.class.toString());
	ShareTripLinkDialog shareTripLinkDialog = new ShareTripLinkDialog();
	// Style 1 is DialogFragment.STYLE_NO_TITLE, and theme 0 keeps the default theme.
	shareTripLinkDialog.setStyle(1, 0);
	Bundle bundle = new Bundle();
	bundle.putInt("facebook-session", -111);
	shareTripLinkDialog.setArguments(bundle);
	shareTripLinkDialog.show(fragmentManager, ShareTripLinkDialog.class.toString());
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
	return layoutInflater.inflate(R.layout.dialog_share_trip_link_dialog, viewGroup, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
	super.onViewCreated(view, bundle);
	FragmentManager childFragmentManager = getChildFragmentManager();
	// After recreation the child fragment manager restores the child itself, so finding one in the
	// container skips adding a second copy.
	if (childFragmentManager.findFragmentById(R.id.default_container_fragment) != null) {
	    return;
	}
	androidx.fragment.app.FragmentTransaction transaction = childFragmentManager.beginTransaction();
	Fragment shareTripLinkFragment = new ShareTripLinkFragment();
	// The child receives this dialog's arguments, including the facebook-session value.
	shareTripLinkFragment.setArguments(getArguments());
	transaction.add(R.id.default_container_fragment, shareTripLinkFragment, null);
	transaction.commit();
    }
}
