/*
 * Click listener for DocumentListDialog; kind picks the action: 0 dismisses the dialog, 1 toggles
 * edit mode, and any other value checks the network and then opens the photo options. When the
 * travel is locked, a read-only notice replaces editing or adding.
 */
package app.document2;

import android.view.View;

import app.dialogs.PhotoPickerDialog;

import com.ceag.app.R;

public final class DocumentListClickListener implements View.OnClickListener {

	public final DocumentListDialog listFragment;
	public final int kind;

	public DocumentListClickListener(DocumentListDialog listFragment, int kind) {
		this.kind = kind;
		this.listFragment = listFragment;
	}

	@Override
	public void onClick(View view) {

		switch(kind) {
			case 0:
				listFragment.dismiss();
				break;
			case 1:
				if(listFragment.isLockedTravel) {
					com.bumptech.glide.TripHelper.showReadOnly(listFragment.getActivity());
				} else {
					// Edit mode is set to the opposite of the current isListMode.
					listFragment.setEditMode(!listFragment.isListMode);
				}
				break;
			default:
				if(pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, listFragment)) {
					if(listFragment.isLockedTravel) {
						com.bumptech.glide.TripHelper.showReadOnly(listFragment.getActivity());
					} else {
						PhotoPickerDialog.showPhotoOptions(true, listFragment.getChildFragmentManager());
					}
				}
				break;
		}
	}
}
