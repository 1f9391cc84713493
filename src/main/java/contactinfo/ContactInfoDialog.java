/*
 * Shows a list of contact details that can be closed with Back, and acts on the one chosen.
 * getItems reads email, phone and website from the KY_DATA bundle in the arguments and skips blank
 * values. onItemSelected hands the item's type and value to AppUtils.openContactAction and then
 * dismisses the dialog.
 */
package contactinfo;

import android.os.BaseBundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.list.ItemContext;

import com.ceag.app.R;

import app.dialogs.BaseSelectableListFragment;

import app.guide.util.GuideDataUtils;

import app.ui.holder.ClickableViewHolder;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;

import app.viewholder.ItemViewHolder;

public class ContactInfoDialog extends BaseSelectableListFragment<Void, ContactInfoItem> {
    @Override
    public final List<ContactInfoItem> getItems() {
        List<ContactInfoItem> items = new ArrayList<>();
        // The arguments and the nested KY_DATA bundle must both be present; if either is missing,
        // this method throws NullPointerException.
        BaseBundle data = this.getArguments().getBundle("KY_DATA");
        String email = data.getString("email");
        String phone = data.getString("phone");
        String webSite = data.getString("webSite");

        if (!AppUtils.isBlank(email)) {
            // Ids are fixed per kind (0 email, 1 phone, 2 website) rather than counted, so with
            // only phone and website present the items keep ids 1 and 2.
            items.add(new ContactInfoItem("email", email, this.getString(R.string.Email), 0, "2"));
        }
        if (!AppUtils.isBlank(phone)) {
            items.add(new ContactInfoItem("phone", phone, this.getString(R.string.Phone), 1, "/"));
        }
        if (!AppUtils.isBlank(webSite)) {
            items.add(new ContactInfoItem("webSite", webSite, this.getString(R.string.Website), 2, "Q"));
        }
        return items;
    }

    @Override
    public final ClickableViewHolder createViewHolder(ViewGroup parent, int viewType, ItemContext itemContext) {
        View itemView = GuideDataUtils.inflateLayoutInGroup(parent, R.layout.list_view_v3_item);
        return new ItemViewHolder(3, itemView, itemContext);
    }

    @Override
    public final boolean allowsBackDismiss() {
        return true;
    }

    @Override
    public final void onItemSelected(ContactInfoItem item) {
        String type = item.type;
        FragmentActivity activity = this.getActivity();
        AppUtils.openContactAction(type, item.value, activity);
        // The dialog closes right after the action call.
        this.dismiss();
    }
}
