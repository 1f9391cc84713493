/*
 * Full-screen dialog that hosts the form for adding or editing a trip item. showAddItemDialog
 * dismisses any dialog under the same class-name tag, packs the edit flag, item name and JSON data
 * into arguments, and shows a new dialog. Once the view exists, it logs an analytics event. If its
 * container is still empty, it then adds a transport or activity form that gets the same
 * arguments.
 */
package app.observer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.util.Analytics2;
import app.util.AppUtils;

import com.ceag.app.R;

import app.dialogs.DialogFragmentBase;

import app.guide.util.GuideDataUtils;

import com.velbevik.view.travel.segment.item.AddTripItemFragment;
import com.velbevik.view.travel.segment.transport.AddTransportFragment;

public class AddTripItemDialog extends DialogFragmentBase {

    public static void showAddItemDialog(FragmentManager fragmentManager, String itemName, String data, boolean isEditMode) {
        // show uses this same tag, so dismissing by it first keeps at most one dialog shown
        // through this method.
        DialogFragmentBase.dismissByTag(fragmentManager, AddTripItemDialog.class.toString());

        AddTripItemDialog addTripItemDialogBase = new AddTripItemDialog();
        // Style 0 is DialogFragment.STYLE_NORMAL, and the theme makes the dialog full screen.
        addTripItemDialogBase.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);
        Bundle args = new Bundle();
        // The child form is handed this exact Bundle, so these keys are what it finds in its
        // arguments.
        args.putBoolean("is_edit_mode", isEditMode);
        args.putString("NETWORK_3G_PING_SPEED_ID", itemName);
        args.putString("KY_DATA", data);
        addTripItemDialogBase.setArguments(args);
        addTripItemDialogBase.show(fragmentManager, AddTripItemDialog.class.toString());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GuideDataUtils.addFragmentListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        AppUtils.setSoftInputAdjust(this);
        return inflater.inflate(R.layout.add_trip_item_dialog, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Analytics2.logEvent(getContext(), "Add travel item");
        // A re-created dialog gets its form back through the child fragment manager. Adding
        // another here would stack a second form in the container.
        if (getChildFragmentManager().findFragmentById(R.id.addTripItemContainer) != null) return;
        // The form of the item handed in: a transport's when its data has a transport type, else
        // an activity's. The form gets this dialog's own arguments.
        Fragment form = AppUtils.parseJsonSafe(getArguments().getString("KY_DATA")).has("transport_type")
                ? new AddTransportFragment() : new AddTripItemFragment();
        form.setArguments(getArguments());
        getChildFragmentManager().beginTransaction().add(R.id.addTripItemContainer, form).commit();
    }
}
