/*
 * Gathers static helpers in the companion of an abstract class whose subclasses must supply two
 * typeface callbacks. The permission and location dialogs each get a context and a fragment
 * manager from a LifecycleOwner, then pass localized text and a request code to
 * AlertDialogFragment; when either lookup gives null they show nothing. The stream, bitmap, SAX
 * attribute, charset and DOS time helpers are standalone conversions, each with its own input
 * checks. The database helpers build raw SQL over the Z-prefixed tables through DatabaseHelper2.
 * Apart from the constants, no helper keeps state between calls.
 */
package helpers

import app.account.UserPreferences
import airlines.AirlineCompany
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.widget.EdgeEffect
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.TravelHelpers
import com.bumptech.glide.integration.okhttp3.OkHttpGlideModule
import com.ceag.app.R
import com.velbevik.dao.model.container.travel.TravelItemType
import app.database.DatabaseAccessor
import app.database.DatabaseHelper2
import app.database.GuideDataStore
import app.database.PoiQueryColumns
import app.dialogs.AlertDialogFragment
import androidx.exifinterface.media.ExifInterface
import app.guide.util.GuideDataUtils
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.InvocationTargetException
import java.nio.ByteOrder
import java.nio.CharBuffer
import java.nio.MappedByteBuffer
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import pk.AppUtils as MessageHelper
import org.xml.sax.SAXException
import androidx.media3.common.Player
import binding.RunningState
import app.util.UserSession
import app.util.AppUtils as Utils

abstract class AppUtils {

