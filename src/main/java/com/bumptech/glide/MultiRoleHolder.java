/*
 * Holds one of several unrelated roles in four shared slots (c, d, e and b), and kind records
 * which constructor filled them. The roles are: a Glide registry supplier guarded against
 * re-entry, a spatializer capability check, a name=value toString builder, a notification
 * permission prompt driven by dialog results and activity launchers, a pair of matrices with a
 * timed queue, a DRM license and provisioning callback, and a picture sizer for list rows. Each
 * method reads the slots with the casts of one role, so it must be called on an instance built for
 * that role. bindAccommodation expects c to be the row's root View and d its
 * AccommodationRowHolder.
 */
package com.bumptech.glide;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.Spatializer;
import android.net.Uri;
import android.opengl.Matrix;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import androidx.media3.datasource.DataSpec;
import app.cursor.CursorReader;
import app.dialogs.AlertDialogFragment;
import app.support.TaskDispatcher;
import androidx.media3.exoplayer.drm.ExoMediaDrm;
import androidx.media3.exoplayer.drm.MediaDrmCallbackException;
import app.guide.util.GuideDataUtils;
import app.ui.dispatch.TaggedHandler;
import app.imagemenu.ImageLoader;
import app.itinerary2.AccommodationRowHolder;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;
import model.Bookmark;
import com.bumptech.glide.module.AppGlideModule;
import permission.NotificationPromptCallback;
import app.database.MultiWrapper;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import app.account.UserPreferences;
import androidx.media3.common.util.TimedValueQueue;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import com.bumptech.glide.util.GlideSuppliers;
import app.sync2.TripUtils;
import text.ToStringEntry;
import com.bumptech.glide.util.pool.GlideTrace;
import app.util.AppUtils;
import app.util.DeviceInfo;
import app.util.FontUtils;
import values.UnconditionalEntry;

import com.ceag.app.R;
import androidx.media3.datasource.DataSource;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.PositionImageView;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

// Shared holder; the value of kind selects which role an instance plays.
public class MultiRoleHolder implements GlideSuppliers.GlideSupplier {
   /**
    * Set once by each constructor; toString switches on it, and it tells which casts the other
    * methods may apply to c, d and e.
    */
   public final int kind;
   public Object c;
   public Object d;
   public Object e;
   public boolean b;

   /**
    * Prompt role (kind 5). c is the callback that hears every outcome. b, when true, lets
    * showNotificationPrompt show the dialog again after the user chose "don't ask again". d is the
    * settings launcher, which reports to listener. e is the permission launcher used by
    * onPromptAccepted.
    */
   public MultiRoleHolder(boolean askAfterDecline, NotificationPromptCallback callback, ActivityResultCallback listener, Fragment owner) {
      kind = 5;
      this.c = callback;
      this.b = askAfterDecline;
      // Both launchers are registered against owner here and released only by releaseLaunchers.
      d = GuideDataUtils.registerIntentLauncher(listener, owner);
      e = GuideDataUtils.registerContentLauncher(new TaskDispatcher(this, owner, 29), owner);
   }

   /**
    * Registry role (kind 0). c, d and e are the three inputs get() passes to RegistryFactory, and
    * b starts false as get()'s re-entry guard.
    */
   public MultiRoleHolder(Glide glide, List modules, AppGlideModule generatedModule) {
      kind = 0;
      c = glide;
      d = modules;
      e = generatedModule;
   }

   public MultiRoleHolder(Spatializer spatializer) {
      kind = 1;
      c = spatializer;
      // Read once here and never refreshed, so b reflects the immersive audio level at
      // construction time.
      b = spatializer.getImmersiveAudioLevel() != 0;
   }

   /**
    * toString-builder role (kind 2). d and e start as the same sentinel entry: d stays the fixed
    * head whose next is the first real entry, and e is the tail that the add methods append to.
    * With b false, null values are printed.
    */
   public MultiRoleHolder(String className) {
      kind = 2;
      e = d = new ToStringEntry(14);
      b = false;
      c = className;
   }

   /**
    * Kind 6 leaves every slot null. Any other value gets two 16-float arrays, the size of an
    * android.opengl 4x4 matrix, plus an empty TimedValueQueue.
    */
   public MultiRoleHolder(int kind) {
      this.kind = kind;
      switch (kind) {
         case 6:
            return;
         default:
            c = new float[16];
            d = new float[16];
            e = new TimedValueQueue();
            return;
      }
   }

