/*
 * Click listener that runs one of two unrelated actions, chosen by a kind code, and casts its
 * untyped fields to whatever that kind expects. Kind 0 shows the next page of an in-memory list.
 * It turns on a progress view, hides a text view and submits a longer prefix of the full item list
 * to the adapter, along with a callback built from the same objects. Every other kind uses
 * check-in JSON and a Duration to choose between showing a waiting dialog and opening the airline
 * check-in page in a web dialog.
 */
package app.listeners;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ceag.app.R;
import com.velbevik.view.component.list.LinearLayoutListView;
import com.velbevik.view.component.waiting.StaticDotProgressView;

import app.airport.FlightDetailsFragment;
import app.airport.OnlineCheckInWaitingDialog;
import app.common.AppUtils;
import app.adapter.ItemListAdapter;
import app.webdialog.WebViewDialog;

import org.json.JSONObject;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public final class OnClickAction implements View.OnClickListener {

    /**
     * Selects the branch in onClick: 0 is the paging action and any other value is the check-in
     * action.
     */
    public final int kind;

    /**
     * The five payload fields are untyped; their meaning and runtime type depend on kind, and a
     * mismatch fails with ClassCastException at click time.
     */
    public final Object owner;
    public final Object secondary;
    public final Object source;
    public final Serializable items;
    public final Object extra;

    public OnClickAction(Object owner, Object secondary, Object source,
                         Serializable items, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.secondary = secondary;
        this.source = source;
        this.items = items;
        this.extra = extra;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                StaticDotProgressView progressView = (StaticDotProgressView) owner;
                // Puts the progress view into its animating state from step 1 before making it
                // visible.
                progressView.animating = true;
                progressView.step = 1;
                progressView.setVisibility(View.VISIBLE);
                TextView textView4 = (TextView) secondary;
                textView4.setVisibility(View.INVISIBLE);
                ItemListAdapter adapter = (ItemListAdapter) source;
                // Grows the shown prefix by 20 past what the adapter already holds, capped at the
                // list size: with 40 shown and 55 items, min(60, 55) gives 55; with 40 shown and
                // 100 items, it gives 60.
                int nextPageBeginsAt = adapter.getItemCount() + 20;
                int endOffset = Math.min(nextPageBeginsAt, ((ArrayList<?>) items).size());
                // ArrayList.subList is a view over the same list, not a separate list, covering
                // elements 0 to endOffset-1.
                List<?> subList = ((ArrayList<?>) items).subList(0, endOffset);
                // Takes the list view, the adapter, the full list and both views, plus a trailing
                // 2, and goes to submitList together with the longer prefix.
                com.google.firebase.firestore.core.MorePageShownTask maper = new com.google.firebase.firestore.core.MorePageShownTask(
                        (LinearLayoutListView) extra, adapter, (ArrayList<?>) items, textView4, progressView, 2);
                adapter.submitList(subList, maper);
                break;
            }
            // Any other kind expects the flight screen (FlightDetailsFragment), check-in JSON, a Duration, a String
            // and a Context, in field order.
            default: {
                FlightDetailsFragment fragment = (FlightDetailsFragment) owner;
                JSONObject checkin = (JSONObject) secondary;
                // Hour threshold derived from the check-in JSON, compared against the remaining
                // time below and passed to the waiting dialog.
                int hoursPresume = AppUtils.getPreCheckInHours(checkin);
                long hoursDiff = ((Duration) source).toHours();
                // toHours truncates, so 25h59m counts as 25; with a threshold of 24 that shows the
                // waiting dialog, while 24 or fewer hours opens the check-in page.
                if (hoursDiff > hoursPresume) {
                    FragmentManager fsm = fragment.getActivity().getSupportFragmentManager();
                    // removes a waiting dialog that is still attached under the same tag
                    try {
                        // Removes any earlier dialog under the tag in its own transaction so only
                        // one waiting dialog exists; exceptions here are swallowed and the new
                        // dialog is still shown.
                        androidx.fragment.app.FragmentTransaction transaction = fsm.beginTransaction();
                        Fragment previous = fsm.findFragmentByTag("vtwocd");
                        if (previous != null) {
                            transaction.remove(previous);
                        }
                        transaction.commit();
                    } catch (Exception e) {
                    }
                    OnlineCheckInWaitingDialog wDialog = new OnlineCheckInWaitingDialog();
                    wDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Mtrip_Dialog_FullScreen);
                    Bundle args = new Bundle();
                    args.putInt("preCheckingTime", hoursPresume);
                    wDialog.setArguments(args);
                    wDialog.show(fsm, "vtwocd");
                } else {
                    // optInt yields 0 when the JSON has no id.
                    int airlineId = checkin.optInt("id");
                    String url = app.util3.AppUtils.buildAirlineCheckInScript(checkin, (Context) extra);
                    FragmentManager fmr = fragment.getChildFragmentManager();
                    // Hosted by the fragment's child fragment manager; in this branch items must
                    // hold a String.
                    WebViewDialog.showUrlDialog(airlineId, true, (String) items, url, fmr);
                }
                break;
            }
        }

    }
}