    /**
     * None of these functions reads or writes the companion's state except the fixed request codes
     * and the table name, so calls may come in any order.
     */
    companion object {
        // Constants for common permission dialog request codes
        private const val ALARMS_PERMISSION_REQUEST = 4450000
        /**
         * Fixed code passed to the dialog by showCameraPermissionDialog; the result handler tells
         * dialogs apart by this value, so each constant must stay distinct from the others.
         */
        private const val CAMERA_PERMISSION_REQUEST = 4510000
        /**
         * Fixed code used only by showCameraSettingsDialog, which keeps its button result apart
         * from the plain camera permission dialog.
         */
        private const val CAMERA_SETTINGS_REQUEST = 4500000

        /**
         * Table name shared by clearTransportAirlines and insertAirlineCompany, so both work on
         * the same rows.
         */
        private const val ZAIRLINECOMPANY = "ZAIRLINECOMPANY"

        @JvmStatic
        fun showLocationPermissionDialog(
            requestCode: Int,
            showDontAskAgain: Boolean,
            fragment: LifecycleOwner
        ) {
            // A null context or fragment manager ends the call silently, so a LifecycleOwner that
            // is not attached just gets no dialog.
            val context = GuideDataUtils.getContextOf(fragment) ?: return
            val fragmentManager = GuideDataUtils.getFragmentManagerOf(fragment) ?: return

            // The third label is null when showDontAskAgain is false, so AlertDialogFragment gets
            // only Cancel and OK; the message fills in the app name and the system's background
            // permission label.
            AlertDialogFragment.showSimpleButtons(
                requestCode,
                context.getString(R.string.Access_Required),
                context.getString(R.string.Cancel),
                if (showDontAskAgain) context.getString(R.string.Don_t_ask_again) else null,
                context.getString(R.string.OK),
                context.getString(
                    R.string.To_activate_location_based_push_notifications__please_go_to_your_location_permissions_for_STRING_and_select__STRING___,
                    context.getString(R.string.app_icon_name),
                    getBackgroundPermissionLabel(context)
                ),
                fragmentManager
            )
        }

        @JvmStatic
        fun showLocationSettingsDialog(
            requestCode: Int,
            showDontAskAgain: Boolean,
            fragment: LifecycleOwner
        ) {
            // Same silent return as the other dialogs when the owner yields no context or no
            // fragment manager.
            val context = GuideDataUtils.getContextOf(fragment) ?: return
            val fragmentManager = GuideDataUtils.getFragmentManagerOf(fragment) ?: return

            // The positive button reads Settings instead of OK. The message is two strings joined
            // by a blank line: the request to enable location, then what location is used for.
            AlertDialogFragment.showSimpleButtons(
                requestCode,
                context.getString(R.string.Access_Required),
                context.getString(R.string.Cancel),
                if (showDontAskAgain) context.getString(R.string.Don_t_ask_again) else null,
                context.getString(R.string.Settings),
                context.getString(
                    R.string.Please_turn_on__Location__under_permissions_for_STRING_app__,
                    context.getString(R.string.app_icon_name)
                ) + "\n\n" + context.getString(
                    R.string.Your_location_will_be_used_to_display_your_position_on_the_map__provide_offline_directions_and_find_places_around_you__
                ),
                fragmentManager
            )
        }

        @JvmStatic
        fun showBackgroundLocationDialog(
            requestCode: Int,
            showNote: Boolean,
            fragment: LifecycleOwner
        ) {
            // Only the context is needed to build the text, so the fragment manager is looked up
            // later, just before showing.
            val context = GuideDataUtils.getContextOf(fragment) ?: return

            val baseMessage = context.getString(
                R.string._STRING__collects_location_data_in_the_background_to_display_the_real_time_risk_alerts_and_personalized_assistance_notification_features__even_when_the_app_is_closed_and_not_in_use__,
                context.getString(R.string.app_icon_name)
            )
            // With showNote true, a second paragraph pointing to Settings is added after a blank
            // line; otherwise the base text is shown alone.
            val finalMessage = if (showNote) {
                baseMessage + "\n\n" + context.getString(
                    R.string.You_may_change_this_option_later_on_by_going_to__Settings___
                )
            } else {
                baseMessage
            }

            val title = context.getString(R.string.Your_Location_in_Background)
            val negativeButton = context.getString(R.string.Later)
            // The positive label depends on Utils.hasPermission: OK when it returns true, Next
            // otherwise, which suggests a further step follows.
            val positiveButton = context.getString(
                if (Utils.hasPermission(context)) R.string.OK else R.string.Next
            )

            // The context is fetched a second time; if it or the fragment manager is null now, the
            // strings built above are simply dropped and nothing is shown.
            val contextIfExists = GuideDataUtils.getContextOf(fragment)
            if (contextIfExists != null) {
                val fragmentManager = GuideDataUtils.getFragmentManagerOf(fragment)
                if (fragmentManager != null) {
                    // The null after the message fills the same slot as in the other
                    // showWithNegative calls in this file.
                    AlertDialogFragment.showWithNegative(
                        requestCode,
                        title,
                        negativeButton,
                        positiveButton,
                        finalMessage,
                        null,
                        fragmentManager
                    )
                }
            }
        }

        @JvmStatic
        fun showLocationDisabledDialog(
            requestCode: Int,
            fragment: LifecycleOwner
        ) {
            val context = GuideDataUtils.getContextOf(fragment) ?: return
            val fragmentManager = GuideDataUtils.getFragmentManagerOf(fragment) ?: return

            // Settings serves both as the title and as the positive label; the message names the
            // background permission option to turn off, from getBackgroundPermissionLabel.
            AlertDialogFragment.showWithNegative(
                requestCode,
                context.getString(R.string.Settings),
                context.getString(R.string.Cancel),
                context.getString(R.string.Settings),
                context.getString(
                    R.string.Turn_off_this_feature_by_going_to_the_location_permission_for_STRING_and_disabling__STRING_,
                    context.getString(R.string.app_icon_name),
                    getBackgroundPermissionLabel(context)
                ),
                null,
                fragmentManager
            )
        }

        @JvmStatic
        fun getBackgroundPermissionLabel(context: Context): CharSequence {
            // From API level R on, the label comes from
            // PackageManager.backgroundPermissionOptionLabel, so it matches the wording of the
            // system settings screen; older releases fall back to the app's own string.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                context.packageManager.backgroundPermissionOptionLabel
            } else {
                context.getString(R.string.Allow_all_the_time)
            }
        }

        @JvmStatic
        fun showCameraSettingsDialog(fragment: LifecycleOwner) {
            val context = GuideDataUtils.getContextOf(fragment) ?: return
            val fragmentManager = GuideDataUtils.getFragmentManagerOf(fragment) ?: return

            // Uses the fixed CAMERA_SETTINGS_REQUEST rather than a caller's code, so every caller
            // gets the same code back in its result handler.
            AlertDialogFragment.showWithNegative(
                CAMERA_SETTINGS_REQUEST,
                context.getString(R.string.Access_Required),
                context.getString(R.string.Cancel),
                context.getString(R.string.Settings),
                context.getString(
                    R.string.Please_turn_on__Camera__under_permissions_for_STRING_app__,
                    context.getString(R.string.app_icon_name)
                ) + "\n\n" + context.getString(
                    R.string.Access_to_the_camera_will_be_used_so_that_you_can_take_pictures_and_for_the_augmented_reality_feature
                ),
                null,
                fragmentManager
            )
        }

