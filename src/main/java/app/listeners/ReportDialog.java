/*
 * Dialog listing the fixed set of things a user can report about a point of interest, built on a
 * shared item-list fragment. showReportDialog dismisses any earlier instance under the same tag
 * and shows a new one with an empty argument bundle. The base class asks this subclass for the
 * items, the row holder and the request code. Creating the view records a screen-view event.
 */
package app.listeners;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.dialogs.DialogFragmentBase;
import app.dialogs.ItemListFragment;
import app.guide.util.GuideDataUtils;
import app.subject.model.SelectableSubject;
import app.list.ItemContext;
import app.ui.holder.ClickableViewHolder;
import app.ui.navigation.NavigationItemHolder;
import app.util.Analytics2;

import com.ceag.app.R;

import java.util.ArrayList;
import java.util.Collections;

public class ReportDialog extends ItemListFragment {

    public static void showReportDialog(FragmentManager fm) {
        // The tag is ReportDialog.class.toString(), which carries a "class " prefix, so dismiss
        // and show must both use this same form rather than getName.
        DialogFragmentBase.dismissByTag(fm, ReportDialog.class.toString());
        ReportDialog tripReportDialog = new ReportDialog();
        tripReportDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.MtripAlertDialogStyle_translucent);
        tripReportDialog.setArguments(new Bundle());
        tripReportDialog.show(fm, ReportDialog.class.toString());
    }

    @Override
    public ClickableViewHolder createViewHolder(ViewGroup parent, int viewType, ItemContext context) {
        // Every row uses the navigation holder layout whatever viewType is.
        return new NavigationItemHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.list_view_v3_item_navigation_holder), context);
    }

    @Override
    public int getRequestCode() {
        return 84;
    }

    @Override
    public ArrayList getItemList() {

        // Each entry pairs a string resource id with a glyph string and its localized label;
        // Transport takes its glyph from a string resource. getString requires the fragment to be
        // attached when this runs.
        SelectableSubject[] reportItemsArray = new SelectableSubject[]{
                new SelectableSubject(R.string.Suggest_a_picture, "!", getString(R.string.Suggest_a_picture), true),
                new SelectableSubject(R.string.Description, "\"", getString(R.string.Description), true),
                new SelectableSubject(R.string.Location_on_Map, "M", getString(R.string.Location_on_Map), true),
                new SelectableSubject(R.string.Address___Contact, "\u00d2", getString(R.string.Address___Contact), true),
                new SelectableSubject(R.string.Opening_Hours, "&", getString(R.string.Opening_Hours), true),
                new SelectableSubject(R.string.Prices, "j", getString(R.string.Prices), true),
                new SelectableSubject(R.string.Transport, getString(R.string.transport_icon), getString(R.string.Transport), true),
                new SelectableSubject(R.string.Closed, "\u00cb", getString(R.string.Closed), true),
                new SelectableSubject(R.string.Others, "I", getString(R.string.Others), true)
        };
        // Returned as a raw ArrayList to match the base method's signature.
        ArrayList<SelectableSubject> reportItemsList = new ArrayList<>();
        Collections.addAll(reportItemsList, reportItemsArray);
        return reportItemsList;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstances) {
        super.onViewCreated(view, savedInstances);
        Analytics2.trackScreen(getContext(), "ReportPoiError");
    }
}
