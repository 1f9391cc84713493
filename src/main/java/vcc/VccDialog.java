package vcc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialogs.DialogFragmentBase;
import app.vcc.VccListFragment;

import com.ceag.app.R;

/**
 * The virtual cards screen: the trip's travel segments that carry a virtual card (VccListFragment); a
 * chosen one opens its card.
 */
public class VccDialog extends DialogFragmentBase {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.default_container_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getChildFragmentManager().findFragmentById(R.id.default_container_fragment) == null) {
            VccListFragment list = new VccListFragment();
            list.setArguments(getArguments());
            getChildFragmentManager().beginTransaction()
                    .add(R.id.default_container_fragment, list, VccListFragment.class.toString())
                    .commit();
        }
    }
}