        @JvmStatic
        fun showAlarmsPermissionDialog(fragment: LifecycleOwner) {
            val context = GuideDataUtils.getContextOf(fragment) ?: return
            val fragmentManager = GuideDataUtils.getFragmentManagerOf(fragment) ?: return

            // No "don't ask again" option here: the third label is always null, so only Cancel and
            // Settings appear.
            AlertDialogFragment.showSimpleButtons(
                ALARMS_PERMISSION_REQUEST,
                context.getString(R.string.Alarms___Reminders),
                context.getString(R.string.Cancel),
                null,
                context.getString(R.string.Settings),
                context.getString(
                    R.string.This_feature_can_be_turned_on_off_in_your_device_by_going_to_tow_points__Settings___Apps___Special_app_access___Alarms___Reminders___STRING____Allow_setting_alarms_and_reminders_,
                    context.getString(R.string.app_icon_name)
                ),
                fragmentManager
            )
        }

        @JvmStatic
        fun showCameraPermissionDialog(fragment: LifecycleOwner) {
            val context = GuideDataUtils.getContextOf(fragment) ?: return
            val fragmentManager = GuideDataUtils.getFragmentManagerOf(fragment) ?: return

            // Unlike the settings variant, the message has only the explanation of camera use and
            // the positive button reads OK.
            AlertDialogFragment.showWithNegative(
                CAMERA_PERMISSION_REQUEST,
                context.getString(R.string.Access_Required),
                context.getString(R.string.Cancel),
                context.getString(R.string.OK),
                context.getString(
                    R.string.Access_to_the_camera_will_be_used_so_that_you_can_take_pictures_and_for_the_augmented_reality_feature
                ),
                null,
                fragmentManager
            )
        }

        @JvmStatic
        fun showDestinationNotReachedDialog(fragment: LifecycleOwner) {
            // Needs no fragment manager; the message goes to MessageHelper.showCancelMessage
            // together with the owner itself.
            val context = GuideDataUtils.getContextOf(fragment) ?: return

            MessageHelper.showCancelMessage(
                context.getString(
                    R.string.It_appears_that_you_have_not_arrived_at_your_destination_yet___This_feature_will_be_enabled_once_you_reach_your_destination__
                ),
                fragment
            )
        }

        @JvmStatic
        fun resolvePhotoPicker(context: Context): ResolveInfo? {
            // The resolve flags together limit the match to a system app that is also a default
            // handler, so the result is null when no such picker is installed.
            val intent = Intent("com.google.android.gms.provider.action.PICK_IMAGES")
            return context.packageManager.resolveActivity(
                intent,
                PackageManager.MATCH_DEFAULT_ONLY or PackageManager.MATCH_SYSTEM_ONLY
            )
        }

        @JvmStatic
        fun resolveAndroidxPhotoPicker(context: Context): ResolveInfo? {
            // Same lookup as resolvePhotoPicker but for the androidx action string; callers can
            // try both and use whichever resolves.
            val intent = Intent("androidx.activity.result.contract.action.PICK_IMAGES")
            return context.packageManager.resolveActivity(
                intent,
                PackageManager.MATCH_DEFAULT_ONLY or PackageManager.MATCH_SYSTEM_ONLY
            )
        }

        @JvmStatic
        fun hasPositiveValue(value: Int, context: Context): Boolean {
            // True only when both the session count and value are above zero; zero or negative in
            // either gives false.
            return UserSession.getCount(context) > 0 && value > 0
        }

        // Clamps the value to 0..255 without branching
        @JvmStatic
        fun clampColor(value: Int): Int {
            // value shr 31 is all ones for negatives, so its inverse zeroes any negative value and
            // keeps others; subtracting 255 leaves a negative number exactly when the value was
            // below 255. Example: -10 gives 0, then -255.
            val clamped = (value and (value shr 31).inv()) - 255
            // The sign mask keeps clamped only while it is negative, and adding 255 back restores
            // it. Example: 300 gives 45, masked to 0, result 255; 100 gives -155, kept, result
            // 100; -10 gives -255, kept, result 0.
            return (clamped and (clamped shr 31)) + 255
        }

        @JvmStatic
        @Throws(SAXException::class)
        fun requireAttribute(localName: String, attrName: String, value: Any?) {
            // Only null counts as missing; an empty string passes.
            if (value == null) {
                throw SAXException("missing attribute '$attrName' for element: $localName")
            }
        }

        @JvmStatic
        fun unknownAttributeException(attrCount: Int, localName: String, attrName: String, value: String): SAXException {
            // Returned rather than thrown, so the caller writes throw itself and decides where the
            // parse stops.
            return SAXException("unknown attribute ($attrCount) in element '$localName': $attrName=$value")
        }

        @JvmStatic
        @Throws(SAXException::class)
        fun parseFloatAttribute(attrName: String, floatValue: String): Float {
            // toFloat throws NumberFormatException, not SAXException, for text that is not a
            // number, so callers catching SAXException alone will not see that case.
            val value = floatValue.toFloat()
            validateNonNegative(attrName, value)
            return value
        }