   public MultiRoleHolder(String defaultLicenseUrl, boolean forceDefaultLicenseUrl, DataSource.Factory dataSourceFactory) {
      kind = 8;
      // Forcing the default URL requires a non-empty one, otherwise checkArgument throws
      // IllegalArgumentException. e becomes the extra-header map that executeKeyRequest copies
      // under a lock on the map.
      Assertions.checkArgument(!forceDefaultLicenseUrl || !TextUtils.isEmpty(defaultLicenseUrl));
      c = dataSourceFactory;
      d = defaultLicenseUrl;
      b = forceDefaultLicenseUrl;
      e = new HashMap<>();
   }

   /**
    * Sizer role (kind 9). With fixedHeight, the width fraction is 1/max(1, columns): 3 columns
    * give 0.333, and 0 columns give 1.0 instead of a division by zero. The photo height is
    * screenHeight times the percentage, truncated, so 1920 × 0.25 gives 480 pixels.
    */
   public MultiRoleHolder(boolean fixedHeight, boolean useCallback, int columns, View view) {
      kind = 9;
      // d holds the default symbol that bindPicture uses when the cursor has none.
      d = "";
      if (fixedHeight) {
         float heightPercent = AppUtils.getDimensionFloat(R.dimen.appPicturePercentHeight, view.getContext());
         ImageViewWithCallBack photo;
         c = new MultiWrapper(1.0F / Math.max(1, columns), heightPercent, photo = (ImageViewWithCallBack) view.findViewById(R.id.photoIV));
         photo.getLayoutParams().height = (int) (DeviceInfo.getInstance(view.getContext()).screenHeight * heightPercent);
      } else {
         c = new MultiWrapper(
            AppUtils.getDimensionFloat(R.dimen.pictureBrowserPercentWidth, view.getContext()),
            AppUtils.getDimensionFloat(R.dimen.appBrowserPicturePercentHeight, view.getContext()),
            (PositionImageView) view.findViewById(R.id.photoIV)
         );
      }

      if (useCallback) {
         TaggedHandler callback = new TaggedHandler(this, 21);
         ((MultiWrapper) c).setImageCallback(callback);
      } else {
         TaggedHandler handler = new TaggedHandler(this, 21);
         ((MultiWrapper) c).setImageCallback(handler);
      }
   }

   // Rotation about the vertical axis that cancels the heading held in rotationMatrix.
   public static void computeRecenterMatrix(float[] recenterMatrix, float[] rotationMatrix) {
      Matrix.setIdentityM(recenterMatrix, 0);
      float z = rotationMatrix[10];
      float x = rotationMatrix[8];
      // Elements 8 and 10 are the x and z of the third column in OpenGL's column-major layout.
      // Dividing by their x-z length gives the heading's cosine and sine: x=0.6, z=0.8 gives
      // length 1, cos 0.8 and sin 0.6. If both are zero the divisions yield NaN.
      float length = (float) Math.sqrt(x * x + z * z);
      float cos = recenterMatrix[0] = rotationMatrix[10] / length;
      float sin = rotationMatrix[8];
      // Compared with a standard rotation about y, which puts -sin at 2 and sin at 8, the signs
      // here are swapped, so the result rotates by the negative of the heading.
      recenterMatrix[2] = sin / length;
      recenterMatrix[8] = -sin / length;
      recenterMatrix[10] = cos;
   }

   /**
    * Checks in a fixed order: permission already held calls onGranted; a stored decline with b
    * false calls onDeclined; otherwise onPromptShown runs first and the dialog follows. That
    * callback fires even when no context or FragmentManager is found and no dialog appears. When
    * allowDontAskAgain is false the third button label is null. A null prompt does nothing.
    */
   public static void showNotificationPrompt(boolean allowDontAskAgain, MultiRoleHolder prompt, LifecycleOwner owner) {
      if (prompt != null) {
         Context context = GuideDataUtils.getContextOf(owner);
         boolean granted = AppUtils.hasNotificationPermission(context);
         NotificationPromptCallback callback = (NotificationPromptCallback) prompt.c;
         if (granted) {
            callback.onGranted();
         } else if (!prompt.b && UserPreferences.getInstance(context).getBooleanPref("PERMISSION_DTA_N", false)) {
            callback.onDeclined();
         } else {
            callback.onPromptShown();
            Context dialogContext = GuideDataUtils.getContextOf(owner);
            if (dialogContext != null) {
               FragmentManager fragmentManager = GuideDataUtils.getFragmentManagerOf(owner);
               if (fragmentManager != null) {
                  // Request code 59700 ties the dialog buttons to onPromptSkipped, onPromptAccepted and onPromptDeclined.
                  AlertDialogFragment.showSimpleButtons(
                     59700,
                     dialogContext.getString(R.string.Get_notified__),
                     dialogContext.getString(R.string.Skip),
                     allowDontAskAgain ? dialogContext.getString(R.string.Don_t_ask_again) : null,
                     dialogContext.getString(R.string.OK),
                     dialogContext.getString(
                        R.string.Turn_on_notifications_to_receive_real_time_alerts_and_personalized_assistance_notification_features_to_keep_yourself_updated_about_flight_changes_or_trip_details
                     ),
                     fragmentManager
                  );
               }
            }
         }
      }
   }

