/*
 * Shows description text in a full-screen web dialog whose content is a DescriptionFragment, and
 * records a screen view once the view exists.
 */
package app.webdialog;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.util.Analytics2;

import com.ceag.app.R;

import app.dialogs.DialogFragmentBase;
import app.webcontent.DescriptionFragment;
import app.webcontent.WebContentFragment;

/**
 * Dialog containing a {@link DescriptionFragment}.
 */
public class DescriptionDialog extends WebViewDialog {
    public static void showDescription(
            String title_key,
            String data_web_view_key,
            FragmentManager fm
    ) {
        int sectionID = -1;
        // With sectionID fixed at -1, every call builds the same tag, the class string followed by
        // -1.
        String tag = DescriptionDialog.class.toString() + sectionID;
        DialogFragmentBase.dismissByTag(fm, tag);

        DescriptionDialog webViewDialog = new DescriptionDialog();
        int style = 0;
        int theme = R.style.Theme_Mtrip_Dialog_FullScreen;
        webViewDialog.setStyle(style, theme);

        // Passes data instead of a url with loading turned off, which also sets the
        // force-new-dialog flag in createArguments. force_dismiss is true, so a back press with no
        // web history dismisses the dialog rather than finishing the activity.
        Bundle bundle = createArguments(sectionID, null, false, data_web_view_key, title_key, true, -18, null, false, -1, false, false, null, true, false);
        webViewDialog.setArguments(bundle);
        webViewDialog.show(fm, tag);
    }

    @Override
    public final WebContentFragment createContent() {
        return new DescriptionFragment();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Analytics2.trackScreen(getContext(), "Description");
    }
}
