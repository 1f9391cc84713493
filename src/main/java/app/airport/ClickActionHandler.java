/*
 * Turns a click into one of many small UI actions, picked by an integer code and applied to a
 * target object given at construction. onClick switches on the code, casts the target to the type
 * that case expects and calls into it. The actions include dialing a number, dismissing a sheet or
 * dialog, clearing a text field, opening a dialog in a child fragment manager, launching an
 * activity and starting a refresh. Each instance is fixed to one code and one target, so a
 * mismatched pair throws a ClassCastException on the first click.
 */
package app.airport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ceag.app.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.AutoCompleteGooglePlaceEditText;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.itinerary.load.ItineraryLoadActivity;
import com.velbevik.view.itinerary.userreview.UserReviewFragment;
import com.velbevik.view.map.explorer.ExplorerMapFragment;
import com.velbevik.view.settings.TransportMapActivity;

import pridatro.PridaTroFragment;
import app.pager.CardItem;
import app.dialogs.DialogFragmentBase;
import app.guide.DeleteGuideDialog;
import app.guide.util.GuideDataUtils;
import app.pager.PageControllerBase;
import app.dialog2.JournalFragment;
import app.nav.NavigationHelper;
import app.journal.note.EditNoteDialog;
import app.photoviewer.PhotoViewerFragment;
import app.picture.FullScreenPictureFragment;
import popup.ClickableDialog;
import app.itinerary.dialog.ProgressDialogBase;
import app.review2.RateReviewDialog;
import search.SearchDialogFragment;
import share.ShareItemFragment;
import app.sheet.DismissableSheet;
import app.journal.ui2.ActionTask;
import holder.ViewModifier;
import app.util.AppUtils;
import app.util.MultiTaskRunner;

public final class ClickActionHandler implements View.OnClickListener {
    /**
     * Selects the switch case in onClick. Codes 0 and 3 through 19 have their own case, and every
     * other value, including 1 and 2, falls through to the UserReviewFragment branch.
     */
    public final int action;
    /**
     * The object the chosen case acts on; its runtime type must match the cast in that case.
     */
    public final Object target;

