/*
 * Handles clicks for two dialogs, chosen by buttonType. Type 0 confirms a TextInputDialogFragment:
 * it passes the field's text to the positive callback, hides the keyboard, and dismisses. Any
 * other type serves a WebsiteOptionsDialog, where item 0 logs a user_page event and posts a
 * navigation task, and item 1 opens the payload as an https URL.
 */
package app.dialogs;

import android.content.DialogInterface;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentActivity;

import app.nav.ActionTask;
import app.nav.NavigationHelper;
import app.guide.util.GuideDataUtils;
import app.media.ExecutorHub;
import app.util.Analytics;

public final class TextInputClickListener implements DialogInterface.OnClickListener {
   // 0: text input confirmation, otherwise website option selection
   public final int buttonType;
   public final AlertDialogFragment owner;
   /**
    * For type 0 this holds the AppCompatEditText; for other types it holds the host string. A
    * mismatch throws ClassCastException.
    */
   public final Object payload;

   public TextInputClickListener(AlertDialogFragment owner, Object payload, int buttonType) {
      this.buttonType = buttonType;
      this.owner = owner;
      this.payload = payload;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      switch (this.buttonType) {
      case 0: {
         TextInputDialogFragment fragment = (TextInputDialogFragment) this.owner;
         AppCompatEditText textField = (AppCompatEditText) this.payload;
         String text = textField.getText().toString();
         DialogFragmentBase.notifyPositiveWithData(fragment, text);
         FragmentActivity activity = fragment.getActivity();
         // The keyboard is hidden before dismiss, while the activity is still at hand.
         util.AppUtils.hideKeyboard(activity);
         fragment.dismiss();
         return;
      }
      default: {
         WebsiteOptionsDialog fragment = (WebsiteOptionsDialog) this.owner;
         if (which == 0) {
            Analytics.logEvent(fragment.getContext(), -1, "user_page");
            FragmentActivity activity = fragment.getActivity();
            // The task is posted only when the activity passes this check.
            boolean invalid = GuideDataUtils.isActivityInvalid(activity);
            if (!invalid) {
               ExecutorHub.postOnCallbackThread(new ActionTask(9, activity));
            }
         } else if (which == 1) {
            String url = "https://" + (String) this.payload;
            FragmentActivity activity = fragment.getActivity();
            NavigationHelper.openUrlWithFallback(activity, url);
         }

         // Any other item index does nothing but dismiss.
         fragment.dismiss();
         return;
      }
      }
   }
}
