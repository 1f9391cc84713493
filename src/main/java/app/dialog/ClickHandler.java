/*
 * Routes each click to one of many screens, dialogs or views, choosing the behaviour from the
 * integer kind given at construction. The untyped target is cast to the class that kind expects,
 * so a target of another type throws ClassCastException on the first click. Many branches close
 * the target through dismiss, dismissOrGoBack or the activity's onBackPressed, and several post a
 * task to ExecutorHub's callback thread. Kinds without their own case fall to the default branch,
 * which treats the target as a DocumentDialog.
 */
package app.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;

import com.ceag.app.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.account.bplus.BPlusFragment;
import com.velbevik.view.browse.list.skipline.DravoLiaSkipListFragment;
import com.velbevik.view.browse.map.BaseDravoLiaMapActivity;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.fragment.button.BackButtonDismissFragment;
import com.velbevik.view.fragment.button.BackButtonFragment;
import com.velbevik.view.fragment.button.CancelButtonFragment;
import com.velbevik.view.journal.main.JournalMainFragment;
import com.velbevik.view.poi.items.pager.PoiCouponPagerFragment;
import com.velbevik.view.poi.items.pager.PoiPagerFragment;
import com.velbevik.view.travel.destination.TripEntryActivity;
import com.velbevik.weather.view.SwitchTemperatureUnitButton;

import app.account.UserPreferences;
import app.checkout.CheckoutFragment;
import app.command.ActionCallback;
import contact.form.CreateContactDialog;
import app.dialogs.AddToItineraryDialog;
import app.dialogs.DialogFragmentBase;
import app.dialogs.PreviewPopupDialog;
import app.dialogs.UserMessageFragment;
import app.document2.DocumentCreateDialog;
import app.document2.DocumentDialog;
import login.dialog.RegisterDialog;
import app.guide.util.GuideDataUtils;
import app.itinerary3.Accommodation;
import app.journal.ActionTask;
import app.login.LuxeLoginFragment;
import app.media.ExecutorHub;
import app.action.ActionHelper;
import app.poi.nearby.NearbyPoiFragment;
import app.poi3.ArticleImage;
import app.poi3.ArticleImageTask;
import app.tasks2.DispatchTask;
import app.trip.support.TripEntryController;
import app.trip.support.TripEntryLoadTask;
import app.ui3.AccommodationCard;
import app.util.AppUtils;
import app.visit.ReOrderDialog;
import app.visit.VisitSwitchDialog;
import app.visit.VisitUpdateTask;

public final class ClickHandler implements View.OnClickListener {
    /**
     * Picks the branch in onClick; it is final, so one instance performs the same action on every
     * click.
     */
    public final int kind;
    /**
     * Must match the class that kind casts to, e.g. kind 13 expects a SwitchTemperatureUnitButton
     * and kind 22 a ReOrderDialog.
     */
    public final Object target;