    public ClickActionHandler(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        Object obj = this.target;
        switch (i) {
            case 0:
                // The target is the raw number text, and prefixing "tel:" makes the dial URI, so
                // "555 0100" becomes "tel:555 0100".
                String phoneUri = "tel:" + (String) obj;
                AppUtils.dialPhone(view.getContext(), phoneUri);
                return;
            case 3:
                BaseInAppActivity.onRequestBuy((BaseActivity) obj);
                return;
            case 4:
                ((ClickableDialog) obj).performClick();
                return;
            case 5:
                PridaTroFragment target = (PridaTroFragment) obj;
                target.dismiss();
                return;
            case 6:
                ((ViewModifier) obj).setVisibility(View.GONE);
                return;
            case 7:
                String pictureText;
                // The target is a MultiTaskRunner whose owner is the photo viewer. With no page
                // controller, the viewer is given an empty path instead of the current card's
                // path.
                if (((PhotoViewerFragment) ((MultiTaskRunner) obj).owner).pageController != null) {
                    PageControllerBase pageRef = ((PhotoViewerFragment) ((MultiTaskRunner) obj).owner).pageController;
                    CardItem card = (CardItem) pageRef.currentItem;
                    pictureText = card.path;
                } else {
                    pictureText = "";
                }
                ((PhotoViewerFragment) ((MultiTaskRunner) obj).owner).onPictureLoaded(pictureText);
                return;
            case 8:
                ((DismissableSheet) obj).dismiss();
                return;
            case 9:
                pk.AppUtils.showAbortDownloadDialog(null, (ProgressDialogBase) obj);
                return;
            case 10:
                ((DeleteGuideDialog) obj).dismiss();
                return;
            case 11:
                AutoCompleteGooglePlaceEditText autoCompleteGooglePlaceEditText = (AutoCompleteGooglePlaceEditText) obj;
                // The field's own clean listener, when set, runs before the text is cleared, so it
                // still sees the old text.
                View.OnClickListener cleanButtonListener = autoCompleteGooglePlaceEditText.cleanButtonListener;
                if (cleanButtonListener != null) {
                    cleanButtonListener.onClick(view);
                }
                autoCompleteGooglePlaceEditText.textField.setText("");
                return;
            case 12:
                EditTextFrameLayout editTextFrameLayout = (EditTextFrameLayout) obj;
                View.OnClickListener clearListener = editTextFrameLayout.clearListener;
                if (clearListener != null) {
                    clearListener.onClick(view);
                }
                // Clearing and then focusing leaves the field empty and ready for input; the
                // optional clear listener has already run against the old text.
                editTextFrameLayout.editText.setText("");
                AppUtils.focusEditText(editTextFrameLayout.editText);
                return;
            case 13:
                ((ShareItemFragment) obj).dismiss();
                return;
            case 14:
                JournalFragment journalFragment = (JournalFragment) obj;
                // Stays empty when the fragment has no page controller, so the note dialog then
                // receives an empty "KY_DATA" value.
                String str = "";
                if (journalFragment.pageController != null) {
                    PageControllerBase journalRef = journalFragment.pageController;
                    CardItem journalCard = (CardItem) journalRef.currentItem;
                    str = journalCard.path;
                }
                FragmentManager supportFragmentManager = journalFragment.getChildFragmentManager();
                Bundle bundle = new Bundle();
                bundle.putString("KY_DATA", str);
                bundle.putBoolean("is_journal_picture", true);
                // Any EditNoteDialog already showing under the same tag is dismissed first, so
                // repeated clicks leave only one in the child fragment manager.
                DialogFragmentBase.dismissByTag(supportFragmentManager, EditNoteDialog.class.toString());
                EditNoteDialog editNoteDialog = new EditNoteDialog();
                editNoteDialog.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);
                editNoteDialog.setArguments(bundle);
                editNoteDialog.show(supportFragmentManager, EditNoteDialog.class.toString());
                return;
            case 15:
                FragmentManager fm3 = ((ExplorerMapFragment) obj).getChildFragmentManager();
                // Uses the same dismiss-then-show pattern keyed by the class string, so only one
                // search dialog stays open.
                DialogFragmentBase.dismissByTag(fm3, SearchDialogFragment.class.toString());
                SearchDialogFragment dialogFragment = new SearchDialogFragment();
                dialogFragment.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);
                Bundle bundle2 = new Bundle();
                bundle2.putBoolean("K_I_D_M", true);
                dialogFragment.setArguments(bundle2);
                dialogFragment.show(fm3, SearchDialogFragment.class.toString());
                return;
            case 16:
                // Here the target is an ActionTask whose target field holds the map fragment, not
                // the fragment itself.
                FragmentActivity activity = ((ExplorerMapFragment) ((ActionTask) obj).target).getActivity();
                // No activity is launched once GuideDataUtils.isActivityFinished reports the host
                // as finished.
                if (GuideDataUtils.isActivityFinished(activity)) {
                    return;
                }
                Intent intent = new Intent(activity, TransportMapActivity.class);
                NavigationHelper.launchActivity(activity, intent, false);
                return;
            case 17:
                // Inside a dialog the picture closes by dismissing its parent. Otherwise the host
                // activity, which must be a BaseActivity, handles it as a back press.
                if (((FullScreenPictureFragment) obj).getParentFragment() instanceof DialogFragment) {
                    DialogFragment dialog = (DialogFragment) ((FullScreenPictureFragment) obj).getParentFragment();
                    dialog.dismiss();
                    return;
                } else {
                    ((BaseActivity) ((FullScreenPictureFragment) obj).getActivity()).backButton();
                    return;
                }
            case 18:
                final ItineraryLoadActivity itineraryLoadActivity = (ItineraryLoadActivity) obj;
                // The spinner is switched on before the refresh call so it shows while the view
                // model reloads.
                itineraryLoadActivity.refreshLayout.setRefreshing(true);
                ((app.refresh.RefreshViewModel) itineraryLoadActivity.viewModel.get(true)).refresh();
                return;
            case 19:
                ((RateReviewDialog) obj).dismiss();
                return;
            default:
                // Reached by any code without its own case, so the target must then be a
                // UserReviewFragment.
                UserReviewFragment initialView = (UserReviewFragment) obj;
                initialView.dismissOrGoBack();
                return;
        }
    }
}
