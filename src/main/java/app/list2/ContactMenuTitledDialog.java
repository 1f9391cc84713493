/*
 * Shows the same contact menu, but takes the contacts JSON and a title from its arguments instead
 * of the stored group. The title is displayed above the list in a layout that has a title view.
 */
package app.list2;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.ceag.app.R;

import app.dialogs.DialogFragmentBase;

import app.guide.util.GuideDataUtils;

public class ContactMenuTitledDialog extends ContactMenuDialog {
    /**
     * The keys "contacts" and "title" must match those read back in getContactsJson and
     * onViewCreated.
     */
    public static void showContactMenuWithTitle(String title, String contacts, FragmentManager fragmentManager) {
        DialogFragmentBase.dismissByTag(fragmentManager, ContactMenuTitledDialog.class.toString());
        ContactMenuTitledDialog contactMenuTitledDialog = new ContactMenuTitledDialog();
        Bundle bundle = new Bundle();
        bundle.putString("contacts", contacts);
        bundle.putString("title", title);
        contactMenuTitledDialog.setArguments(bundle);
        contactMenuTitledDialog.show(fragmentManager, ContactMenuTitledDialog.class.toString());
    }

    @Override
    public final String getContactsJson() {
        return GuideDataUtils.getStringOrDefault("contacts", "", getArguments());
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ((TextView) view.findViewById(R.id.titleTV)).setText(GuideDataUtils.getStringOrDefault("title", "", getArguments()));
    }

    /**
     * This layout must contain titleTV, because onViewCreated looks it up and casts it to
     * TextView.
     */
    @Override
    public final int getLayoutId() {
        return R.layout.recycler_view_dialog_center_with_title;
    }
}
