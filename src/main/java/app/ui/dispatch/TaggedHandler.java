package app.ui.dispatch;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import android.animation.Animator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCaptureSession;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import b2.s_2;

import app.auth.AccountService;
import app.account.UserPreferences;
import app.itinerary.task.ItineraryTask;
import app.card.CardItem;
import app.card.CardItemListener;
import app.card.CardList;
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
import app.journal6.PhotoViewHolder;
import app.media.ExecutorHub;
import app.api.ApiResponse;
import app.http.AuthHeader;
import app.notification.BadgePermissionCallbacks;
import app.pdf.PdfViewerFragment;
import app.poi.photo.PoiPhotoFragment;
import app.poi2.DataSource;
import app.remote.ApiEndpoints;
import app.sync2.TripUtils;
import app.task.BackgroundTaskCallbacks;
import app.ui.loading.LoadingFragment;
import app.util.Analytics;
import app.util.AppUtils;
import app.util.Base642;
import app.util.DeviceInfo;
import app.util.RandomSource;
import app.util.UserSession;
import login.dialog.EmailSignUpListener;
import login.dialog.RegisterDialog;
import app.util4.TaskQueue;

import com.bumptech.glide.l_2;
import com.ceag.app.R;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.bottomappbar.BottomAppBar;
import androidx.core.splashscreen.SplashScreen;
import com.velbevik.view.GuideContainerSplashScreenActivity;
import com.velbevik.view.component.AirLineImageView;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.ZoomableImageView;
import com.velbevik.view.travel.notification.badge.BadgeNotificationPermissionViewFragment;

import app.messages.o_2;
import app.messages.x_2;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicInteger;

import lc.c_2;

import org.json.JSONObject;

import u3.i;

import ub.k_2;

import v.g0_2;

import w7.n_2;
import w7.r_2;

import wb.m_2;
import wb.u_2;

/**
 * Shared callback implementation; {@link #kind} selects the behaviour and {@link #target} holds the object acted on.
 */
public class TaggedHandler implements s_2, BadgePermissionCallbacks, CardItemListener, ImageCallback, c_2, g0.c_2, i, BackgroundTaskCallbacks, r8.a_2, m_2 {
   /**
    * Created on first call to getInstance() with kind 10; every later call returns the same
    * object.
    */
   public static TaggedHandler instance;
   public final int kind;
   public Object target;

   public TaggedHandler() {
      this.kind = 10;
   }

   /**
    * Kind 19. The target is the process-wide MultiWrapper, built at most once under the class lock
    * so that concurrent callers share one DatabaseHelper.
    */
   public TaggedHandler(Context context) {
      this.kind = 19;
      MultiWrapper wrapper;
      synchronized (MultiWrapper.class) {
         if (MultiWrapper.instance == null) {
            MultiWrapper created = new MultiWrapper(0);
            // nextInt(11) yields 0..10, so the value passed on is 20..30 inclusive. It is drawn
            // only when the wrapper is first created.
            int randomValue = RandomSource.random.nextInt(11) + 20;
            created.target = new DatabaseHelper(created, context.getApplicationContext(), AppPaths.getDatabaseName(context), randomValue, context);
            MultiWrapper.instance = created;
         }
         wrapper = MultiWrapper.instance;
      }
      this.target = wrapper;
   }

