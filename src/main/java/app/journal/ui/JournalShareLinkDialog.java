/*
 * Dialog offering ways to share the journal. showJournalShareDialog dismisses any instance under
 * the class-name tag and shows a new one under that tag. onViewCreated makes the PDF button
 * visible and binds both buttons to JournalShareLinkClickListener, mode 0 for mail and mode 1 for
 * PDF.
 */
package app.journal.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import app.dialogs.AppDialogFragment;
import app.dialogs.DialogFragmentBase;

import com.ceag.app.R;

/**
 * show options to share the journal
 */
public class JournalShareLinkDialog extends AppDialogFragment {

    public static void showJournalShareDialog(FragmentManager fragmentManager) {
	// The class-name tag is used for both the lookup and the show, so a second call finds the
	// earlier dialog under it.
	DialogFragmentBase.dismissByTag(fragmentManager, JournalShareLinkDialog.class.toString());
	new JournalShareLinkDialog().show(fragmentManager, JournalShareLinkDialog.class.toString());
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
	return layoutInflater.inflate(R.layout.journal_share_journal_link_dialog, viewGroup, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
	super.onViewCreated(view, bundle);
	view.findViewById(R.id.shareByMailBtn).setOnClickListener(new JournalShareLinkClickListener(this, 0));
	View findViewById = view.findViewById(R.id.sharePdfBtn);
	// Set visible here, so the button shows whatever visibility the layout gives it.
	findViewById.setVisibility(View.VISIBLE);
	findViewById.setOnClickListener(new JournalShareLinkClickListener(this, 1));
    }
}
