package app.checkout;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.ceag.app.R;
import com.velbevik.view.browse.list.tag.DravoLiaTagListActivity;

import java.util.ArrayList;
import java.util.List;

import app.account.UserPreferences;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.dialogs.DialogFragmentBase;
import app.dravolia.BaseDravoLiaFragment;
import app.keytag.KeyTagFragment;
import app.nav.NavigationHelper;
import app.shape.AppInfo;

/**
 * The tag filter of a subject's places: the tags that its active, shown places carry, the current
 * one checked. A picked tag is stored for the tag list (DravoLiaTagListActivity): a tag list shows
 * it at once, another list opens the tag list on it.
 */
public class CheckoutFragment extends DialogFragment {

    /** The tags of the subject's places, the current tag checked. */
    public static void show(int subjectId, boolean skipLine, int tagId, FragmentManager fragmentManager) {
        DialogFragmentBase.dismissByTag(fragmentManager, CheckoutFragment.class.toString());
        CheckoutFragment dialog = new CheckoutFragment();
        dialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
        Bundle args = new Bundle();
        args.putInt("KY_CURRENT_SUBJECT", subjectId);
        args.putBoolean("is_skip_line", skipLine);
        args.putInt("KY_KEY_TAG", tagId);
        dialog.setArguments(args);
        dialog.show(fragmentManager, CheckoutFragment.class.toString());
    }

    /** The skip-the-line list's options: the same tags, for the list of the place poiKey. */
    public static void showOptions(int subjectId, boolean skipLine, int poiKey, FragmentManager fragmentManager) {
        show(subjectId, skipLine, poiKey, fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        int subjectId = args.getInt("KY_CURRENT_SUBJECT");
        int current = args.getInt("KY_KEY_TAG");
        List<Integer> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        DatabaseHelper2 db = DatabaseHelper2.getInstance(requireContext());
        try (Cursor cursor = db.rawQuery("SELECT MODELTAGTO.ZTAG, coalesce(TAGTRANSLATION.ZNAME, '') AS ZTAG_ZNAME FROM ZPOI"
                + " JOIN ZMODELTAG MODELTAGTO ON MODELTAGTO.ZMODELID = ZPOI.ZIDMTRIP AND MODELTAGTO.ZMODELTYPE = 'poi'"
                + DatabaseAccessor.joinTagTranslation(UserPreferences.getLanguageCode(requireContext()))
                + " WHERE ZPOI.ZSUBJECT = ? AND ZPOI.ZISACTIVE = 1 AND ZPOI.ZHIDDEN = 0 AND MODELTAGTO.ZTAG > 0"
                + " GROUP BY MODELTAGTO.ZTAG ORDER BY ZTAG_ZNAME", new String[]{String.valueOf(subjectId)})) {
            while (cursor != null && cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
                names.add(cursor.getString(1));
            }
        }
        return new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(names.toArray(new String[0]), ids.indexOf(current),
                        (dialog, which) -> {
                            pick(subjectId, ids.get(which));
                            dismiss();
                        })
                .create();
    }

    /** Stores subject and tag for the tag list, then shows it. */
    public final void pick(int subjectId, int tagId) {
        UserPreferences preferences = UserPreferences.getInstance(requireContext());
        String screen = DravoLiaTagListActivity.class.getName();
        AppInfo.getInstance(requireContext());
        preferences.putIntPref(subjectId, "KY_CURRENT_SUBJECT_" + screen + "_" + AppInfo.keySuffix);
        preferences.putIntPref(tagId, "KY_KEY_TAG_" + screen + "_" + AppInfo.keySuffix);
        if (getParentFragment() instanceof KeyTagFragment) {
            BaseDravoLiaFragment list = (BaseDravoLiaFragment) getParentFragment();
            list.currentTagId = tagId;
            list.refreshList();
        } else {
            NavigationHelper.launchActivity(requireActivity(), new Intent(requireActivity(), DravoLiaTagListActivity.class), false);
        }
    }
}
