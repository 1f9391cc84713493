package app.poi.photo;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.TripHelper;
import com.ceag.app.R;

import java.io.File;

import app.dialogs.AlertDialogFragment;
import app.pager.CardItem;
import app.poi2.PictureRecord;
import app.util.AppUtils;

/**
 * The buttons of a place's picture viewer: back (kind 0), the current picture's credits (1), add a
 * picture (2, from the camera or the photo picker), delete the current picture once confirmed (3)
 * and share it (4).
 */
public final class FragmentClickListener implements View.OnClickListener {
    public final PoiPhotoFragment fragment;
    public final int kind;

    public FragmentClickListener(PoiPhotoFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        PoiPhotoFragment f = this.fragment;
        CardItem current = f.pictureNavigator == null ? null : (CardItem) f.pictureNavigator.currentItem;
        switch (kind) {
            case 0:
                f.dismissOrGoBack();
                return;
            case 1:
                if (current != null) {
                    new AlertDialog.Builder(f.requireContext())
                            .setMessage(PictureRecord.getAttribution(current.pictureId, f.getPreferences()))
                            .setPositiveButton(R.string.OK, null)
                            .show();
                }
                return;
            case 2:
                TripHelper.addPicture(f.cameraLauncher, f);
                return;
            case 3:
                if (current != null) {
                    // The message resource is the dialog's id: onPositiveBtnClick deletes the picture.
                    AlertDialogFragment.showWithNegative(R.string.Are_you_sure_to_delete_this_picture, f.getString(R.string.Delete),
                            f.getString(R.string.Cancel), f.getString(R.string.OK), f.getString(R.string.Are_you_sure_to_delete_this_picture),
                            null, f.getChildFragmentManager());
                }
                return;
            default:
                if (current != null && current.path != null && new File(current.path).isFile()) {
                    Intent send = new Intent(Intent.ACTION_SEND).setType("image/*")
                            .putExtra(Intent.EXTRA_STREAM, AppUtils.getUriForFile(f.requireContext(), new File(current.path)))
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    f.startActivity(Intent.createChooser(send, null));
                }
        }
    }
}