   /**
    * The kind picks the branch in each callback, and that branch casts target to one fixed type. A
    * target of any other type fails with ClassCastException on the first callback.
    */
   public TaggedHandler(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * Kind 12. From API 28 the wrapper gets a null handler; below 28 the given handler is wrapped
    * and passed in.
    */
   public TaggedHandler(CameraCaptureSession session, Handler handler) {
      this.kind = 12;
      if (Build.VERSION.SDK_INT >= 28) {
         this.target = new w.g_2(session, (Handler)null);
      } else {
         this.target = new rq.a_2(session, new w.h_2(handler));
      }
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
    * Kind 7. The target is a counter starting at 0.
    */
   public TaggedHandler(TaskQueue queue) {
      this.kind = 7;
      this.target = new AtomicInteger(0);
   }

   public static TaggedHandler getInstance() {
      if (instance == null) {
         instance = new TaggedHandler();
      }

      return instance;
   }

   private final void doNothing() {
   }

   /**
    * Needs a MultiWrapper target, as set by the Context constructor. Returns true only when at
    * least one row was deleted.
    */
   public boolean deleteRows(String table, String whereClause, String[] whereArgs) {
      MultiWrapper wrapper = (MultiWrapper)this.target;
      return ((DatabaseHelper)wrapper.target).getWritableDatabase().delete(table, whereClause, whereArgs) > 0;
   }

   @Override
   public long b(long value) {
      return 0L;
   }

   @Override
   public long z() {
      return 0L;
   }

   @Override
   public long f(long first, long second) {
      return 0L;
   }

   @Override
   public long n(long first, long second) {
      return 0L;
   }

   @Override
   public long e(long first, long second) {
      return second;
   }

   /**
    * Needs a k9.g_2 target. Fields a to d are passed as z7.e_2, e and f as n_2, and i as x_2, in
    * that order.
    */
   @Override
   public Object a() {
      k9.g_2 source = (k9.g_2)this.target;
      return new r_2((z7.e_2)source.a, (z7.e_2)source.b, (z7.e_2)source.c, (z7.e_2)source.d, (n_2)source.e, (n_2)source.f, (x_2)source.i);
   }

   @Override
   public long C(long first, long second) {
      return 1L;
   }

   @Override
   public long B(long value) {
      return 1L;
   }

   /**
    * Any kind not listed falls to the default, which needs a FlightViewHolder target.
    */
   @Override
   public void notifySharedChange() {
      switch(this.kind) {
      case 3: {
         LoadingFragment fragment = (LoadingFragment)this.target;
         // Once the fragment is gone its views are left alone; loadingView may also be null.
         if (!GuideDataUtils.isFragmentGone(fragment)) {
            MultiWrapper loadingView = fragment.loadingView;
            if (loadingView != null) {
               loadingView.setVisibility2(View.VISIBLE);
            }
         }
         break;
      }
      case 21: {
         l_2 holder = (l_2)this.target;
         holder.b = true;
         ((MultiWrapper)holder.c).setVisibility2(View.VISIBLE);
         break;
      }
      case 22: {
         ExpenseEditFragment fragment = (ExpenseEditFragment)this.target;
         fragment.imageLoaded = true;
         View progressView = fragment.progressView;
         if (progressView != null) {
            progressView.setVisibility(View.GONE);
         }
         fragment.errorView.setVisibility(View.GONE);
         break;
      }
      case 23:
         ((PhotoViewHolder)this.target).imageHolder.setState(0);
         break;
      case 28: {
         AirLineImageView imageView = (AirLineImageView)this.target;
         imageView.loadFailed = false;
         imageView.postInvalidate();
         break;
      }
      default: {
         FlightViewHolder holder = (FlightViewHolder)this.target;
         holder.airlineIcon.setVisibility(View.VISIBLE);
         holder.placeholder.setVisibility(View.INVISIBLE);
      }
      }

   }

   /**
    * Mirrors notifySharedChange, setting each target to its failed or hidden state. It always
    * returns false.
    */
   @Override
   public boolean notifyTagVetoed() {
      switch(this.kind) {
      case 3: {
         LoadingFragment fragment = (LoadingFragment)this.target;
         if (!GuideDataUtils.isFragmentGone(fragment)) {
            MultiWrapper loadingView = fragment.loadingView;
            if (loadingView != null) {
               loadingView.setVisibility2(View.GONE);
            }
         }
         break;
      }
      case 21: {
         l_2 holder = (l_2)this.target;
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
         // Colour 0 is fully transparent, so nothing is drawn behind the cleared bitmap.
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
    * Kind 0 finishes a swipe dismissal. Every other kind treats the view as a ViewPager2 and steps
    * back one page.
    */
   @Override
   public boolean d(View view) {
      switch(this.kind) {
      case 0: {
         SwipeDismissBehavior behavior = (SwipeDismissBehavior)this.target;
         if (!behavior.z(view)) {
            return false;
         }

         // Layout direction 1 is right-to-left. The view slides off to the left (by -width) for
         // direction 0 in RTL or direction 1 in LTR, and to the right otherwise. For a 300px-wide
         // view the offset is -300 or 300.
         boolean rtl = view.getLayoutDirection() == 1;
         int direction = behavior.e;
         ViewCompat.offsetLeftAndRight(view, direction == 0 && rtl || direction == 1 && !rtl ? -view.getWidth() : view.getWidth());
         view.setAlpha(0.0F);
         TaggedHandler listener = behavior.b;
         if (listener != null) {
            listener.onDismiss(view);
         }
         return true;
      }
      default: {
         // On page 0 this gives -1, which is passed on unchanged.
         int previousItem = ((ViewPager2)view).getCurrentItem() - 1;
         ViewPager2 pager = (ViewPager2)((o_2)this.target).d;
         // Scrolls only when user input is enabled, yet the event is still reported as handled.
         if (pager.isUserInputEnabled()) {
            pager.setCurrentItem(previousItem, true);
         }
         return true;
      }
      }
   }

   /**
    * Each inset is recorded only when its flag is set. Running animations are cancelled and J()
    * and I() rerun only when the left or right inset actually changed; a bottom change alone does
    * not trigger them. The insets are returned as received.
    */
   @Override
   public WindowInsetsCompat l(View view, WindowInsetsCompat insets, f4.i padding) {
      BottomAppBar bar = (BottomAppBar)this.target;
      if (bar.c1) {
         bar.i1 = insets.a();
      }

      boolean leftChanged = false;
      if (bar.d1) {
         leftChanged = bar.k1 != insets.b();
         bar.k1 = insets.b();
      }

      boolean rightChanged = false;
      if (bar.e1) {
         rightChanged = bar.j1 != insets.c();
         bar.j1 = insets.c();
      }

      if (leftChanged || rightChanged) {
         Animator animator = bar.T0;
         if (animator != null) {
            animator.cancel();
         }

         animator = bar.S0;
         if (animator != null) {
            animator.cancel();
         }

         bar.J();
         bar.I();
      }

      return insets;
   }

   @Override
   public void onTagPlay() {
      BadgeNotificationPermissionViewFragment fragment = (BadgeNotificationPermissionViewFragment)this.target;
      l_2.h(false, fragment.notificationPermissionRequest, fragment);
   }

   @Override
   public void showCardItem(CardItem item) {
      // A null item is ignored.
      if (item == null) {
         return;
      }

      PoiPhotoFragment fragment = (PoiPhotoFragment)this.target;
      ZoomableImageView imageView = fragment.imageView;
      ImageLoader.loadImage(item.url, item.imageResId, item.caption, imageView);
      ExecutorHub.execute(new ItineraryTask(item.itemId, 10, fragment));
      CardList cardList = fragment.cardList;
      if (cardList != null) {
         int count = AppUtils.countOf(cardList.items);
         // The position is 1-based. Index 2 of 5 items shows "3/5". The counter is shown only with
         // more than one item and a position inside the count.
         int position = fragment.cardList.currentIndex + 1;
         if (count > 1 && position <= count) {
            fragment.counterContainer.setVisibility(View.VISIBLE);
            TextView counterText = fragment.counterText;
            counterText.setText(AppUtils.formatLocalized(counterText.getContext(), "%d/%d", Integer.valueOf(position), Integer.valueOf(count)));
         } else {
            fragment.counterContainer.setVisibility(View.GONE);
            fragment.counterText.setText("");
         }
      }

      // The placeholder shows when imageResId is 0 or negative.
      fragment.placeholderView.setVisibility(item.imageResId <= 0 ? View.VISIBLE : View.GONE);
   }

   @Override
   public v3.j_2 j(long value) {
      return (v3.j_2)this.target;
   }

   /**
    * Kind 1 disables the four input fields while a request runs; onResult enables them again.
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

   @Override
   public void resetBadge() {
      BadgeNotificationPermissionViewFragment fragment = (BadgeNotificationPermissionViewFragment)this.target;
      fragment.updateVisibility();
   }

   @Override
   public long h(long first, long second) {
      // This is Long.MIN_VALUE + 1 (-2^63 + 1), not Long.MIN_VALUE.
      return -9223372036854775807L;
   }

   /**
    * Kind 17 instantiates the Class held in target and wraps any failure in a RuntimeException.
    * Other kinds build an EnumMap keyed by the first type argument, e.g. EnumMap<Color, String>
    * gives an EnumMap keyed by Color.
    */
   @Override
   public Object u() {
      Object result;
      switch(this.kind) {
      case 17:
         Class type = (Class)this.target;

         try {
            result = u_2.a.a(type);
         } catch (Exception e) {
            StringBuilder message = new StringBuilder("Unable to create instance of ");
            message.append(type);
            message.append(". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.");
            throw new RuntimeException(message.toString(), e);
         }
         break;
      default:
         Type mapType = (Type)this.target;
         // A raw EnumMap type has no type argument and is rejected, as is a key argument that is
         // not a Class.
         if (!(mapType instanceof ParameterizedType)) {
            StringBuilder message = new StringBuilder("Invalid EnumMap type: ");
            message.append(mapType.toString());
            throw new k_2(message.toString());
         }

         Type keyType = ((ParameterizedType)mapType).getActualTypeArguments()[0];
         if (!(keyType instanceof Class)) {
            StringBuilder message = new StringBuilder("Invalid EnumMap type: ");
            message.append(mapType.toString());
            throw new k_2(message.toString());
         }

         result = new EnumMap((Class)keyType);
      }

      return result;
   }

   @Override
   public boolean w() {
      return true;
   }

   /**
    * Modes 54 and 51 need a valid email and password. Other modes need a non-blank username and a
    * valid email. Modes 55 and 52 also need a valid password and a matching confirmation of at
    * least 6 characters. Only after these pass is the network check reached. Other kinds always
    * pass.
    */
   @Override
   public boolean validate() {
      switch(this.kind) {
      case 1:
         RegisterDialog dialog = (RegisterDialog)this.target;
         String password = dialog.passwordET.getText().toString();
         String confirmation = dialog.confirmPasswordET.getText().toString();
         int mode = dialog.mode;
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

         if (mode == 55 || mode == 52) {
            if (!RegisterDialog.validatePassword(dialog, dialog.passwordET)) {
               return false;
            }

            if (password == null || confirmation == null || confirmation.length() <= 5 || !password.equals(confirmation)) {
               dialog.confirmPasswordET.setError(dialog.getString(R.string.The_passwords_do_not_match));
               return false;
            }
         }

         return pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet___Please_connect_to_the_Internet_before_signing_in, dialog);
      default:
         return true;
      }
   }

   @Override
   public void wakePlayback() {
      ((BadgeNotificationPermissionViewFragment)this.target).updateVisibility();
   }

   /**
    * Kind 1 handles the code returned by doInBackground. It always returns false, and the dialog
    * closes only on 208, or on 200 outside mode 55.
    */
   @Override
   public boolean onResult(Object value) {
      switch(this.kind) {
      case 1: {
         Integer code = (Integer)value;
         RegisterDialog dialog = (RegisterDialog)this.target;
         // If the dialog is already gone, the code is dropped.
         if (!GuideDataUtils.isFragmentGone(dialog)) {
            dialog.firstNameET.setEnabled(true);
            dialog.emailET.setEnabled(true);
            dialog.passwordET.setEnabled(true);
            dialog.confirmPasswordET.setEnabled(true);
            int status = code;
            if (status == 200) {
               // In mode 55 a 200 asks the user to confirm the account and keeps the dialog open.
               if (dialog.mode == 55) {
                  pk.AppUtils.showProgressDialog(R.string.Please_confirm_your_account_before_logging_in___If_you_did_not_receive_a_confirmation_email__please_check_your_spam_folder_or_click_here_to_resend_the_confirmation_email__,
                        dialog.getString(R.string.Resend), dialog.getString(R.string.OK),
                        dialog.getString(R.string.Please_confirm_your_account_before_logging_in___If_you_did_not_receive_a_confirmation_email__please_check_your_spam_folder_or_click_here_to_resend_the_confirmation_email__),
                        (String)null, dialog);
                  return false;
               }
            } else {
               // For 201 the message depends on mode: 54 and 51 report bad credentials or an
               // unknown email, and other modes report an account that has not been validated.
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

               if (status == 203) {
                  if (dialog.mode == 54) {
                     pk.AppUtils.showMissingInfoDialog(R.string.Please_enter_a_valid_email_address_associated_with_your_account_so_that_we_can_send_you_your_account_information,
                           dialog.getActivity());
                     return false;
                  }

                  String email = dialog.emailET.getText().toString();
                  // The forgot-password offer needs a non-blank email of at least 2 characters;
                  // otherwise the missing-information dialog is shown.
                  if (!AppUtils.isBlank(email) && email.length() >= 2) {
                     Context context = GuideDataUtils.getContextOf(dialog);
                     if (context == null) {
                        return false;
                     }

                     pk.AppUtils.showProgressDialog(56900, context.getString(R.string.Forgot_password),
                           context.getString(R.string.Cancel),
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

            // 205 means the email is already used. Any code without a case of its own, including
            // -1 from a failed request, shows a generic authentication failure.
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
               // The parent is told the mode only when it implements EmailSignUpListener; the
               // dialog is dismissed either way.
               if (dialog.getParentFragment() instanceof EmailSignUpListener) {
                  ((EmailSignUpListener)dialog.getParentFragment()).onEmailSignUp(dialog.mode);
               }

               dialog.dismiss();
            }
         }

         return false;
      }
      // Opens the prepared file's intent. The fallback runs both when there is no intent and when
      // no activity can handle it.
      default: {
         DownloadResult result = (DownloadResult)value;
         PdfViewerFragment fragment = (PdfViewerFragment)this.target;
         if (!GuideDataUtils.isFragmentGone(fragment)) {
            FragmentActivity activity = fragment.getActivity();

            try {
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
    * For kind 1, modes 51 and 54 log in and modes 52 and 55 create an account. Any other mode
    * returns null.
    */
   @Override
   public Object doInBackground() {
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
            result = AccountService.loginUser(email, password, "", "", "", "", "", "email_password", (String)null, (String)null, "", dialog.getAppState(), context);
            break;
         case 52:
         case 55: {
            // Stays -1 when a field is empty or any step throws.
            int code = -1;

            try {
               String url = ApiEndpoints.url(ApiEndpoints.baseUrl + "/create_new_user_account");
               JSONObject request = new JSONObject();
               request.put("device_type", DeviceInfo.getDeviceType(context).type);
               request.put("username", username);
               request.put("guide_id", 192117);
               request.put("udid", DeviceInfo.getFlightNotificationId(context));
               request.put("language", UserPreferences.normalizeLanguage(UserPreferences.getLocale(context).getLanguage()));
               // The request is sent only when email and password are both non-empty; otherwise no
               // call is made.
               if (email != null && email.length() >= 1 && password != null && password.length() >= 1) {
                  request.put("email", email);
                  request.put("password", password);
                  // The JSON is encoded as UTF-8, encrypted, and sent Base64-encoded in a header;
                  // no separate body is passed.
                  byte[] bytes = request.toString().getBytes(StandardCharsets.UTF_8);
                  byte[] encrypted = AppUtils.encryptAes(AppUtils.decryptDes(context.getString(R.string.GNVBOAKREWQGTEQO_sk),
                        context.getString(R.string.GNVBOAKREWQGTEQO_em),
                        context.getString(R.string.GNVBOAKREWQGTEQO_ss)), bytes);
                  ApiResponse response = HttpClient.sendRequestWithContext(url, new AuthHeader("X-mTrip-Dict", Base642.encode(encrypted)), null, true,
                        context);
                  int responseCode = response.code;
                  // decides whether the returned profile is stored locally
                  saveProfile: {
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
                     JSONObject body = new JSONObject((String)response.body);
                     profile.authenticationToken = body.optString("authentication_token");
                     profile.phone = body.optString("phone");
                     profile.firstName = body.optString("first_name");
                     profile.lastName = body.optString("last_name");
                     profile.setUsername(context, body.optString("username"));
                     profile.email = body.optString("email");
                     profile.urlName = body.optString("urlname");
                     profile.avatar = body.optString("avatar");
                     // getInt throws when "id" is absent. The profile is then not saved and code
                     // remains -1.
                     profile.id = body.getInt("id");
                     Analytics.setUserId(context, String.valueOf(profile.id));
                     UserSession.getInstance(context).saveProfile(profile, context);
                  }

                  code = responseCode;
               }
            } catch (Throwable e) {
               // any failure leaves the code unchanged
            }

            // For 201 the confirmation email is resent, and that call's result replaces the code.
            result = code == 201 ? Integer.valueOf(AccountService.resendConfirmation(dialog.getContext(), email)) : Integer.valueOf(code);
            break;
         }
         default:
            break;
         }

         return result;
      }
      default: {
         PdfViewerFragment fragment = (PdfViewerFragment)this.target;
         return TripUtils.prepareFileOpen(fragment.fileId, fragment.presignedUrl, fragment.getFilePath(), true, fragment.getContext());
      }
      }
   }

   @Override
   public void clearBadge() {
      BadgeNotificationPermissionViewFragment fragment = (BadgeNotificationPermissionViewFragment)this.target;
      fragment.updateVisibility();
   }

   @Override
   public void onEmpty() {
   }

   /**
    * Runs under the lock on a. d.p() is always called. c() follows only for ordinals 3, 5 and 6,
    * and never for a cancellation.
    */
   @Override
   public void onFailure(Throwable throwable) {
      synchronized(((g0_2)this.target).a) {
         ((g0_2)this.target).d.p();
         int ordinal = ((g0_2)this.target).i_2.ordinal();
         if ((ordinal == 3 || ordinal == 5 || ordinal == 6) && !(throwable instanceof CancellationException)) {
            Objects.toString(((g0_2)this.target).i_2);
            int sdkInt = Build.VERSION.SDK_INT;
            ((g0_2)this.target).c();
         }
      }
   }

   @Override
   public void onSuccess(Object result) {
   }

   /**
    * The view is hidden only while it is still attached; a(0) is called in every case.
    */
   public void onDismiss(View view) {
      if (view.getParent() != null) {
         view.setVisibility(View.GONE);
      }

      ((xa.f_2)this.target).a(0);
   }
}
