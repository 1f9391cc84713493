/*
 * Registers with GuideDataUtils when created, inflates the search layout and then applies
 * AppUtils.setSoftInputAdjust once its view exists.
 */
package search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialogs.DialogFragmentBase;
import app.guide.util.GuideDataUtils;
import app.util.AppUtils;

import com.ceag.app.R;

/**
 * Dialog fragment that shows the search layout.
 */
public class SearchDialogFragment extends DialogFragmentBase {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration follows super.onCreate, so the fragment is fully created first.
        GuideDataUtils.addFragmentListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, as fragment views must be; the fragment manager adds the returned
        // view.
        return inflater.inflate(R.layout.search_dialog_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtils.setSoftInputAdjust(this);
    }
}
