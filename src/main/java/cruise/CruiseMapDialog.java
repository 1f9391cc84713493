/*
 * Hosts a map inside a dialog and chooses which map fragment to show. The choice depends on
 * AppSettings.isTkEnabled, and the chosen fragment gets the dialog's own arguments. The fragment
 * is tracked in the child fragment manager under a fixed tag, so a map fragment that already
 * exists is reused rather than added a second time.
 */
package cruise;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.AppSettings;

import app.lanrerio.map.LanreRioGoogleFragment;
import app.lanrerio.map.LanreRioSkHostFragment;

import com.ceag.app.R;

import app.dialogs.AppDialogFragment;

public class CruiseMapDialog extends AppDialogFragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cruise_itinerary_map_dialog, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentManager fm = this.getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // When the view is rebuilt, a map fragment already kept by the child fragment manager is
        // found here, and no new one is created.
        Fragment fragment = fm.findFragmentByTag("CURRENT_FRAGMENT_MAP");

        if (fragment == null) {
            if (AppSettings.isTkEnabled(getContext())) {
                fragment = new LanreRioGoogleFragment();
            } else {
                fragment = new LanreRioSkHostFragment();
            }
            // Arguments are copied only onto a newly created fragment; a reused fragment keeps the
            // arguments it already has.
            fragment.setArguments(this.getArguments());
        }

        // An existing fragment is only shown again, because adding it a second time would fail.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.map_fragment_container, fragment, "CURRENT_FRAGMENT_MAP");
        }

        transaction.commit();
        // Pending transactions are run right away, so the map fragment is attached before this
        // method returns.
        fm.executePendingTransactions();
    }
}
