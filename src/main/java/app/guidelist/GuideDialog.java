package app.guidelist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.account.UserPreferences;
import app.command.ActionCallback;
import app.deeplink.DeepLinkHandler;
import app.deeplink.DocumentRequest;
import app.dialogs.DialogFragmentBase;
import app.guide.util.GuideDataUtils;
import app.util.FontUtils;

import com.ceag.app.R;
import com.velbevik.view.component.police.WaitingButton;

import java.util.ArrayList;

/**
 * The trip's links in a list: one row a link (its symbol and title in the user's language); a tap
 * opens it, asking for a login first when the trip is locked, and closes the list. The list opens
 * scrolled to the row of the given index.
 */
public class GuideDialog extends DialogFragmentBase {
    public ArrayList items;
    public boolean locked;

    public static void show(int index, ArrayList items, boolean locked, FragmentManager fragmentManager) {
        DialogFragmentBase.dismissByTag(fragmentManager, GuideDialog.class.toString());
        GuideDialog dialog = new GuideDialog();
        dialog.items = items;
        dialog.setStyle(1, R.style.DialogStyle);
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putBoolean("locked", locked);
        dialog.setArguments(args);
        dialog.show(fragmentManager, GuideDialog.class.toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guide_links_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The links are not kept across a recreation of the screen: the list then closes.
        if (items == null) {
            dismissAllowingStateLoss();
            return;
        }
        locked = GuideDataUtils.getBooleanArg(getArguments(), "locked");
        Context context = view.getContext();
        String language = UserPreferences.getLocale(context).getLanguage();
        ViewGroup rows = view.findViewById(R.id.linksLL);
        for (Object item : items) {
            DocumentRequest request = (DocumentRequest) item;
            View row = LayoutInflater.from(context).inflate(R.layout.recycler_view_dialog_icon_text_waiting_row, rows, false);
            ((TextView) row.findViewById(R.id.itemBtn1)).setText(request.getTitle(language));
            TextView icon = row.findViewById(R.id.iconITV);
            icon.setTypeface(FontUtils.getIconTypeface(context));
            icon.setText(request.symbol);
            ((WaitingButton) row.findViewById(R.id.waitingButton)).setWaitingTask(new LinkTask(this, request));
            rows.addView(row);
        }
        int index = GuideDataUtils.getIntExtra(getArguments(), "index");
        if (index > 0 && index < rows.getChildCount()) {
            View target = rows.getChildAt(index);
            view.findViewById(R.id.linksSV).post(() -> view.findViewById(R.id.linksSV).scrollTo(0, target.getTop()));
        }
    }

    /** A row's tap: the link is worked out off the main thread, then opened. */
    public static final class LinkTask implements ActionCallback {
        public final GuideDialog dialog;
        public final DocumentRequest request;

        public LinkTask(GuideDialog dialog, DocumentRequest request) {
            this.dialog = dialog;
            this.request = request;
        }

        @Override
        public void reset() {
        }

        @Override
        public boolean isReady() {
            return !GuideDataUtils.isFragmentGone(dialog);
        }

        @Override
        public Object createTask() {
            return new DeepLinkHandler(request, dialog.requireContext().getApplicationContext());
        }

        @Override
        public boolean handleResult(Object handler) {
            if (GuideDataUtils.isFragmentGone(dialog)) {
                return false;
            }
            ((DeepLinkHandler) handler).openLink(dialog.locked, dialog.requireActivity());
            dialog.dismissAllowingStateLoss();
            return false;
        }
    }
}