        @JvmStatic
        @Throws(SAXException::class)
        fun validateNonNegative(attrName: String, value: Float) {
            // Zero is allowed. NaN also passes, because every comparison with NaN is false.
            if (value < 0.0f) {
                throw SAXException("Attribute '$attrName' must not be negative: $value")
            }
        }

        @JvmStatic
        fun validateZoomLevels(minimumZoomLevel: Float, mediumZoomLevel: Float, maximumZoomLevel: Float) {
            // Requires strict order minimum < medium < maximum and checks the lower pair first.
            // Example: 1, 1, 3 fails on minimum versus medium; 1, 2, 2 fails on medium versus
            // maximum.
            if (minimumZoomLevel >= mediumZoomLevel) {
                throw IllegalArgumentException(
                    "Minimum zoom has to be less than Medium zoom. " +
                            "Call setMinimumZoom() with a more appropriate value"
                )
            } else if (mediumZoomLevel >= maximumZoomLevel) {
                throw IllegalArgumentException(
                    "Medium zoom has to be less than Maximum zoom. " +
                            "Call setMaximumZoom() with a more appropriate value"
                )
            }
        }

        @JvmStatic
        fun createGlideModule(className: String): OkHttpGlideModule {
            val clazz: Class<*>
            try {
                // A class name that cannot be found becomes an IllegalArgumentException, with the
                // lookup error kept as its cause.
                clazz = Class.forName(className)
            } catch (e: ClassNotFoundException) {
                throw IllegalArgumentException("Unable to find GlideModule implementation", e)
            }

            var module: Any? = null
            try {
                // Needs a public no-argument constructor. All four reflective failures go through
                // throwInstantiationError, whose Nothing return type tells the compiler that
                // module is assigned whenever execution continues.
                module = clazz.getDeclaredConstructor().newInstance()
            } catch (e: InstantiationException) {
                throwInstantiationError(clazz, e)
            } catch (e: IllegalAccessException) {
                throwInstantiationError(clazz, e)
            } catch (e: NoSuchMethodException) {
                throwInstantiationError(clazz, e)
            } catch (e: InvocationTargetException) {
                throwInstantiationError(clazz, e)
            }
            // A class that loads and instantiates but is not an OkHttpGlideModule fails here; the
            // smart cast after this check lets module be returned as that type.
            if (module !is OkHttpGlideModule) {
                throw RuntimeException("Expected instanceof GlideModule, but found: $module")
            }
            return module
        }

        @JvmStatic
        fun throwInstantiationError(clazz: Class<*>, e: ReflectiveOperationException): Nothing {
            throw RuntimeException("Unable to instantiate GlideModule implementation for $clazz", e)
        }

        @JvmStatic
        fun stopIfMediaType6(player: Player?) {
            // Does nothing for a null player, a paused player or one with no current item; it
            // stops playback only when the current item's mediaType equals 6.
            if (player != null && player.isPlaying()) {
                val mediaItem = player.getCurrentMediaItem()
                if (mediaItem != null) {
                    val mediaType = mediaItem.mediaMetadata.mediaType
                    if (mediaType != null && mediaType == 6) {
                        player.stop()
                    }
                }
            }
        }

