/*
 * Routes callbacks from four interfaces to whatever object is stored in target, with the int kind
 * fixed at construction choosing the cast and branch in each method. The no-argument constructor
 * gives kind 10, the Context constructor gives kind 19 with a shared database wrapper that
 * deleteRows uses, the activity constructor gives kind 24, and the two-argument constructor
 * accepts any pairing. For kind 1, reset, isReady, createTask and handleResult drive a
 * registration dialog; handleResult consumes the Integer that createTask returns. Other
 * ActionCallback kinds open a PDF file, and the image callbacks switch loading, error and
 * placeholder views. Methods cast target without checking, so a kind paired with the wrong target
 * type fails with ClassCastException.
 */
package app.ui.dispatch;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.account.UserPreferences;
import app.airport.FlightDialogFragment;
import app.card.CardItemListener;
import app.command.ActionCallback;
import app.database.DatabaseHelper;
import app.database.MultiWrapper;
import app.download.DownloadResult;
import app.expense.ExpenseEditFragment;
import flight.FlightViewHolder;
import app.guide.util.AppPaths;
import app.guide.util.GuideDataUtils;
import app.http.HttpClient;
import app.imagemenu.ImageCallback;
import app.imagemenu.ImageLoader;
import app.itinerary.task.ItineraryTask;
import app.journal6.PhotoViewHolder;
import app.media.ExecutorHub;
import app.api.ApiResponse;
import app.http.AuthHeader;
import app.pager.CardItem;
import app.pdf.PdfViewerFragment;
import app.picture.PictureNavigator;
import app.poi.photo.PoiPhotoFragment;
import app.poi2.DataSource;
import app.remote.ApiEndpoints;
import app.sync2.TripUtils;
import app.util.Analytics;
import app.util.AppUtils;
import app.util.Base642;
import app.util.DeviceInfo;
import app.util.RandomSource;
import app.util.UserSession;
import login.dialog.EmailSignUpListener;
import login.dialog.RegisterDialog;
import permission.NotificationPromptCallback;

