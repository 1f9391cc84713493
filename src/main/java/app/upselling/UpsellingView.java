package app.upselling;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.dialogs.DialogFragmentBase;
import app.messages.UpsellingData;
import app.util.AppUtils;

import com.ceag.app.R;

import java.util.HashMap;

/**
 * The dialog of an upselling offer: its title, its text and a button that opens its link. The
 * offers it hears of are kept by their message's document id (upsellMap); the offer shown
 * (selected) follows the changes of its message, and with none selected the default offer shows.
 */
public final class UpsellingView extends DialogFragmentBase {
    public View container;
    public final HashMap upsellMap = new HashMap();
    public UpsellingData selected;

    /** Shows the offer in a new dialog, in place of one shown before. */
    public static void show(UpsellingData data, FragmentManager fragmentManager) {
        String tag = UpsellingView.class.toString();
        DialogFragmentBase.dismissByTag(fragmentManager, tag);
        UpsellingView dialog = new UpsellingView();
        Bundle args = new Bundle();
        args.putString("id", data.getDocumentSnapshotId());
        args.putString("title", data.title);
        args.putString("body", data.body);
        args.putString("url", data.url);
        dialog.setArguments(args);
        dialog.show(fragmentManager, tag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.upselling_view, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        container = view.findViewById(R.id.upsellContainer);
        Bundle args = getArguments();
        if (selected == null && args != null) {
            selected = new UpsellingData(args.getString("id"), args.getString("title"),
                    args.getString("body"), args.getString("url"));
        }
        applyUpsell(selected != null ? selected : defaultUpsell());
    }

    @Override
    public void onDestroyView() {
        container = null;
        super.onDestroyView();
    }

    /** The offer shown when none is selected: the first one heard of, or none. */
    public UpsellingData defaultUpsell() {
        return upsellMap.isEmpty() ? null : (UpsellingData) upsellMap.values().iterator().next();
    }

    /** Shows the offer, or hides the offer's views when there is none. */
    public void applyUpsell(UpsellingData data) {
        selected = data;
        View view = container;
        if (view == null) {
            return;
        }
        view.setVisibility(data == null ? View.GONE : View.VISIBLE);
        if (data == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.upsellTitleTV)).setText(AppUtils.nullToDefault(data.title, ""));
        ((TextView) view.findViewById(R.id.upsellBodyTV)).setText(AppUtils.nullToDefault(data.body, ""));
        View link = view.findViewById(R.id.upsellLinkBtn);
        link.setVisibility(AppUtils.isBlank(data.url) ? View.GONE : View.VISIBLE);
        link.setOnClickListener(v -> AppUtils.openLink(data.url, -1, true, false, false, false, getActivity()));
    }
}
