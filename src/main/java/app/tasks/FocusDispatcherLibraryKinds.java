package app.tasks;

import android.view.View;
import android.widget.EditText;

import calendar.ActivityEmbeddedFragmentListener;
import calendar.CalendarDialogFragment;
import utils.AppUtils;
import viewtools.ViewTools;
import app.guide.util.GuideDataUtils;
import com.velbevik.view.travel.trip.activity.TripActivity;

/**
 * FocusDispatcher's actions that nothing in the program makes, moved here unchanged: a drop-down
 * menu's icon (0) and an auto-complete field's drop-down (1), copies of a library's text field
 * delegates, the keyboard of a group of fields (2) and a calendar dialog's search input (4), whose
 * dialog, calendar.CalendarDialogFragment, exists nowhere. The file stays on the exclude list.
 */
public final class FocusDispatcherLibraryKinds implements View.OnFocusChangeListener {

    public final int action;

    public final Object target;

    public FocusDispatcherLibraryKinds(Object obj, int action) {
        this.action = action;
        this.target = obj;
    }

    @Override
    public final void onFocusChange(View view, boolean b) {
        switch (action) {
            case 0: {
                DropdownDelegate dropdownMenuDelegate = (DropdownDelegate) target;
                dropdownMenuDelegate.animateIcon(dropdownMenuDelegate.shouldShowIcon());
                break;
            }
            case 1: {
                AutoCompleteHelper autoCompletePlainDelegate = (AutoCompleteHelper) target;
                // The focus flag is stored before refresh() so that the refresh sees the new
                // state.
                autoCompletePlainDelegate.focused = b;
                autoCompletePlainDelegate.refresh();
                // Losing focus hides the drop-down and drops any pending request to show it.
                if (!b) {
                    autoCompletePlainDelegate.setDropDownShown(false);
                    autoCompletePlainDelegate.dropDownPending = false;
                    break;
                }
                break;
            }
            case 2: {
                EditText[] list = (EditText[]) target;
                // The keyboard is hidden only when none of the listed fields still holds focus.
                for (EditText textBox : list) {
                    if (textBox.hasFocus()) {
                        return;
                    }
                }
                ViewTools.setKeyboardVisible(view, false);
                break;
            }
            case 4: {
                CalendarDialogFragment calendarDialogFragment = (CalendarDialogFragment) target;
                if (!GuideDataUtils.isUnavailable(calendarDialogFragment)) {
                    // The overlay shows while the search input is focused. Losing focus also hides
                    // the keyboard.
                    calendarDialogFragment.focusOverlay.setVisibility(b ? View.VISIBLE : View.GONE);
                    if (!b) {
                        AppUtils.hideKeyboard(calendarDialogFragment.searchInput.getWindowToken(), 0, calendarDialogFragment.getActivity());
                    }
                    // The parent fragment is notified in preference to the activity, and only one
                    // of them is told.
                    if (calendarDialogFragment.getParentFragment() instanceof ActivityEmbeddedFragmentListener) {
                        ActivityEmbeddedFragmentListener activityEmbeddedFragmentListener = (ActivityEmbeddedFragmentListener) calendarDialogFragment.getParentFragment();
                        activityEmbeddedFragmentListener.onInputFocusChanged(b);
                        break;
                    } else if (calendarDialogFragment.getActivity() instanceof ActivityEmbeddedFragmentListener) {
                        ActivityEmbeddedFragmentListener activityEmbeddedFragmentListener2 = (ActivityEmbeddedFragmentListener) calendarDialogFragment.getActivity();
                        ((TripActivity) activityEmbeddedFragmentListener2).onInputFocusChanged(b);
                        break;
                    }
                }
                break;
            }
        }
    }
}
