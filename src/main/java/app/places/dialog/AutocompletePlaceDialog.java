/*
 * Shows a full-screen dialog for typing a place search, with its suggestion list filled by an
 * adapter that holds its own Places autocomplete session token. showDialog checks the network and
 * finds a fragment manager, then passes the session id, initial text and hint through the
 * arguments bundle. onCreate reads the session id back. onViewCreated builds a ViewModifier holder
 * that links the edit field, the list, the attribution view, the adapter and the handlers, then
 * fills in the hint and text and focuses the field. onDestroy drops every reference the holder
 * keeps, so the holder exists only between onViewCreated and onDestroy.
 */
package app.places.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.FieldTextWatcher;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.ceag.app.R;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.velbevik.view.component.EditTextFrameLayout;

import app.dialogs.DialogFragmentBase;

import java.util.ArrayList;

import app.guide.util.GuideDataUtils;

import app.expense2.ExpenseCallbackHandler;

import app.airport.ClickActionHandler;

import holder.ViewModifier;

import autocomplete.AutocompleteAdapter;

import app.ui.dispatch.TaggedHandler;

public class AutocompletePlaceDialog extends DialogFragmentBase {
    public int sessionId;
    public ViewModifier viewHolder;

    /**
     * Returns without showing anything when the network check fails or no fragment manager is
     * found. defaultText must not be null, because toString is called on it before the
     * null-to-empty fallback runs.
     */
    public static void showDialog(int sessionId, String obj, CharSequence defaultText, LifecycleOwner innerFragment) {
        if (!pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, innerFragment)) {
            return;
        }
        FragmentManager fm = GuideDataUtils.getFragmentManagerOf(innerFragment);
        if (fm == null) {
            return;
        }
        // Uses the same class-name tag that show uses below, so the dismiss call targets a dialog
        // opened earlier by this method.
        dismissByTag(fm, AutocompletePlaceDialog.class.toString());
        AutocompletePlaceDialog dialog = new AutocompletePlaceDialog();
        // Style 0 is DialogFragment.STYLE_NORMAL; only the theme makes the dialog full screen.
        dialog.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);
        Bundle args = new Bundle();
        args.putInt("facebook-session", sessionId);
        args.putString("KEY_C_TEXT", obj);
        args.putString("KEY_C_HINT", AppUtils.nullToDefault(defaultText.toString(), ""));
        dialog.setArguments(args);
        dialog.show(fm, AutocompletePlaceDialog.class.toString());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.auto_complete_place_dialog, container, false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so the id is already set before the view is created.
        this.sessionId = GuideDataUtils.getIntExtra(getArguments(), "facebook-session");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The list and adapter are released before their references are set to null, so the
        // helpers still have objects to work on.
        ViewModifier vh = this.viewHolder;
        vh.editTextLayout = null;
        vh.attributionView = null;
        AppUtils.clearListView((RecyclerView) vh.recyclerView);
        vh.recyclerView = null;
        AppUtils.dismissIfPossible((AutocompleteAdapter) vh.adapter);
        vh.adapter = null;
        vh.callbackHandler = null;
        vh.textWatcher = null;
        this.viewHolder.editTextLayout = null;
        this.viewHolder = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewModifier vh = new ViewModifier();
        // The watcher is built first and given the holder, not individual views; the holder's
        // fields are filled in afterwards.
        vh.textWatcher = new FieldTextWatcher(vh, 13);
        Context ctx = view.getContext();
        vh.editTextLayout = (EditTextFrameLayout) view.findViewById(R.id.editTextFL);
        vh.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewList);
        vh.attributionView = view.findViewById(R.id.googleAttributionIV);
        ((EditTextFrameLayout) vh.editTextLayout).setCleanBtnOnClickListener(new ClickActionHandler(vh, 6));
        util.AppUtils.setupRecyclerView((RecyclerView) vh.recyclerView, false, 1, ctx);
        // Places is initialized only once per process, so another screen that already set it up is
        // not initialized again.
        if (!Places.isInitialized()) {
            Places.initializeWithNewPlacesApiEnabled(ctx, AppUtils.decryptStrings(R.string.mga_sk, R.string.mga_em, R.string.mga_ss, ctx));
        }
        AutocompleteAdapter adapter = new AutocompleteAdapter();
        // Each new view gets a fresh token, so each time the dialog is shown its queries run as a
        // separate autocomplete session.
        adapter.sessionToken = AutocompleteSessionToken.newInstance();
        // The list starts empty; it shows rows only after predictions are added.
        adapter.predictions = new ArrayList<>();
        adapter.context = ctx;
        // 1 is Typeface.BOLD
        adapter.boldSpan = new StyleSpan(1);
        vh.adapter = adapter;
        // The item click handler also gets the holder, so it reaches the same field and adapter as
        // the text watcher.
        adapter.itemClickHandler = new TaggedHandler(vh, 20);
        ((RecyclerView) vh.recyclerView).setAdapter(adapter);
        ((EditTextFrameLayout) vh.editTextLayout).addTextWatcher((FieldTextWatcher) vh.textWatcher);
        // The holder becomes visible on the fragment only after the adapter and watcher are
        // attached.
        this.viewHolder = vh;
        this.viewHolder.callbackHandler = new ExpenseCallbackHandler(this, 29);
        // A missing hint or text argument becomes an empty string, so setHint and setText never
        // get null.
        String hint = GuideDataUtils.getStringOrDefault("KEY_C_HINT", "", getArguments());
        ((EditTextFrameLayout) vh.editTextLayout).setHint(hint);
        ViewModifier current = this.viewHolder;
        String text = GuideDataUtils.getStringOrDefault("KEY_C_TEXT", "", getArguments());
        EditTextFrameLayout editTextLayout = (EditTextFrameLayout) current.editTextLayout;
        if (editTextLayout != null) {
            editTextLayout.setText(text);
        }
        // Focus is requested last, after the initial text is set.
        AppUtils.focusEditText(((EditTextFrameLayout) this.viewHolder.editTextLayout).getEditText());
    }
}