        @JvmStatic
        fun checkProvidesNotNull(value: Any?) {
            // Always throws NullPointerException for null and returns normally otherwise.
            if (value == null) {
                throw NullPointerException(
                    "Cannot return null from a non-@Nullable @Provides method"
                )
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readFully(stream: InputStream, buffer: ByteArray): Int {
            // The first read may fill only part of the buffer. An empty buffer reads 0 bytes,
            // which equals its size, so it returns 0 at once.
            var totalLength = stream.read(buffer)

            // End of stream on the first read is an error, never a short result.
            if (totalLength == -1) {
                throw IOException("Unexpected EOF reached when trying to read stream")
            } else if (totalLength != buffer.size) {
                when {
                    totalLength < 0 -> {
                        throw IOException("Invalid readLength")
                    }
                    // A zero-length read on a non-empty buffer keeps the total at 0 and falls
                    // through to the final size check, which throws.
                    totalLength == 0 -> {
                        totalLength = 0
                    }
                    else -> {
                        // Retries fill the rest from offset totalLength. Example: buffer 10, first
                        // read 4, so length 6; a second read of 6 makes the total 10 and the loop
                        // ends.
                        var length = buffer.size - totalLength
                        // nTries starts at 1 and the loop needs it below MAX_TRIES, so at most 14
                        // more reads are tried; zero-byte reads use up tries without progress.
                        val MAX_TRIES = 15
                        var nTries = 1
                        var moreRead = 0

                        while (totalLength < buffer.size && moreRead != -1 && nTries < MAX_TRIES) {
                            moreRead = stream.read(buffer, totalLength, length)
                            if (moreRead > 0) {
                                totalLength += moreRead
                                length -= moreRead
                            }
                            nTries++
                        }
                    }
                }
                // Any outcome short of a full buffer, including end of stream during the retries,
                // ends in this IOException, so a normal return always means the whole buffer was
                // filled.
                if (totalLength != buffer.size) throw IOException("Cannot read fully into byte buffer")
            }
            return totalLength
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readFromStream(input: InputStream, buffer: ByteArray, offset: Int, length: Int): Int {
            if (offset < 0) throw IllegalArgumentException("Negative offset")
            if (length < 0) throw IllegalArgumentException("Negative length")
            // Zero length returns before the buffer bound is checked, so even an offset past the
            // end is accepted then.
            if (length == 0) return 0
            if (offset + length > buffer.size) throw IllegalArgumentException("Length greater than buffer size")

            var read = 0
            // Keeps reading into offset + read until length bytes arrive.
            while (read != length) {
                val n = input.read(buffer, offset + read, length - read)
                if (n == -1) {
                    // End of stream before any byte gives -1, the InputStream convention; after
                    // some bytes it returns the partial count, so callers must compare the result
                    // with length.
                    return if (read == 0) -1 else read
                }
                read += n
            }
            return read
        }

        @JvmStatic
        @Throws(IOException::class)
        fun decodeSampledBitmap(length: Int, maxSize: Int, data: ByteArray): Bitmap {
            var options: BitmapFactory.Options? = null
            // maxSize -1 turns sampling off and decodes at full size with null options.
            if (maxSize != -1) {
                options = BitmapFactory.Options()
                // The bounds-only pass fills outWidth and outHeight without allocating pixels, so
                // the sample size can be chosen first.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeByteArray(data, 0, length, options)
                val max = Math.max(options.outWidth, options.outHeight)
                options.inJustDecodeBounds = false
                options.inSampleSize = 1
                var value = max
                // Halves the longer side until it fits, doubling inSampleSize each time. Example:
                // 4000 px and maxSize 1000 gives 2000 then 1000, so inSampleSize 4; 1000 is not
                // above maxSize, so the loop stops.
                while (value > maxSize) {
                    options.inSampleSize *= 2
                    value /= 2
                }
            }
            var bitmap = BitmapFactory.decodeByteArray(data, 0, length, options)
            options?.let { it.inSampleSize = 1 }

            // BitmapFactory returns null for data it cannot decode, which becomes an
            // IllegalStateException.
            if (bitmap == null) throw IllegalStateException("Could not decode image data")

            // The EXIF data is read again from the full byte array, not just the first length
            // bytes; a missing orientation tag counts as 1, which gives angle 0.
            val metadata = ByteArrayInputStream(data).use { stream -> ExifInterface(stream) }
            // Orientation codes map only to a rotation angle, with 3 and 4 giving 180, 6 and 7
            // giving 90, 5 and 8 giving 270; the mirror part of 2, 4, 5 and 7 is not applied.
            val angle = when (metadata.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)) {
                3, 4 -> 180
                5, 8 -> 270
                6, 7 -> 90
                else -> 0
            }
            if (angle != 0) {
                val matrix = Matrix()
                matrix.postRotate(angle.toFloat())
                // Creates a new rotated bitmap. The filter flag false means no bilinear filtering,
                // and the width and height swap for 90 and 270.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
            }
            return bitmap
        }

        @JvmStatic
        fun queryTripList(db: DatabaseHelper2): Cursor? {
            // Selects active template trips of the selected guide, newest update first. The name
            // falls back from ZTRIPINFO to ztrip.zname through coalesce. Two correlated subqueries
            // take a picture file name and picture id from the first visit that is not
            // accommodation, ordered by day number, period position and order in period.
            val s0 = StringBuilder(" SELECT ZTRIP.z_pk AS _id, coalesce (ZTRIPINFO.ZNAME,ztrip.zname) as ZTRIPINFO_ZNAME,ZTRIP.ZDURATION as ZTRIP_ZDURATION,ZTRIPINFO.ZTHEME as ZTRIPINFO_ZTHEME,ZTRIPINFO.ZDESC as ZTRIPINFO_ZDESC,ztrip.z_pk,(SELECT ")
            // The builder s0 is the last argument and the next appends continue the same SQL, so
            // the column text this call produces must land in s0 before them.
            com.google.android.gms.maps.model.SharedHelpers.appendTranslatedColumn(
                "zpicture.zimagefilename",
                " (select PICTURESUGGESTED.zimagefilename from zpicture PICTURESUGGESTED  where   ZPOI.ZIDMTRIP>0 and  ZPOI.ZIDMTRIP=PICTURESUGGESTED.ZPOI  order by  PICTURESUGGESTED.zposition asc, PICTURESUGGESTED.zdate asc limit 1  ) ",
                " AS ZA_ZPICTURE FROM zvisit  LEFT JOIN ZPOI ON ZVISIT.ztrip = ztrip.z_pk  AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN = 0 AND ZPOI.zidmtrip=ZVISIT.ZPOI  LEFT JOIN zperiodtype ON zvisit.zperiodtype=zperiodtype.zidmtrip LEFT JOIN ZPERIODTYPECONFITEM ON ZPERIODTYPECONFITEM.ZPERIODTYPE=ZPERIODTYPE.zidmtrip left join zpicture   on ZPOI.zpicture=zpicture.zidmtrip  WHERE  zguide.ZPERIODTYPECONF=ZPERIODTYPECONFITEM.ZPERIODTYPECONF AND zperiodtype.ZISACCOMMODATION  = 0  AND ZVISIT.ztrip=ztrip.z_pk AND ifnull(ZA_ZPICTURE, '')!='' order by zvisit.ZDAYNUMBER  asc,ZPERIODTYPECONFITEM.zposition asc,zvisit.ZORDERINPERIOD asc  LIMIT 1) AS DEFAULTPICTURE,(SELECT zpicture.zidmtrip FROM zvisit LEFT JOIN ZPOI ON ZVISIT.ztrip = ztrip.z_pk  AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN = 0 AND ZPOI.zidmtrip=ZVISIT.ZPOI  LEFT JOIN zperiodtype ON zvisit.zperiodtype=zperiodtype.zidmtrip LEFT JOIN ZPERIODTYPECONFITEM ON ZPERIODTYPECONFITEM.ZPERIODTYPE=ZPERIODTYPE.zidmtrip left join zpicture   on ZPOI.zpicture=zpicture.zidmtrip  WHERE zperiodtype.ZISACCOMMODATION  = 0  AND ZVISIT.ztrip=ztrip.z_pk AND ifnull( ",
                s0
            )
            s0.append(
                PoiQueryColumns.coalesceName(
                    "zpicture.zimagefilename",
                    " (select PICTURESUGGESTED.zimagefilename from zpicture PICTURESUGGESTED  where ZPOI.ZIDMTRIP>0 and ZPOI.ZIDMTRIP=PICTURESUGGESTED.ZPOI  order by  PICTURESUGGESTED.zposition asc, PICTURESUGGESTED.zdate asc  limit 1  ) "
                )
            )
            // Closes the second subquery, ordering null day numbers as -1 so they come first. The
            // zguide join on zisselected=1 is what the city join and WHERE clause refer to.
            s0.append(" ,'') != '' order by ifnull(zvisit.ZDAYNUMBER,-1) asc ,ZPERIODTYPECONFITEM.zposition asc ,zvisit.ZORDERINPERIOD asc  LIMIT 1) AS DEFAULTIDMTRIP  , ztrip.zidshare as ztrip_zidshare  FROM ZTRIP left join zguide ON zguide.zisselected=1 ")
            s0.append(DatabaseAccessor.joinCityForGuide())
            s0.append(" LEFT JOIN ZTRIPINFO ON ZTRIPINFO.ZTRIPIDSHARE=ztrip.zidshare AND ZTRIPINFO.ZLANGUAGE='")
            // The language code is written straight into a quoted SQL literal rather than bound as
            // an argument, so ZTRIPINFO rows match only for that exact code.
            s0.append(UserPreferences.getLanguageCode(db.context))
            s0.append("' WHERE  ztrip.zguide=zguide.zidmtrip AND ZTRIP.zistemplate=1 AND ZTRIP.zisactive=1 order by ZTRIP.ZUPDATEDAT desc")
            // The statement has no ? placeholders, so no arguments are passed. The cursor is
            // returned open, and the caller must close it.
            return db.rawQuery(s0.toString(), null)
        }

        @JvmStatic
        fun clearTransportAirlines(transportId: Int, databaseHelper: DatabaseHelper2) {
            val sb = StringBuilder()
            // Deletes airline rows whose ZTRANSPORTID is one of the trip item ids linked to the
            // given voyage through ZTI_RELATION rows of the transport item type.
            sb.append("ZTRANSPORTID in ( ")
            sb.append(" select ZTI_RELATION.ZTRIPITEMID from ZTI_RELATION ")
            sb.append(" where ZTI_RELATION.ZTRIPTYPEID=" + TravelItemType.TRANSPORT.getId())
            // The single bound argument is compared with zvoyageid, so the value passed as
            // transportId acts as a voyage id here.
            sb.append(" and ZTI_RELATION.zvoyageid= ? ) ")
            val whereClause = sb.toString()
            databaseHelper.delete(
                ZAIRLINECOMPANY,
                whereClause,
                arrayOf(transportId.toString())
            )
        }

        @JvmStatic
        fun importAirlinesFromAssets(task: RunningState, dataStore: GuideDataStore, context: Context) {
            try {
                // The asset stream is closed by use on every path.
                context.assets.open("airlines_flightstat.json").use { stream ->
                    val rawJSONString = Utils.readStream(stream)
                    // A blank file returns before the delete, so existing rows in
                    // ZAIRLINECOMPANIES are kept in that case.
                    if (Utils.isBlank(rawJSONString)) return
                    // Clears the whole table before parsing, so a parse failure after this point
                    // leaves it empty or partly filled.
                    DatabaseHelper2.getInstance(context).execSql("delete from ZAIRLINECOMPANIES ")
                    // Reads the top-level JSON array item by item
                    val tokener = org.json.JSONTokener(rawJSONString)
                    val items = ArrayList<Any>()
                    // Follows the same token steps as the org.json array parser. Example: "[a,,b]"
                    // yields a, NULL, b, because a comma where a value should be adds
                    // JSONObject.NULL; "[a,]" stops at the bracket after the comma; "[]" yields no
                    // items.
                    if (tokener.nextClean() != '[') {
                        throw tokener.syntaxError("A JSONArray text must start with '['")
                    }
                    val first = tokener.nextClean()
                    // JSONTokener returns the zero character at end of input, so each of these
                    // checks catches text that ends too soon.
                    if (first == '\u0000') {
                        throw tokener.syntaxError("Expected a ',' or ']'")
                    }
                    if (first != ']') {
                        tokener.back()
                        while (true) {
                            if (tokener.nextClean() == ',') {
                                tokener.back()
                                items.add(org.json.JSONObject.NULL)
                            } else {
                                tokener.back()
                                items.add(tokener.nextValue())
                            }
                            val separator = tokener.nextClean()
                            if (separator == '\u0000') {
                                throw tokener.syntaxError("Expected a ',' or ']'")
                            }
                            if (separator != ',') {
                                if (separator != ']') {
                                    throw tokener.syntaxError("Expected a ',' or ']'")
                                }
                                break
                            }
                            val next = tokener.nextClean()
                            if (next == '\u0000') {
                                throw tokener.syntaxError("Expected a ',' or ']'")
                            }
                            if (next == ']') {
                                break
                            }
                            tokener.back()
                        }
                    }
                    if (items.size != 0) {
                        var i = 0
                        // Each item is saved one at a time while the task still reports running.
                        // Stopping midway leaves the saved items in place and skips finishBatch.
                        while (i < items.size && task.isRunning()) {
                            var jsonObject = ""
                            val item: Any? = if (i >= 0 && i < items.size) items[i] else null
                            // A NULL element is passed to parseAndSave as an empty string, not
                            // skipped.
                            if (org.json.JSONObject.NULL != item) {
                                jsonObject = item.toString()
                            }
                            dataStore.parseAndSave(AirlineCompany::class.java, jsonObject)
                            i++
                        }
                        if (task.isRunning()) {
                            // Runs only after the loop completed with the task still running.
                            dataStore.finishBatch()
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }

        @JvmStatic
        fun insertAirlineCompany(transportId: Int, url: String, language: String?, databaseHelper: DatabaseHelper2) {
            // A blank URL inserts nothing.
            if (Utils.isBlank(url)) {
                return
            }
            val cv = ContentValues()
            cv.put("ZTRANSPORTID", transportId)
            // A null language is stored through Utils.nullToDefault with "en" as the default.
            cv.put("zlanguage", Utils.nullToDefault(language, "en"))
            cv.put("ZURL", url)
            databaseHelper.insert(
                ZAIRLINECOMPANY,
                cv
            )
        }

        @JvmStatic
        fun parseCharset(headers: Map<String, String>?): String {
            val value = "utf-8"
            if (headers == null) return value
            // The header key is looked up exactly as "Content-Type", with that case; any other
            // spelling yields the utf-8 default.
            val contentType = headers["Content-Type"]
            if (contentType != null) {
                val params = contentType.split(";")
                // Index 0 is the media type, so only the parameters after it are searched.
                for (i in 1 until params.size) {
                    // Example: " charset=ISO-8859-1" trims and splits into charset and ISO-8859-1,
                    // which is returned. "charset=" loses its empty last part and has size 1, so
                    // it is skipped; the name match is case sensitive.
                    val pair = params[i].trim { it <= ' ' }.split("=").dropLastWhile { it.isEmpty() }
                    if (pair.size == 2 && pair[0] == "charset") {
                        return pair[1]
                    }
                }
            }
            return value
        }

        // Converts a packed MS-DOS date/time (with extra milliseconds in the upper 32 bits) to epoch millis
        @JvmStatic
        fun dosToJavaTime(dosTime: Long): Long {
            val cal = Calendar.getInstance()
            // Fields unpacked: year in bits 25 to 31 offset from 1980, month in bits 21 to 24 made
            // zero-based for Calendar, day in 16 to 20, hour in 11 to 15, minute in 5 to 10, and
            // seconds as bits 0 to 4 doubled. Example: low bits 29 give 58 seconds.
            cal.set(
                (((dosTime shr 25) and 0x7fL) + 1980L).toInt(),
                (((dosTime shr 21) and 0xfL) - 1L).toInt(),
                ((dosTime shr 16) and 0x1fL).toInt(),
                ((dosTime shr 11) and 0x1fL).toInt(),
                ((dosTime shr 5) and 0x3fL).toInt(),
                ((dosTime shl 1) and 0x3eL).toInt()
            )
            // Calendar.getInstance keeps the current milliseconds, so they are cleared here. The
            // fields are read in the device's default time zone.
            cal.set(Calendar.MILLISECOND, 0)
            // The upper 32 bits are added as extra milliseconds on top of the two-second DOS
            // resolution.
            return cal.time.time + (dosTime shr 32)
        }

        @JvmStatic
        fun queryTourSubjects(
            tourZidMTrip: Int,
            sortOrder: String,
            filterString: String,
            db: DatabaseHelper2
        ): Cursor? {
            // The language code selects both the city area and the POI translation joins.
            val locationLanguage = UserPreferences.getLanguageCode(db.context)

            val table = "zsubject"
            // The joins reach POIs through the selected guide's city, plus their price category,
            // picture, category, related POIs and model tags; the WHERE clause below relies on
            // every alias named here.
            val loadableJoin = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf" +
                    DatabaseAccessor.joinCityForGuide() +
                    " left join zpoi on zpoi.zcity=city.zidmtrip " +
                    DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", locationLanguage) +
                    DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", locationLanguage) +
                    " LEFT JOIN zpoipricecategory ON zpoipricecategory.zpoi=zpoi.zidmtrip  left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip  left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY  LEFT JOIN ZPOIRELATION ON ZPOIRELATION.zfrompoi=ZPOI.zidmtrip  LEFT JOIN ZPOI TOPOIRELATION ON TOPOIRELATION.zidmtrip=ZPOIRELATION.ztopoi  LEFT JOIN zmodeltag ON zmodeltag.ZMODELIDSHARE=zpoi.zidshare AND zmodeltag.zmodelid=zpoi.zidmtrip  AND zmodeltag.zmodeltype='poi'"

            // A blank filter adds no condition; otherwise the search condition is joined with AND.
            val append = if (Utils.isBlank(filterString)) "" else " AND " + DatabaseAccessor.searchPoiNameCondition(filterString)
            // Keeps active, visible tour POIs of the selected guide that relate to an active,
            // visible POI of the given tour subject in the same city; tourZidMTrip is an Int
            // written straight into the SQL.
            val whereClause = StringBuilder(" zguide.zisselected=1 AND zsubject.zisactive=1 AND zsubject.ztype='tour' AND ZPOI.zsubject=zsubject.zidmtrip  AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0  AND (TOPOIRELATION.zcity=city.zidmtrip AND TOPOIRELATION.zsubject=")
                .append(tourZidMTrip)
                .append(" AND TOPOIRELATION.ZISACTIVE=1 AND TOPOIRELATION.ZHIDDEN = 0 )  AND zmodeltag.ztag= ( SELECT CASE WHEN zancillary.zidmtrip=4 THEN '69' WHEN zancillary.zidmtrip=55 THEN 352 ELSE -1 END FROM zancillary WHERE  (zancillary.zidmtrip=4 OR zancillary.zidmtrip=55 ) AND zancillary.zisactive=1 LIMIT 1 )  ")
                .append(append)
                .toString()
            // The ORDER BY clause from orderByForSort is appended directly after the WHERE text,
            // using the localized Others string as the label it needs.
            val sqlQuery = whereClause + PoiQueryColumns.orderByForSort(sortOrder, db.context.getString(R.string.Others), false)

            // Passes an empty argument array, since every value is already inside the SQL text.
            return db.select(table, loadableJoin, PoiQueryColumns.poiPriceCategoryColumns, sqlQuery, arrayOf<String>(), null)
        }

    }

    /**
     * Subclasses must implement this; the reason code is passed through as given.
     */
    abstract fun onTypefaceFailed(reason: Int)

    /**
     * Subclasses must implement this. loadedSynchronously reports whether the typeface was ready
     * during the request itself rather than delivered later.
     */
    abstract fun onTypefaceLoaded(typeface: Typeface, loadedSynchronously: Boolean)
}
