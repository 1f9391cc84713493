/*
 * Handles the buttons of RateReviewFragment, and the action code picks the behaviour. Action 0
 * closes the form. Any other action checks the rating, name and review text, shows a message for
 * the first check that fails, and otherwise posts a ReviewSubmitTask with the values read at click
 * time.
 */
package ratereview;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.media.ExecutorHub;

import com.ceag.app.R;
import com.velbevik.view.BaseActivity;

public final class ReviewDialogClickListener implements View.OnClickListener {

    public final RateReviewFragment dialog;
    public final int action;

    public ReviewDialogClickListener(RateReviewFragment dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                final RateReviewFragment frag = dialog;
                final Fragment parent = frag.getParentFragment();
                // Inside a dialog fragment, closing dismisses that dialog. Elsewhere the activity,
                // which must be a BaseActivity, handles it through backButton.
                if (parent instanceof DialogFragment) {
                    ((DialogFragment) parent).dismiss();
                } else {
                    ((BaseActivity) frag.getActivity()).backButton();
                }
                return;
            default:
                final RateReviewFragment frag0 = dialog;
                final float rating = frag0.ratingBar.getRatingPosition();
                // A negative rating position means no star was chosen. That blocks submission only
                // when the fragment requires a rating.
                if (!(frag0.ratingRequired && rating < 0)) {
                    String inputName = frag0.nameField.getText().toString();
                    // Both the name and the review text must have at least one character; 1 is
                    // also the number shown in the message. The name is checked first, so only one
                    // message appears per click.
                    if (inputName.length() < 1) {
                        pk.AppUtils.showOkDialogMessage(frag0.getString(R.string.You_must_specify_your_name_or_nickname_of_at_least_decimalValue__characters, 1), frag0.getActivity());
                    } else {
                        String inputReview = frag0.reviewField.getText().toString();
                        if (inputReview.length() < 1) {
                            pk.AppUtils.showOkDialogMessage(frag0.getString(R.string.The_description_must_have_at_least_decimalValue__characters, 1), frag0.getActivity());
                        } else {
                            // The rating, name and text are captured now, so later edits to the
                            // fields do not change what is submitted.
                            ExecutorHub.postOnCallbackThread(new ReviewSubmitTask(frag0, rating, inputName, inputReview));
                        }
                    }
                } else {
                    pk.AppUtils.showMissingInfoDialog(R.string.Please_rate_this_place_by_taping_on_the_stars, frag0.getActivity());

                }
                return;
        }
    }
}
