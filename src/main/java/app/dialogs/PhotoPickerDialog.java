/*
 * Alert variant that shows a plain list of photo sources instead of buttons, with a third document
 * entry when requested. showPhotoOptions replaces any earlier instance under its class-name tag
 * and stores a fixed request type and the document flag. The overridden createDialog builds the
 * list from that flag, sends item clicks to a TransportActionListener, and styles the buttons on
 * show through kind 1.
 */
package app.dialogs;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import app.guide.util.GuideDataUtils;

import com.ceag.app.R;

public class PhotoPickerDialog extends AlertDialogFragment {

    public static void showPhotoOptions(boolean processDocuments, FragmentManager fragManager) {
        dismissByTag(fragManager, PhotoPickerDialog.class.toString());
        PhotoPickerDialog photoPickerDialog = new PhotoPickerDialog();
        Bundle arguments = new Bundle();

        arguments.putInt("facebook-session", -111);
        arguments.putBoolean("includeDocument", processDocuments);

        photoPickerDialog.setArguments(arguments);
        photoPickerDialog.show(fragManager, PhotoPickerDialog.class.toString());
    }

    @Override
    public final AlertDialog createDialog() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity(), R.style.MtripAlertDialogStyle);

        boolean includeDocument = GuideDataUtils.getBooleanExtra(getArguments(), "includeDocument");
        CharSequence[] itemList;
        // The click index follows array order: 0 album, 1 snap a photo, 2 import a document, the
        // last only when included.
        if (includeDocument) {
            itemList = new CharSequence[]{getString(R.string.Select_a_photo_from_your_album),
                    getString(R.string.Snap_a_photo), getString(R.string.Import_a_document)};
            // Only the three-item version gets a title.
            builder.setTitle(R.string.Select_image_or_document);
        } else {
            itemList = new CharSequence[]{getString(R.string.Select_a_photo_from_your_album),
                    getString(R.string.Snap_a_photo)};
        }
        builder.setItems(itemList, new TransportActionListener(this, 1));
        AlertDialog result = builder.create();
        result.setOnShowListener(new ShowDialogListener(this, result, 1));
        return result;
    }
}
