/*
 * Shows a list dialog that offers to copy a transport's reservation reference and flight number to
 * the clipboard. showCopyDialog removes any open instance by its class tag and then shows a new
 * one with the transport id stored in its arguments. getItems reads that id back, loads the
 * transport's JSON data and builds at most two rows, each holding the text to copy in its code
 * field. onItemSelected copies that text, shows a toast, logs an event and closes the dialog.
 */
package app.copyinfo;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import app.util.Analytics2;
import app.util.AppUtils;

import com.bumptech.glide.TripHelper;
import com.ceag.app.R;
import com.velbevik.dao.model.container.travel.TravelItemType;

import app.list.Identifiable;
import app.list.ItemContext;

import app.dialogs.DialogFragmentBase;
import app.dialogs.BaseSelectableListFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.guide.util.GuideDataUtils;
import ui.listholder.ListItemHolder;
import app.support2.TripQueries;
import app.ui.holder.ClickableViewHolder;

public class CopyInfoDialog extends BaseSelectableListFragment<Void, CopyItem> {

	@Override
	public final List getItems() {
		List result = new ArrayList();
		Bundle args = getArguments();
		int id = GuideDataUtils.getIntExtra(args, "TRANSPORT_ID");
		JSONObject transport = TripHelper.getItemData(id, TravelItemType.TRANSPORT, getDatabaseHelper());
		String reservationRef = app.util3.AppUtils.getReservationReference(transport);
		if (!AppUtils.isBlank(reservationRef)) {
			CopyItem item = new CopyItem(0, getString(R.string.Copy_reservation__) + "(" + reservationRef + ")");
			item.code = reservationRef;
			result.add(item);
		}
		String flightNumber = transport.optString("flight_number");
		if (!AppUtils.isBlank(flightNumber)) {
			CopyItem item = new CopyItem(1, getString(R.string.Copy_flight__) + "(" + flightNumber + ")");
			item.code = flightNumber;
			result.add(item);
		}
		return result;
	}

	public static void showCopyDialog(int transportId, FragmentManager fragmentManager) {
		// Dismissing by the same tag used in show below keeps a second copy of this dialog from
		// stacking on top of an open one.
		DialogFragmentBase.dismissByTag(fragmentManager, CopyInfoDialog.class.toString());
		CopyInfoDialog fragment = new CopyInfoDialog();
		Bundle args = new Bundle();
		args.putInt("TRANSPORT_ID", transportId);
		fragment.setArguments(args);
		fragment.show(fragmentManager, CopyInfoDialog.class.toString());
	}

	@Override
	public final ClickableViewHolder createViewHolder(ViewGroup parent, int type, ItemContext itemContext) {
		// Every row uses holder variant 4 with the plain text row layout, whatever its type.
		return new ListItemHolder(4, GuideDataUtils.inflateLayoutInGroup(parent, R.layout.recycler_view_dialog_text_row), itemContext);
	}

	@Override
	public final void onItemSelected(CopyItem item) {
		CopyItem ci = item;
		// The reference or flight number goes to the clipboard, labelled with its row's text.
		((ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(ci.label, ci.code));
		// The toast, the analytics event and the dismiss run only after the clip has been set.
		TripQueries.showToastRes(R.string.Copied, getActivity(), 0);
		Analytics2.logEvent(getContext(), "Copy flight info");
		dismiss();
	}
}