import com.bumptech.glide.MultiRoleHolder;
import com.ceag.app.R;
import androidx.core.splashscreen.SplashScreen;
import com.velbevik.view.GuideContainerSplashScreenActivity;
import com.velbevik.view.component.AirLineImageView;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.ZoomableImageView;
import com.velbevik.view.travel.notification.badge.BadgeNotificationPermissionViewFragment;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Shared callback implementation; {@link #kind} selects the behaviour and {@link #target} holds the object acted on.
 */
public class TaggedHandler implements NotificationPromptCallback, CardItemListener, ImageCallback, ActionCallback {
   /**
    * Holds the kind-10 handler that getInstance creates on its first call and returns on every
    * later call.
    */
   public static TaggedHandler instance;
   /**
    * Each switch reads this value. Because it is final, one handler never changes behaviour after
    * construction.
    */
   public final int kind;
   /**
    * The cast applied to this depends on kind. The no-argument constructor leaves it null.
    */
   public Object target;

   /**
    * Creates the kind-10 handler that getInstance uses, leaving target unset.
    */
   public TaggedHandler() {
      this.kind = 10;
   }

   /**
    * Kind 19 stores the process-wide MultiWrapper. It is created once, under a lock on the
    * MultiWrapper class, so concurrent callers end up sharing a single wrapper.
    */
   public TaggedHandler(Context context) {
      this.kind = 19;
      MultiWrapper wrapper;
      synchronized (MultiWrapper.class) {
         if (MultiWrapper.instance == null) {
            MultiWrapper created = new MultiWrapper(0);
            // nextInt(11) returns 0 through 10, so the value passed to DatabaseHelper falls in 20
            // through 30.
            int randomValue = RandomSource.random.nextInt(11) + 20;
            // The helper is placed in the wrapper's target, where deleteRows later casts it back
            // to DatabaseHelper.
            created.target = new DatabaseHelper(created, context.getApplicationContext(), AppPaths.getDatabaseName(context), randomValue, context);
            MultiWrapper.instance = created;
         }
         // The shared instance is read inside the lock, so a wrapper created by another thread is
         // the one returned.
         wrapper = MultiWrapper.instance;
      }
      this.target = wrapper;
   }

   public TaggedHandler(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * Kind 24. The splash screen is installed on the activity before it is stored, so target always
    * holds an installed splash screen.
    */
   public TaggedHandler(GuideContainerSplashScreenActivity activity) {
      this.kind = 24;
      this.target = SplashScreen.installSplashScreen(activity);
   }

   /**
    * Creates the handler lazily on the first call and reuses it afterwards.
    */
   public static TaggedHandler getInstance() {
      if (instance == null) {
         instance = new TaggedHandler();
      }

      return instance;
   }

   /**
    * Works only on a handler built by the Context constructor, whose target is a MultiWrapper
    * holding a DatabaseHelper. It returns true only when delete reports one or more rows, so zero
    * matches gives false.
    */
   public boolean deleteRows(String table, String whereClause, String[] whereArgs) {
      MultiWrapper wrapper = (MultiWrapper)this.target;
      return ((DatabaseHelper)wrapper.target).getWritableDatabase().delete(table, whereClause, whereArgs) > 0;
   }

   /**
    * Puts the target into its image-shown state. A kind not listed, including 10, 19 and 24, falls
    * to default, and its target is treated as a FlightViewHolder.
    */
   @Override
   public void onImageRecycled() {
      switch(this.kind) {
      case 3: {
         FlightDialogFragment fragment = (FlightDialogFragment)this.target;
         // The fragment's photo view is touched only while isFragmentGone reports false and the
         // view is set.
         if (!GuideDataUtils.isFragmentGone(fragment)) {
            MultiWrapper loadingView = fragment.depAirportPhoto;
            if (loadingView != null) {
               loadingView.setVisibility2(View.VISIBLE);
            }
         }
         break;
      }
      case 21: {
         MultiRoleHolder holder = (MultiRoleHolder)this.target;
         holder.b = true;
         ((MultiWrapper)holder.c).setVisibility2(View.VISIBLE);
         break;
      }
      case 22: {
         ExpenseEditFragment fragment = (ExpenseEditFragment)this.target;
         // This flag is true here and false in cancelLoad. The progress view is hidden in both
         // paths, but the error view is hidden only here.
         fragment.imageLoaded = true;
         View progressView = fragment.progressView;
         if (progressView != null) {
            progressView.setVisibility(View.GONE);
         }
         fragment.errorView.setVisibility(View.GONE);
         break;
      }
      case 23:
         ((PhotoViewHolder)this.target).imageHolder.setVisibility(View.VISIBLE);
         break;
      case 28: {
         AirLineImageView imageView = (AirLineImageView)this.target;
         imageView.loadFailed = false;
         // postInvalidate schedules a redraw and may be called from a non-UI thread.
         imageView.postInvalidate();
         break;
      }
      // The placeholder becomes INVISIBLE here, which keeps its layout space. In cancelLoad the
      // airline icon is set to GONE instead.
      default: {
         FlightViewHolder holder = (FlightViewHolder)this.target;
         holder.airlineIcon.setVisibility(View.VISIBLE);
         holder.placeholder.setVisibility(View.INVISIBLE);
      }
      }

   }

   /**
    * Mirrors onImageRecycled, setting each target to its failed or hidden state. It always
    * returns false.
    */
   @Override
   public boolean cancelLoad() {
      // Uses the same kind-to-target mapping as onImageRecycled, including the FlightViewHolder
      // default.
      switch(this.kind) {
      case 3: {
         FlightDialogFragment fragment = (FlightDialogFragment)this.target;
         if (!GuideDataUtils.isFragmentGone(fragment)) {
            MultiWrapper loadingView = fragment.depAirportPhoto;
            if (loadingView != null) {
               loadingView.setVisibility2(View.GONE);
            }
         }
         break;
      }
      case 21: {
         MultiRoleHolder holder = (MultiRoleHolder)this.target;
         holder.b = false;
         ((MultiWrapper)holder.c).setVisibility2(View.GONE);
         break;
      }
      case 22: {
         ExpenseEditFragment fragment = (ExpenseEditFragment)this.target;
         fragment.imageLoaded = false;
         View progressView = fragment.progressView;
         if (progressView != null) {
            progressView.setVisibility(View.GONE);
         }
         fragment.errorView.setVisibility(View.VISIBLE);
         break;
      }
      case 23:
         ((PhotoViewHolder)this.target).clearImage();
         break;
      case 28: {
         AirLineImageView imageView = (AirLineImageView)this.target;
         imageView.loadFailed = true;
         imageView.setImageBitmap(null);
         // A colour of 0 is fully transparent, so this clears any background along with the
         // bitmap.
         imageView.setBackgroundColor(0);
         imageView.postInvalidate();
         break;
      }
      default: {
         FlightViewHolder holder = (FlightViewHolder)this.target;
         holder.airlineIcon.setVisibility(View.GONE);
         holder.placeholder.setVisibility(View.VISIBLE);
      }
      }

      return false;
   }

   /**
    * Passes false and the fragment's permission request to MultiRoleHolder.showNotificationPrompt.
    */
   @Override
   public void onSkipped() {
      BadgeNotificationPermissionViewFragment fragment = (BadgeNotificationPermissionViewFragment)this.target;
      MultiRoleHolder.showNotificationPrompt(false, fragment.notificationPermissionRequest, fragment);
   }

   /**
    * A null item is ignored. Otherwise the photo loads with a fallback, an ItineraryTask for the
    * picture id runs on ExecutorHub, and the counter and delete views are updated.
    */
   @Override
   public void showCardItem(CardItem item) {
      if (item == null) {
         return;
      }

      PoiPhotoFragment fragment = (PoiPhotoFragment)this.target;
      ZoomableImageView imageView = fragment.photoView;
      ImageLoader.loadWithFallback(item.path, item.serverId, item.uri, imageView);
      ExecutorHub.execute(new ItineraryTask(item.pictureId, 10, fragment));
      PictureNavigator navigator = fragment.pictureNavigator;
      if (navigator != null) {
         // The counter is 1-based. With 3 items and currentIndex 1 it shows "2/3". With one item,
         // or a position past the count, the counter is hidden and cleared. When the navigator is
         // null, the counter views are left untouched.
         int count = AppUtils.countOf(navigator.items);
         int position = navigator.currentIndex + 1;
         if (count > 1 && position <= count) {
            fragment.pictureNavigationView.setVisibility(View.VISIBLE);
            TextView counterText = fragment.photoCountView;
            counterText.setText(AppUtils.formatLocalized(counterText.getContext(), "%d/%d", Integer.valueOf(position), Integer.valueOf(count)));
         } else {
            fragment.pictureNavigationView.setVisibility(View.GONE);
            fragment.photoCountView.setText("");
         }
      }

      // Delete shows for a picture the server does not know (serverId 0 or negative): the user's own.
      fragment.deleteView.setVisibility(item.serverId <= 0 ? View.VISIBLE : View.GONE);
   }

   /**
    * Kind 1 disables the four input fields while a request runs; handleResult enables them again.
    */
   @Override
   public void reset() {
      switch(this.kind) {
      case 1:
         RegisterDialog dialog = (RegisterDialog)this.target;
         dialog.firstNameET.setEnabled(false);
         dialog.emailET.setEnabled(false);
         dialog.passwordET.setEnabled(false);
         dialog.confirmPasswordET.setEnabled(false);
      default:
      }
   }

   /**
    * Like onDeclined and onPromptShown, this only asks the fragment to refresh its visibility.
    */
   @Override
   public void onGranted() {
      BadgeNotificationPermissionViewFragment fragment = (BadgeNotificationPermissionViewFragment)this.target;
      fragment.updateVisibility();
   }

   /**
    * Kinds other than 1 are always ready. For kind 1, the first failing check puts an error on its
    * field and returns false, so later fields are not checked.
    */
   @Override
   public boolean isReady() {
      switch(this.kind) {
      case 1:
         RegisterDialog dialog = (RegisterDialog)this.target;
         String password = dialog.passwordET.getText().toString();
         String confirmation = dialog.confirmPasswordET.getText().toString();
         int mode = dialog.mode;
         // Modes 54 and 51 check the email and then the password. Every other mode checks that the
         // username is not blank and then checks the email.
         if (mode != 54 && mode != 51) {
            if (AppUtils.isBlank(dialog.firstNameET.getText().toString())) {
               dialog.firstNameET.setError(dialog.getString(R.string.Please_enter_a_valid_username_of_at_least_decimalValue__characters, Integer.valueOf(1)));
               return false;
            }

            if (!AppUtils.isValidEmail(dialog.emailET.getText().toString())) {
               dialog.emailET.setError(dialog.getString(R.string.Please_enter_a_valid_email));
               return false;
            }
         } else {
            if (!AppUtils.isValidEmail(dialog.emailET.getText().toString())) {
               dialog.emailET.setError(dialog.getString(R.string.Please_enter_a_valid_email));
               return false;
            }

            if (!RegisterDialog.validatePassword(dialog, dialog.passwordET)) {
               return false;
            }
         }

         // Modes 52 and 55 have already passed the username and email checks. They also need a
         // valid password and a matching confirmation longer than 5 characters. For example, a
         // matching "abc12" is still rejected.
         if (mode == 55 || mode == 52) {
            if (!RegisterDialog.validatePassword(dialog, dialog.passwordET)) {
               return false;
            }

            if (password == null || confirmation == null || confirmation.length() <= 5 || !password.equals(confirmation)) {
               dialog.confirmPasswordET.setError(dialog.getString(R.string.The_passwords_do_not_match));
               return false;
            }
         }

         // Once the fields pass, ensureNetworkOrDefer decides readiness and receives the
         // not-connected message.
         return pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet___Please_connect_to_the_Internet_before_signing_in, dialog);
      default:
         return true;
      }
   }

   @Override
   public void onDeclined() {
      ((BadgeNotificationPermissionViewFragment)this.target).updateVisibility();
   }

   /**
    * Kind 1 handles the code returned by createTask. It always returns false, and the dialog
    * closes only on 208, or on 200 outside mode 55.
    */
   @Override
   public boolean handleResult(Object value) {
      switch(this.kind) {
      case 1: {
         Integer code = (Integer)value;
         RegisterDialog dialog = (RegisterDialog)this.target;
         // When the dialog is gone, the fields stay disabled and nothing is shown.
         if (!GuideDataUtils.isFragmentGone(dialog)) {
            dialog.firstNameET.setEnabled(true);
            dialog.emailET.setEnabled(true);
            dialog.passwordET.setEnabled(true);
            dialog.confirmPasswordET.setEnabled(true);
            int status = code;
            // A 200 in mode 55 shows the confirmation dialog with a Resend option and leaves the
            // dialog open. In any other mode, 200 falls through to the dismiss branch further
            // down.
            if (status == 200) {
               if (dialog.mode == 55) {
                  pk.AppUtils.showProgressDialog(R.string.Please_confirm_your_account_before_logging_in___If_you_did_not_receive_a_confirmation_email__please_check_your_spam_folder_or_click_here_to_resend_the_confirmation_email__,
                        dialog.getString(R.string.Resend), dialog.getString(R.string.OK),
                        dialog.getString(R.string.Please_confirm_your_account_before_logging_in___If_you_did_not_receive_a_confirmation_email__please_check_your_spam_folder_or_click_here_to_resend_the_confirmation_email__),
                        (String)null, dialog);
                  return false;
               }
            } else {
               // A 201 message depends on the mode: mode 54 asks for a valid email and password,
               // mode 51 reports an unknown email, and other modes report an account that is not
               // yet validated.
               if (status == 201) {
                  int mode = dialog.mode;
                  if (mode == 54) {
                     if (dialog.emailET != null) {
                        pk.AppUtils.showTitleDialog(R.string.Please_provide_a_valid_email_and_password, dialog.getActivity());
                     }

                     return false;
                  }

                  if (mode == 51) {
                     EditTextFrameLayout emailField = dialog.emailET;
                     if (emailField != null) {
                        pk.AppUtils.showCancelMessage(dialog.getString(R.string.The_email_address_STRING_does_not_match_any_account___Please_enter_the_email_associated_to_your_account,
                              emailField.getText().toString()), dialog.getActivity());
                     }

                     return false;
                  }

                  pk.AppUtils.showCancelMessage(dialog.getString(R.string.The_account_exists_but_has_not_been_validated__) + "\n"
                        + dialog.getString(R.string.We_have_sent_you_an_email_to_confirm_your_email_address_and_validate_your_new_account),
                        dialog.getActivity());
                  return false;
               }

               if (status == 202) {
                  pk.AppUtils.showProgressDialog(R.string.Please_confirm_your_account_before_logging_in___If_you_did_not_receive_a_confirmation_email__please_check_your_spam_folder_or_click_here_to_resend_the_confirmation_email__,
                        dialog.getString(R.string.Resend), dialog.getString(R.string.OK),
                        dialog.getString(R.string.Please_confirm_your_account_before_logging_in___If_you_did_not_receive_a_confirmation_email__please_check_your_spam_folder_or_click_here_to_resend_the_confirmation_email__),
                        (String)null, dialog);
                  return false;
               }

               // For 203, mode 54 gets a missing-information dialog. Otherwise, an email that is
               // not blank and has at least 2 characters opens a dialog offering Cancel and Forgot
               // password for that email. A shorter or blank email gets the missing-information
               // dialog.
               if (status == 203) {
                  if (dialog.mode == 54) {
                     pk.AppUtils.showMissingInfoDialog(R.string.Please_enter_a_valid_email_address_associated_with_your_account_so_that_we_can_send_you_your_account_information,
                           dialog.getActivity());
                     return false;
                  }

                  String email = dialog.emailET.getText().toString();
                  if (!AppUtils.isBlank(email) && email.length() >= 2) {
                     Context context = GuideDataUtils.getContextOf(dialog);
                     if (context == null) {
                        return false;
                     }

                     pk.AppUtils.showProgressDialog(56900, context.getString(R.string.Cancel),
                           context.getString(R.string.Forgot_password),
                           context.getString(R.string.The_login_information_corresponds_to_an_account_but_the_password_is_incorrect)
                           + "\n\n"
                           + context.getString(R.string.If_you_want_to_create_a_new_account_modify_the_username_and_email_address___If_you_have_forgotten_your_password_we_can_send_you_a_link_to_reset_your_password),
                           email, dialog);
                     return false;
                  }

                  pk.AppUtils.showTwoStringDialog(R.string.Missing_informations,
                        R.string.Please_enter_a_valid_email_address_associated_with_your_account_so_that_we_can_send_you_your_account_information,
                        dialog);
                  return false;
               }
            }

            // Statuses 201, 202 and 203 have already returned, so only other codes reach this
            // point. A 208 or a 200 outside mode 55 dismisses the dialog. A 205 has its own
            // message, and any other code, such as -1 from a failed createTask, shows a generic
            // failure.
            if (status != 208 && status != 200) {
               if (status == 203) {
                  pk.AppUtils.showTwoStringDialog(R.string.The_login_information_corresponds_to_an_account_but_the_password_is_incorrect,
                        R.string.If_you_want_to_create_a_new_account_modify_the_username_and_email_address___If_you_have_forgotten_your_password_we_can_send_you_a_link_to_reset_your_password,
                        dialog.getActivity());
               } else if (status == 205) {
                  pk.AppUtils.showTwoStringDialog(R.string.Please_provide_another_email_address,
                        R.string.An_account_with_the_same_email_address_already_exists,
                        dialog.getActivity());
               } else {
                  pk.AppUtils.showTwoStringDialog(R.string.Authentication_failed, R.string.Please_retry, dialog.getActivity());
               }
            } else {
               // The parent is notified with the dialog's mode before the dismissal.
               if (dialog.getParentFragment() instanceof EmailSignUpListener) {
                  ((EmailSignUpListener)dialog.getParentFragment()).onEmailSignUp(dialog.mode);
               }

               dialog.dismiss();
            }
         }

         return false;
      }
      // Expects value to be a DownloadResult. Nothing happens once the fragment is gone.
      default: {
         DownloadResult result = (DownloadResult)value;
         PdfViewerFragment fragment = (PdfViewerFragment)this.target;
         if (!GuideDataUtils.isFragmentGone(fragment)) {
            FragmentActivity activity = fragment.getActivity();

            try {
               // The result's intent is launched when present. openFallback is used when there is
               // no intent or when no activity can handle it.
               Intent intent = result.intent;
               if (intent != null) {
                  activity.startActivity(intent);
               } else {
                  result.openFallback(activity);
               }
            } catch (ActivityNotFoundException e) {
               result.openFallback(activity);
            }
         }

         return false;
      }
      }
   }

   /**
    * Kind 1 runs the mode's login or sign-up request and returns its Integer status. Modes other
    * than 51, 52, 54 and 55 return null. Every other kind prepares the PDF fragment's file through
    * TripUtils.prepareFileOpen.
    */
   @Override
   public Object createTask() {
      switch(this.kind) {
      case 1: {
         RegisterDialog dialog = (RegisterDialog)this.target;
         String password = dialog.passwordET.getText().toString();
         String username = dialog.firstNameET.getText().toString();
         String email = dialog.emailET.getText().toString();
         Context context = dialog.getContext();
         int mode = dialog.mode;
         Object result = null;
         switch(mode) {
         case 51:
         case 54:
            // Modes 51 and 54 log in with the email and password, passing "email_password" and the
            // dialog's app state. loginUser's result is returned as is.
            result = app.util5.AppUtils.loginUser(email, password, "", "", "", "", "", "email_password", (String)null, (String)null, "", dialog.getAppState(), context);
            break;
         case 52:
         case 55: {
            // The code stays -1 when the email or password is empty, because no request is sent in
            // that case.
            int code = -1;

            try {
               String url = ApiEndpoints.url(ApiEndpoints.baseUrl + "/create_new_user_account");
               JSONObject request = new JSONObject();
               request.put("device_type", DeviceInfo.getInstance(context).userAgent);
               request.put("username", username);
               request.put("guide_id", 192117);
               request.put("udid", DeviceInfo.getFlightNotificationId(context));
               request.put("language", UserPreferences.normalizeLanguage(UserPreferences.getLocale(context).getLanguage()));
               if (email != null && email.length() >= 1 && password != null && password.length() >= 1) {
                  request.put("email", email);
                  request.put("password", password);
                  // The request JSON is serialized as UTF-8 and encrypted with a key built from
                  // three string resources. It is then Base64-encoded into a request header named
                  // X-mTrip-Dict.
                  byte[] bytes = request.toString().getBytes(StandardCharsets.UTF_8);
                  byte[] encrypted = AppUtils.encryptAes(AppUtils.decryptDes(context.getString(R.string.GNVBOAKREWQGTEQO_sk),
                        context.getString(R.string.GNVBOAKREWQGTEQO_em),
                        context.getString(R.string.GNVBOAKREWQGTEQO_ss)), bytes);
                  ApiResponse response = HttpClient.sendRequestWithContext(url, new AuthHeader("X-mTrip-Dict", Base642.encode(encrypted)), null, true,
                        context);
                  int responseCode = response.code;
                  // decides whether the returned profile is stored locally
                  saveProfile: {
                     // The profile is saved for 208 and 202, and for 200, 201 or 203 unless the
                     // mode is 55. Any other code skips saving. For example, 201 in mode 52 saves,
                     // but 201 in mode 55 does not.
                     if (responseCode != 208) {
                        switch(responseCode) {
                        case 200:
                        case 201:
                        case 203:
                           if (mode == 55) {
                              break saveProfile;
                           }
                           break;
                        case 202:
                           break;
                        default:
                           break saveProfile;
                        }
                     }

                     DataSource profile = UserSession.getInstance(context).getProfile(context);
                     // getInt throws when "id" is missing. The assignment of code comes after this
                     // block, so any parse or save failure leaves the result at -1 even when the
                     // server replied.
                     JSONObject body = new JSONObject((String)response.body);
                     profile.authenticationToken = body.optString("authentication_token");
                     profile.phone = body.optString("phone");
                     profile.firstName = body.optString("first_name");
                     profile.lastName = body.optString("last_name");
                     profile.setUsername(context, body.optString("username"));
                     profile.email = body.optString("email");
                     profile.urlName = body.optString("urlname");
                     profile.avatar = body.optString("avatar");
                     profile.id = body.getInt("id");
                     // The analytics user id is set to the new profile id before the profile is
                     // saved.
                     Analytics.setUserId(context, String.valueOf(profile.id));
                     UserSession.getInstance(context).saveProfile(profile, context);
                  }

                  code = responseCode;
               }
            } catch (Throwable e) {
               // any failure leaves the code unchanged
            }

            // A 201 is replaced by the status from resendConfirmation for the same email. Every
            // other code, including -1, is returned boxed and unchanged.
            result = code == 201 ? Integer.valueOf(app.util5.AppUtils.resendConfirmation(dialog.getContext(), email)) : Integer.valueOf(code);
            break;
         }
         default:
            break;
         }

         return result;
      }
      default: {
         PdfViewerFragment fragment = (PdfViewerFragment)this.target;
         // The fragment's file id, presigned URL and file path are passed with true.
         // handleResult's default branch then receives the prepared result.
         return TripUtils.prepareFileOpen(fragment.fileId, fragment.presignedUrl, fragment.getFilePath(), true, fragment.getContext());
      }
      }
   }

   @Override
   public void onPromptShown() {
      BadgeNotificationPermissionViewFragment fragment = (BadgeNotificationPermissionViewFragment)this.target;
      fragment.updateVisibility();
   }
}