    public ClickHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                // B plus activation
                BPlusFragment bplusFragment = (BPlusFragment) this.target;
                // Stores the int 2 under should_ask_bplus_activation before the fragment closes
                // itself.
                UserPreferences.getInstance(bplusFragment.getContext()).putIntPref(2, "should_ask_bplus_activation");
                bplusFragment.dismissOrGoBack();
                return;
            case 1:
                // Backbuttonclick
                // Dismiss the parent dialog unless this is a BackButtonFragment, otherwise call activity's onBackPressed()
                Fragment fragment = (BackButtonDismissFragment) this.target;
                // A parent that is not a DialogFragment also falls back to onBackPressed, so a
                // fragment placed directly in an activity goes back instead of dismissing.
                if (fragment instanceof BackButtonFragment || !(fragment.getParentFragment() instanceof DialogFragment)) {
                    ((BaseActivity) fragment.getActivity()).onBackPressed();
                } else {
                    ((DialogFragment) fragment.getParentFragment()).dismiss();
                }
                return;
            // The host activity must be a BaseActivity, or the cast fails before onBackPressed is
            // called.
            case 2:
                // Cancel button
                ((BaseActivity) ((CancelButtonFragment) this.target).getActivity()).onBackPressed();
                return;
            case 3:
                ((PoiCouponPagerFragment) this.target).dismissOrGoBack();
                return;
            case 4:
                ((PoiPagerFragment) this.target).dismissOrGoBack();
                return;
            case 5:
                // SkipLineBrowserList
                DravoLiaSkipListFragment browserFrag = (DravoLiaSkipListFragment) this.target;
                // Dismisses the parent only when it is a DialogFragment; otherwise falls back to the
                // activity's back handling.
                if (browserFrag.getParentFragment() instanceof DialogFragment) {
                    ((DialogFragment) browserFrag.getParentFragment()).dismiss();
                } else {
                    ((BaseActivity) browserFrag.getActivity()).onBackPressed();
                }
                return;
            case 6:
                AddToItineraryDialog addDlg = (AddToItineraryDialog) this.target;
                // Listeners are told of the negative choice before the dialog is dismissed.
                DialogFragmentBase.notifyNegativeClick(addDlg);
                addDlg.dismiss();
                return;
            case 7:
                ((UserMessageFragment) this.target).dismiss();
                return;
            case 8:
                PreviewPopupDialog previewDlg = (PreviewPopupDialog) this.target;
                // Same order as kind 6, but reporting a positive click.
                DialogFragmentBase.notifyPositiveClick(previewDlg);
                previewDlg.dismiss();
                return;
            case 9:
                CreateContactDialog contactDlg = (CreateContactDialog) this.target;
                DialogFragmentBase.notifyNegativeClick(contactDlg);
                // The keyboard is hidden through the dialog's activity before dismiss.
                app.util4.AppUtils.hideKeyboardIfVisible(contactDlg.getActivity());
                contactDlg.dismiss();
                return;
            case 10:
                FragmentManager fracnMgr = ((LuxeLoginFragment) this.target).getFragmentManagerSafe();
                // The sign-up form (a RegisterDialog without a mode). One already shown under the same tag
                // is removed first, so only one remains.
                DialogFragmentBase.dismissByTag(fracnMgr, RegisterDialog.class.getName());
                RegisterDialog dlg = new RegisterDialog();
                // Style 0 is DialogFragment.STYLE_NORMAL; the full-screen theme makes the form
                // cover the whole screen.
                dlg.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);
                dlg.setArguments(new Bundle());
                dlg.show(fracnMgr, RegisterDialog.class.getName());
                return;
            case 11:
                // checkout
                CheckoutFragment frag = ((CheckoutFragment) this.target);
                // The checkout action is posted as ActionTask 19 rather than run inside the click.
                ExecutorHub.postOnCallbackThread(new ActionTask(frag, 19));
                return;
            case 12:
                // No action
                return;
            case 13:
                // Switch temperature unit button
                ((SwitchTemperatureUnitButton) this.target).checked = !((SwitchTemperatureUnitButton) this.target).checked;
                ((SwitchTemperatureUnitButton) this.target).updateColors();
                return;
            case 14:
                ArticleImage image = (ArticleImage) this.target;
                ExecutorHub.postOnCallbackThread(new ArticleImageTask(image));
                return;
            case 15:
                // AccommodationCard
                AccommodationCard card = (AccommodationCard) this.target;
                // The double-click guard runs before any data is read or a load is posted.
                AppUtils.blockDoubleClick(v);
                TripEntryController controller = card.controller;
                Accommodation accommodation = card.accommodation;
                int dayNumber = accommodation.dayNumber;
                // An empty city name falls back to a placeholder city key
                String city = AppUtils.isNullOrEmpty(accommodation.cityName) ? "ghost_city" : accommodation.cityName;
                TripEntryActivity tripActivity = controller.activity;
                // No load is posted once the trip activity is gone.
                if (!GuideDataUtils.isActivityGone(tripActivity)) {
                    // The task receives the city key, voyage and destination ids, the day number
                    // and both POI ids of the tapped accommodation.
                    ExecutorHub.postOnCallbackThread(new TripEntryLoadTask(tripActivity, city, accommodation.voyageId,
                            accommodation.destinationId, dayNumber, accommodation.poiId, accommodation.userPoiId));
                }
                return;
            // Only the double-click guard runs; the target is never read, so any object works
            // here.
            case 16:
                // PoiCard
                AppUtils.blockDoubleClick(v);
                return;
            // There is no case 17, so kind 17 reaches the default branch.
            case 18:
                // TripEntryController
                AppUtils.blockDoubleClick(v);
                TripEntryActivity entryActivity = ((TripEntryController) this.target).activity;
                if (!GuideDataUtils.isActivityGone(entryActivity)) {
                    // Posts ActionTask 13 for the trip activity, only while that activity is still
                    // present.
                    ExecutorHub.postOnCallbackThread(new ActionTask(entryActivity, 13));
                }
                return;
            case 19:
                ((JournalMainFragment) this.target).dismissOrGoBack();
                return;
            case 20:
                ((NearbyPoiFragment) this.target).dismissOrGoBack();
                return;
            case 21:
                ((BaseDravoLiaMapActivity) this.target).openBrowserList();
                return;
            case 22:
                // Reorder button
                ReOrderDialog red = (ReOrderDialog) this.target;
                // Both branches show the same wait dialog. A checked toggle first gets the device
                // location through the dialog's tracker; otherwise locationTask runs on a new thread.
                if (((ToggleButton) red.startingPointGroup.secondary).isChecked()) {
                    pk.AppUtils.showPositiveDialog(R.string.Please_wait_while_we_re_order_your_trip_itinerary, red.getString(R.string.Cancel),
                            red.getString(R.string.Please_wait_while_we_re_order_your_trip_itinerary), red);
                    ActionHelper.start(red.tracker, red);
                } else {
                    pk.AppUtils.showPositiveDialog(R.string.Please_wait_while_we_re_order_your_trip_itinerary, red.getString(R.string.Cancel),
                            red.getString(R.string.Please_wait_while_we_re_order_your_trip_itinerary), red);
                    // A new Thread is created and started on every click that takes this branch.
                    Thread othread = new Thread(red.locationTask);
                    othread.start();
                }
                return;
            case 23:
                // VisitSwitchDialog
                VisitSwitchDialog vsm = (VisitSwitchDialog) this.target;
                // This branch only asks for confirmation; no deletion happens here.
                pk.AppUtils.showAlertDialog(R.string.Do_you_want_to_delete_this_visit_from_your_trip__, vsm.getString(R.string.YES),
                        vsm.getString(R.string.Cancel), vsm.getString(R.string.Do_you_want_to_delete_this_visit_from_your_trip__), null,
                        "loading", true, true, vsm);
                return;
            case 24:
                // The holder's own target must be a VisitSwitchDialog, or the cast below fails.
                app.journal3.DispatchTask holder = (app.journal3.DispatchTask) this.target;
                // The clicked view's id is passed on, so one handler can serve several views and
                // VisitUpdateTask learns which one was tapped.
                int whichClicked = v.getId();
                VisitSwitchDialog switchDlg = (VisitSwitchDialog) holder.target;
                // Unlike the other branches, this task is posted to the main thread.
                ExecutorHub.postOnMainThread(new VisitUpdateTask(switchDlg, whichClicked, 0));
                return;
            case 27:
                // WaitingButton clicked
                WaitingButton wbtn = (WaitingButton) this.target;
                ActionCallback task3 = wbtn.waitingTask;
                // All three checks must pass: a task exists, none is running and the task reports
                // ready. A second tap while taskRunning is true does nothing.
                if (task3 != null && !wbtn.taskRunning && task3.isReady()) {
                    // The flag is set before posting, so a tap that arrives before the task starts
                    // is ignored.
                    wbtn.taskRunning = true;
                    ExecutorHub.postOnCallbackThread(new DispatchTask(wbtn, task3, 14));
                }
                return;
            case 28:
                ((DocumentCreateDialog) this.target).dismiss();
                return;
            // Every kind without its own case, such as 17, 25 and 26, lands here and needs a
            // DocumentDialog target.
            default:
                ((DocumentDialog) this.target).dismiss();
                return;
        }
    }
}
