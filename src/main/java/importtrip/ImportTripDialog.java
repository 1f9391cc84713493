package importtrip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.dialogs.DialogFragmentBase;

import com.ceag.app.R;
import com.velbevik.view.account.login.ImportLoginFragment;

/**
 * The "import a trip" screen: the booking login form (ImportLoginFragment), which adds the trip of a
 * name and booking reference to the account.
 */
public class ImportTripDialog extends DialogFragmentBase {

    /** Shows the screen, replacing one already open; id goes to the form as "facebook-session". */
    public static void showDialog(int id, FragmentManager fragmentManager) {
        String tag = ImportTripDialog.class.toString();
        DialogFragmentBase.dismissByTag(fragmentManager, tag);
        ImportTripDialog dialog = new ImportTripDialog();
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Mtrip_Dialog_FullScreen);
        Bundle args = new Bundle();
        args.putInt("facebook-session", id);
        dialog.setArguments(args);
        dialog.show(fragmentManager, tag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.default_container_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getChildFragmentManager().findFragmentById(R.id.default_container_fragment) == null) {
            ImportLoginFragment form = new ImportLoginFragment();
            form.setArguments(getArguments());
            getChildFragmentManager().beginTransaction()
                    .add(R.id.default_container_fragment, form, ImportLoginFragment.class.toString())
                    .commit();
        }
    }
}
