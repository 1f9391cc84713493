/*
 * Routes the hardware back button for several dialog fragments, using the integer type given at
 * construction to choose which class the owner is cast to and what a back press does. Types 0 to 4
 * each match one owner class. Any other value is treated as a document list dialog, so the type
 * and the owner must agree or the cast throws. Most branches first undo an inner state, such as
 * web history, edit mode or a sub page, and only then fall back to normal back handling or
 * dismissal.
 */
package app.webdialog;

import android.app.Dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.dialogs.AppDialogFragment;
import app.solvovia.InvitationDialogFragment;
import app.guide.article.ArticleListDialog;
import app.guide.article.ArticleListFragment;
import app.location2.Toggleable;
import app.trip.order.TripOrderDialog;
import app.nav.NavigationHelper;
import app.document2.DocumentListDialog;
import app.subpage.SubPageDialog;

import com.velbevik.view.itinerary.map.ItineraryMapSwitchActivity;

/**
 * Dialog for handling the hardware backPressButton
 */
public final class BackPressDialog extends Dialog {
    /**
     * The owning AppDialogFragment
     */
    public final AppDialogFragment owner;
    public final int type;

    /**
     * Construct a new BackPressDialog
     *
     * @param owner the owning AppDialogFragment
     */
    public BackPressDialog(AppDialogFragment owner, FragmentActivity ctx, int theme, int type) {
        super(ctx, theme);
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onBackPressed() {
        switch (type) {
            // WebViewDialog.onCreateDialog builds its dialog with type 0, so a subclass that
            // overrides goBackOrDismiss gets its own back behaviour through this branch.
            case 0 -> ((WebViewDialog) owner).goBackOrDismiss();
            case 1 -> {
                InvitationDialogFragment dialog = (InvitationDialogFragment) owner;
                if (dialog.editing) dialog.setEditMode(false, false);
                else super.onBackPressed();
            }
            case 2 -> {
                ArticleListDialog dialog = (ArticleListDialog) owner;
                Fragment content = dialog.getChildFragmentManager().findFragmentByTag(ArticleListFragment.class.toString());
                // When the content fragment is Toggleable and enabled, the press is consumed and
                // nothing happens; a missing or non-Toggleable fragment falls through to normal
                // back handling.
                if (!(content instanceof Toggleable) || !((Toggleable) content).isEnabled())
                    super.onBackPressed();
            }
            case 3 -> {
                SubPageDialog dialog = (SubPageDialog) owner;
                if (dialog.showingSubPage) dialog.closeSubPage();
                else dialog.dismiss();
            }
            case 4 -> {
                TripOrderDialog dialog = (TripOrderDialog) owner;
                if (dialog.getActivity() instanceof ItineraryMapSwitchActivity) {
                    NavigationHelper.openMapAsync(dialog.getActivity());
                }
                dialog.dismiss();
            }
            default -> {
                DocumentListDialog dialog = (DocumentListDialog) owner;
                if (dialog.isListMode) dialog.setEditMode(false);
                else super.onBackPressed();
            }

        }

    }
}