   public static void onPromptSkipped(int requestCode, MultiRoleHolder prompt) {
      // Other request codes are ignored, so a shared dialog-result handler can pass every code
      // through.
      if (prompt != null && requestCode == 59700) {
         ((NotificationPromptCallback) prompt.c).onSkipped();
      }
   }

   public static void onSettingsPromptAccepted(int requestCode, MultiRoleHolder prompt, Fragment fragment) {
      // Opens the platform's notification settings screen for this package through the d launcher.
      // A different request code, or a fragment with no context, makes this a no-op.
      if (prompt != null && requestCode == 59800) {
         ActivityResultLauncher settingsLauncher = (ActivityResultLauncher) prompt.d;
         Context context = GuideDataUtils.getContextOf(fragment);
         if (context != null) {
            String packageName = context.getPackageName();
            GuideDataUtils.launchIntent(
               new Intent().setAction("android.settings.APP_NOTIFICATION_SETTINGS")
                  .putExtra("android.provider.extra.APP_PACKAGE", packageName),
               settingsLauncher
            );
         }
      }
   }

   public static void onPromptAccepted(int requestCode, MultiRoleHolder prompt, Fragment fragment) {
      if (prompt != null && requestCode == 59700) {
         // When the platform says a rationale should be shown, the permission is requested again
         // through the e launcher. Otherwise the user is sent to the notification settings through
         // the d launcher.
         if (GuideDataUtils.shouldShowRationale("android.permission.POST_NOTIFICATIONS", fragment)) {
            ActivityResultLauncher permissionLauncher = (ActivityResultLauncher) prompt.e;
            GuideDataUtils.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, permissionLauncher);
         } else {
            ActivityResultLauncher settingsLauncher = (ActivityResultLauncher) prompt.d;
            Context context = GuideDataUtils.getContextOf(fragment);
            if (context != null) {
               String packageName = context.getPackageName();
               GuideDataUtils.launchIntent(
                  new Intent().setAction("android.settings.APP_NOTIFICATION_SETTINGS")
                     .putExtra("android.provider.extra.APP_PACKAGE", packageName),
                  settingsLauncher
               );
            }
         }
      }
   }

   public static void onPromptDeclined(int requestCode, MultiRoleHolder prompt, Fragment fragment) {
      if (prompt != null && requestCode == 59700) {
         // Storing the flag makes later calls to showNotificationPrompt decline without a dialog unless b is set.
         UserPreferences.getInstance(GuideDataUtils.getContextOf(fragment)).putBooleanPref("PERMISSION_DTA_N", true);
         ((NotificationPromptCallback) prompt.c).onDeclined();
      }
   }

   /**
    * Both launchers are released and nulled; after this call, onSettingsPromptAccepted and onPromptAccepted must not run with this
    * prompt.
    */
   public static void releaseLaunchers(MultiRoleHolder prompt) {
      if (prompt != null) {
         GuideDataUtils.unregisterLauncher((ActivityResultLauncher) prompt.e);
         prompt.e = null;
         GuideDataUtils.unregisterLauncher((ActivityResultLauncher) prompt.d);
         prompt.d = null;
      }
   }

   /**
    * The overloads store primitives as String.valueOf text, for example "true" or "42". The
    * boolean overload takes the name first; the int and long overloads take the value first.
    */
   public void add(String name, boolean value) {
      addUnconditionalHolder(name, String.valueOf(value));
   }

   public void add(int value, String name) {
      addUnconditionalHolder(name, String.valueOf(value));
   }

   public void add(long value, String name) {
      addUnconditionalHolder(name, String.valueOf(value));
   }

   /**
    * Links a new entry after the current tail, then moves the tail to it, so entries print in call
    * order. It needs the kind-2 layout, where e is a ToStringEntry.
    */
   public void addHolder(Object value, String name) {
      ToStringEntry entry = new ToStringEntry(14);
      ((ToStringEntry) e).next = entry;
      e = entry;
      entry.value = value;
      entry.name = name;
   }

   public void addUnconditionalHolder(String name, String value) {
      // UnconditionalEntry marks values that are always printed; the add overloads route primitives here
      // as strings.
      ToStringEntry entry = new UnconditionalEntry(14);
      ((ToStringEntry) e).next = entry;
      e = entry;
      entry.value = value;
      entry.name = name;
   }

   /**
    * e holds the last item bound, and the full rebind is skipped when the new item matches it on
    * every compared field and force is false. The root view is shown or hidden on every call
    * either way.
    */
   public void bindAccommodation(Bookmark item, boolean force) {
      // Row id -88 hides the whole row; row id -8 below shows only the placeholder.
      boolean visible = item != null && item.rowId != -88;
      View root = (View) c;
      if (visible) {
         Bookmark previous = (Bookmark) e;
         // selected and the period are compared on their own, so a change in either still rebinds even
         // when equals reports the same item.
         if (previous == null
            || !previous.equals(item)
            || previous.selected != item.selected
            || previous.periodTypeId != item.periodTypeId
            || force) {
            AccommodationRowHolder holder = (AccommodationRowHolder) d;
            boolean selected = item.selected;
            int kind = holder.itemId = item.rowId;
            holder.title = item.subjectType;
            View content = holder.accommodationLayout;
            View placeholder = holder.specifyAccommodationLayout;
            if (kind == -8) {
               placeholder.setVisibility(View.VISIBLE);
               content.setVisibility(View.GONE);
            } else {
               placeholder.setVisibility(View.GONE);
               content.setVisibility(View.VISIBLE);
               // 0 and 8 are View.VISIBLE and View.GONE, so the rate button appears only for an
               // unselected item that is reviewable.
               int badgeVisibility = !selected && item.reviewable ? 0 : 8;
               holder.rateItButton.setVisibility(badgeVisibility);
               holder.rowIndex = 0;
               holder.dayNumber = item.dayNumber;
               holder.dayPeriod = item.periodTypeId;
               holder.secondaryId = item.subjectId;
               int sortOrder = item.position;
               String symbol = item.symbol;
               MultiWrapper sizer = holder.photoView;
               if (AppUtils.isBlank(symbol)) {
                  ((PositionImageView) sizer.target).setSymbol("J", FontUtils.getFallbackIconFont(holder.itemView.getContext()));
               } else {
                  ((PositionImageView) sizer.target).setSymbol(symbol, FontUtils.getIconFont(holder.itemView.getContext()));
               }

               // Picture entries are separated by "||", the fields of one entry by "##".
               String pictures = item.title;
               String[] entries;
               String firstEntry;
               String[] fields;
               // The first picture entry is used only when it splits into exactly five "##" fields
               // and entryType > 0. For "a##b##c##d##7" it loads "b" at position 7 with "d" as the
               // third argument. A non-numeric fifth field makes parseInt throw
               // NumberFormatException. In every other case the item's own picture and position
               // are used.
               if (!AppUtils.isBlank(pictures)
                  && item.entryType > 0
                  && !AppUtils.areAllBlank(entries = pictures.split("\\|\\|"))
                  && (firstEntry = entries[0]) != null
                  && (fields = firstEntry.split("##")).length == 5) {
                  ImageLoader.loadWithFallback(fields[1], Integer.parseInt(fields[4]), AppUtils.valueOrDefault(fields[3], ""), (ImageViewWithCallBack) sizer.target);
               } else {
                  ImageLoader.loadWithFallback(item.picture, item.picturePosition, null, (ImageViewWithCallBack) sizer.target);
               }

               TextView titleView = holder.titleView;
               titleView.setText(item.name);
               String subtitle;
               // The subject type is uppercased unless it equals "accommodation" ignoring case or
               // entryType is not positive. cityArea is then appended, or municipality if cityArea
               // is blank, joined with " • ". For example, "hotel" with a blank cityArea and
               // municipality "Town" gives "HOTEL • Town". A blank result hides the view.
               if (!"accommodation".equalsIgnoreCase(item.subjectType) && item.entryType > 0) {
                  subtitle = AppUtils.valueOrDefault(item.subjectType, "").toUpperCase();
               } else {
                  subtitle = "";
               }

               String detail = AppUtils.valueOrDefault(item.cityArea, "");
               if (AppUtils.isBlank(detail)) {
                  String location = AppUtils.valueOrDefault(item.municipality, "");
                  if (!AppUtils.isBlank(location)) {
                     if (!AppUtils.isBlank(subtitle)) {
                        subtitle = subtitle + " • ";
                     }

                     subtitle = subtitle + location;
                  }
               } else {
                  if (!AppUtils.isBlank(subtitle)) {
                     subtitle = subtitle + " • ";
                  }

                  subtitle = subtitle + detail;
               }

               TextView subtitleView = holder.categoryView;
               if (AppUtils.isBlank(subtitle)) {
                  subtitleView.setVisibility(View.GONE);
               } else {
                  subtitleView.setVisibility(View.VISIBLE);
                  subtitleView.setText(subtitle);
               }

               holder.position = sortOrder;
               titleView.setEnabled(true);
               View actionView = holder.contentLayout;
               View divider = holder.deleteVisitButton;
               // A selected row greys the symbol, disables the title and marks the photo and
               // content views activated. An unselected row restores the image's default text
               // color and clears both activations, which undoes a previous selected bind on a
               // recycled row.
               if (selected) {
                  ((PositionImageView) sizer.target).setTextColor(holder.lightGreyColor);
                  titleView.setEnabled(false);
                  divider.setVisibility(View.GONE);
                  TravelHelpers.setRowActivated((ImageViewWithCallBack) sizer.target, true);
                  TravelHelpers.setRowActivated(actionView, true);
               } else {
                  PositionImageView image = (PositionImageView) sizer.target;
                  image.setTextColor(image.defaultTextColor);
                  titleView.setEnabled(true);
                  TravelHelpers.setRowActivated((ImageViewWithCallBack) sizer.target, false);
                  TravelHelpers.setRowActivated(actionView, false);
                  divider.setVisibility(View.GONE);
               }
            }
         }

         root.setVisibility(View.VISIBLE);
      } else {
         root.setVisibility(View.GONE);
      }

      // Stored even when the item is null or hidden, so the next visible item is compared against
      // this value. After a null it always rebinds fully.
      e = item;
   }

   /**
    * Only resets b, records the subject type in e and sets the symbol, using the empty default
    * from d when ZSYMBOL is missing. It does not load an image.
    */
   public void bindPicture(Cursor cursor) {
      b = false;
      e = CursorReader.getString("ZSUBJECT_ZTYPE", cursor);
      ((PositionImageView) ((MultiWrapper) c).target).symbol = AppUtils.valueOrDefault(CursorReader.getString("ZSYMBOL", cursor), (String) d);
   }

   public byte[] executeProvisionRequest(ExoMediaDrm.ProvisionRequest request) throws MediaDrmCallbackException {
      // The request data is decoded as UTF-8 and appended to the default URL as the signedRequest
      // parameter. It is sent with no body and no headers.
      String url = request.getDefaultUrl() + "&signedRequest=" + Util.fromUtf8Bytes(request.getData());
      return TripUtils.loadUrlWithRedirects(((DataSource.Factory) c).createDataSource(), url, null, Collections.emptyMap());
   }

   @Override
   public Object get() {
      // b is set for the whole registry build, so a nested call from a module during
      // initialization throws here. The finally block clears b and closes the trace section even
      // if the build throws, so a failed build can be retried.
      if (b) {
         throw new IllegalStateException(
            "Recursive Registry initialization! In your AppGlideModule and LibraryGlideModules, Make sure you're using the provided Registry rather calling glide.getRegistry()!"
         );
      }

      GlideTrace.beginSection("Glide registry");
      b = true;
      try {
         return RegistryFactory.createAndInitRegistry((Glide) c, (List) d, (AppGlideModule) e);
      } finally {
         b = false;
         GlideTrace.endSection();
      }
   }

   public boolean canBeSpatialized(androidx.media3.common.AudioAttributes audioAttributes, Format format) {
      // Channel counts are remapped before the mask lookup: E-AC-3 JOC 16 becomes 12, IAMF with an
      // unknown count (-1) becomes 6, and AC-4 with 18 or 21 becomes 24. A mask of 0 means no
      // channel configuration matches, and the method returns false.
      boolean jointObjectCoding = Objects.equals(format.sampleMimeType, "audio/eac3-joc");
      int channelCount = format.channelCount;
      if (jointObjectCoding) {
         if (channelCount == 16) {
            channelCount = 12;
         }
      } else {
         String mimeType = format.sampleMimeType;
         if (Objects.equals(mimeType, "audio/iamf")) {
            if (channelCount == -1) {
               channelCount = 6;
            }
         } else if (Objects.equals(mimeType, "audio/ac4") && (channelCount == 18 || channelCount == 21)) {
            channelCount = 24;
         }
      }

      int channelMask = Util.getAudioTrackChannelConfig(channelCount);
      if (channelMask == 0) {
         return false;
      }

      // Encoding 2 is AudioFormat.ENCODING_PCM_16BIT. The sample rate is set only when the format
      // knows it, meaning it is not -1.
      AudioFormat.Builder builder = new AudioFormat.Builder().setEncoding(2).setChannelMask(channelMask);
      int sampleRate = format.sampleRate;
      if (sampleRate != -1) {
         builder.setSampleRate(sampleRate);
      }

      return ((Spatializer) c).canBeSpatialized(audioAttributes.getAudioAttributesV21().audioAttributes, builder.build());
   }

   @SuppressWarnings("unchecked")
   public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws MediaDrmCallbackException {
      String url = request.getLicenseServerUrl();
      // The default URL in d is used when forcing is on or the request carries no URL. If that is
      // empty too, the method throws MediaDrmCallbackException with an empty URI and "No license
      // URL".
      if (b || TextUtils.isEmpty(url)) {
         url = (String) d;
      }

      if (!TextUtils.isEmpty(url)) {
         Map<String, String> headers = new HashMap<>();
         UUID playReady = C.PLAYREADY_UUID;
         // Content-Type follows the DRM scheme: PlayReady gets text/xml, ClearKey gets
         // application/json, and all others get application/octet-stream. PlayReady also gets a
         // SOAPAction header.
         headers.put(
            "Content-Type",
            playReady.equals(uuid) ? "text/xml" : C.CLEARKEY_UUID.equals(uuid) ? "application/json" : "application/octet-stream"
         );
         if (playReady.equals(uuid)) {
            headers.put("SOAPAction", "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense");
         }

         // The map in e is copied under its own lock, after the defaults, so a stored
         // "Content-Type" replaces the scheme default. The request data is then sent as the body.
         synchronized (e) {
            headers.putAll((Map<String, String>) e);
         }

         return TripUtils.loadUrlWithRedirects(((DataSource.Factory) c).createDataSource(), url, request.getData(), headers);
      }

      Map<String, String> headers = Collections.emptyMap();
      Uri uri = Uri.EMPTY;
      Assertions.checkNotNull(uri, "The uri must be set.");
      DataSpec dataSpec = new DataSpec.Builder().setUri(uri).build();
      throw new MediaDrmCallbackException(dataSpec, uri, Collections.emptyMap(), 0L, new IllegalStateException("No license URL"));
   }

   @Override
   public String toString() {
      // Kind 2 builds "className{name=value, ...}", and every other kind falls back to
      // Object.toString.
      switch (kind) {
         case 2: {
            boolean omitNullValues = b;
            StringBuilder builder = new StringBuilder(32);
            builder.append((String) c);
            builder.append('{');
            ToStringEntry entry = (ToStringEntry) ((ToStringEntry) d).next;
            String separator = "";
            for (; entry != null; entry = (ToStringEntry) entry.next) {
               Object value = entry.value;
               // Entries from addUnconditionalHolder are printed even when null values are omitted; entries from addHolder are
               // skipped only when their value is null and b is set.
               if (entry instanceof UnconditionalEntry || value != null || !omitNullValues) {
                  // The separator stays empty until an entry is printed, so skipped entries leave
                  // no leading ", ". An entry with a null name prints its value alone.
                  builder.append(separator);
                  String name = (String) entry.name;
                  if (name != null) {
                     builder.append(name);
                     builder.append('=');
                  }

                  if (value != null && value.getClass().isArray()) {
                     // Wrapping the value lets deepToString handle both primitive and object
                     // arrays, and the outer brackets are then cut off. int[]{1, 2} gives "[[1,
                     // 2]]", which becomes "[1, 2]".
                     String arrayText = Arrays.deepToString(new Object[]{value});
                     builder.append(arrayText, 1, arrayText.length() - 1);
                  } else {
                     builder.append(value);
                  }

                  separator = ", ";
               }
            }

            return builder.append('}').toString();
         }
         default:
            return super.toString();
      }
   }
}
