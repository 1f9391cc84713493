package app.tasks;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import app.guide.util.GuideDataUtils;

import calendar.ActivityEmbeddedFragmentListener;
import calendar.CalendarDialogFragment;

import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.TextViewWithError;
import com.velbevik.view.travel.trip.activity.TripActivity;

import ui.InputDialog;

import utils.AppUtils;

import viewtools.ViewTools;

/**
 * One focus listener shared by many screens. action selects the branch, and target must match that
 * branch's cast. Any action outside 0–5 treats target as a TextViewWithError.
 */
public final class FocusDispatcher implements View.OnFocusChangeListener {

    public final int action;

    public final Object target;

    public FocusDispatcher(Object obj, int action) {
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
            case 3: {
                Dialog alertDialog = (InputDialog) target;
                // Any exception, such as a dialog without a window, is ignored, and the soft input
                // mode is simply not set.
                try
                {
                    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
                catch (Exception ignored)
                {

                }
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
                        ((TripActivity) activityEmbeddedFragmentListener).onInputFocusChanged(b);
                        break;
                    } else if (calendarDialogFragment.getActivity() instanceof ActivityEmbeddedFragmentListener) {
                        ActivityEmbeddedFragmentListener activityEmbeddedFragmentListener2 = (ActivityEmbeddedFragmentListener) calendarDialogFragment.getActivity();
                        ((TripActivity) activityEmbeddedFragmentListener2).onInputFocusChanged(b);
                        break;
                    }
                }
                break;
            }
            case 5: {
                EditTextFrameLayout editTextWithIcons = (EditTextFrameLayout) target;
                // The external listener is called first, before the clear button is updated.
                if (editTextWithIcons.focusListener != null) {
                    editTextWithIcons.focusListener.onFocusChange(view, b);
                }
                if (editTextWithIcons.clearButton != null && editTextWithIcons.isClearable()) {
                    // The clear button is visible only when the field is focused and has text.
                    // Otherwise it is INVISIBLE, so it keeps its layout space.
                    if (b && editTextWithIcons.hasText()) {
                        editTextWithIcons.clearButton.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        editTextWithIcons.clearButton.setVisibility(View.INVISIBLE);
                        break;
                    }
                }
                break;
            }
            default: {
                int defaultState = TextViewWithError.NO_ERROR_CODE;
                TextViewWithError textViewWithError = (TextViewWithError) target;
                // A shown error is cleared on every focus change, whether focus is gained or lost.
                textViewWithError.clearError();
            }
        }
    }
}
