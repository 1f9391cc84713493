/*
 * Full-screen dialog fragment inflated from the trip_import_dialog layout and opened through
 * showForTrip. It registers itself with GuideDataUtils when created, and wires the back button to
 * a ClickDispatcher once the view exists.
 */
package app.zalvalia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.util.AppUtils;

import com.ceag.app.R;

import app.dialogs.DialogFragmentBase;

import app.ui.util.ClickDispatcher;

import app.guide.util.GuideDataUtils;

public class ZalvaLiaDialog extends DialogFragmentBase {

    /**
     * The trip id goes into the arguments under "MODE_KEY". The class name serves as the tag, so
     * dismissByTag finds an earlier copy and only one is shown at a time.
     */
    public static void showForTrip(final int tripId, final FragmentManager fm) {
        dismissByTag(fm, ZalvaLiaDialog.class.toString());

        ZalvaLiaDialog dialog = new ZalvaLiaDialog();
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Mtrip_Dialog_FullScreen);
        Bundle args = new Bundle();
        args.putInt("MODE_KEY", tripId);
        dialog.setArguments(args);
        dialog.show(fm, ZalvaLiaDialog.class.toString());
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GuideDataUtils.addFragmentListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Soft input handling is set before the layout is inflated and returned.
        AppUtils.setSoftInputAdjust(this);
        return inflater.inflate(R.layout.trip_import_dialog, container, false);
    }

    @Override
    public final void onViewCreated (View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View backBtn = view.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new ClickDispatcher(this, 1));
    }
}
