/*
 * Gathers static helpers that the trip screens and sync code call directly: a tagged binary
 * encoding for WorkManager Data entries, writers that turn trip JSON into SQLite rows through
 * DatabaseHelper2, raw SQL queries for places, languages and payment modes, builders for share,
 * route and navigation text, and the steps that open or share a downloaded document. Other helpers
 * cancel and enqueue WorkManager jobs and set up small parts of trip views. writeDataValue and
 * readDataValue must agree on tag numbers and on order: tag, then payload, then the key, which the
 * reader of a stream reads after readDataValue returns. prepareFileOpen fills a DownloadResult,
 * and openDownloadedFile then acts on that result. The class keeps no state of its own; every
 * helper works on the database, context, WorkManager or views it is given.
 */
package app.sync2

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.AbstractWindowedCursor
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Color
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.location.Location
import android.net.Uri
import android.os.Build
import android.util.Range
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.LifecycleOwner
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSourceInputStream
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.HttpDataSource
import androidx.media3.datasource.StatsDataSource
import androidx.media3.exoplayer.drm.MediaDrmCallbackException
import androidx.sqlite.db.SupportSQLiteProgram
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.work.Data
import androidx.work.WorkContinuation
import androidx.work.WorkManager
import androidx.work.impl.WorkDatabase
import app.account.UserPreferences
import app.api.DocumentApi
import app.database.DatabaseAccessor
import app.database.DatabaseHelper2
import app.database.PoiQueryColumns
import app.dialogs.PhotoPickerDialog
import app.dialogs.UserMessageFragment
import app.document.Document
import app.document2.DocumentDialog
import app.download.DownloadResult
import app.expense.ExpenseDao
import app.expense.ExpenseEndpoint
import app.guide.util.AppPaths
import app.guide.util.GuideDataUtils
import app.launcher.ActivityLauncher
import app.adapter.ItemListAdapter
import app.listeners.OnClickAction
import app.listeners.PoiAnalyticsTask
import app.listeners.PoiIntentTask
import app.listeners.PoiLoadTask
import app.media.ExecutorHub
import app.model.InfoType
import app.model.TurnType
import app.api.ApiResponse
import app.poi2.Poi
import app.poi2.TravelDocument
import app.poi2.VisitQueries
import app.poi3.PoiBaseFragment
import app.remote.CacheCleaner
import app.route.RouteSegment
import app.sql.SqlFormat
import html.HtmlEscaper
import adapters.TravelerListAdapter
import app.support2.AppUtils2
import app.support2.TripQueries
import app.ui.action.MapActionTask
import app.util.AppUtils
import app.util.PrivatePrefs
import app.cursor.CursorReader
import com.google.common.io.ByteStreams
import app.util4.DayUtils
import com.ceag.app.R
import com.google.android.flexbox.FlexboxLayout
import com.velbevik.dao.model.container.travel.TravelItemType
import com.velbevik.dao.model.container.travel.TravelRole
import com.velbevik.view.browse.list.favorite.workers.FavoriteLoadWorker
import com.velbevik.view.browse.list.favorite.workers.FavoriteSaveWorker
import com.velbevik.view.component.list.LinearLayoutListView
import com.velbevik.view.component.waiting.StaticDotProgressView
import com.velbevik.view.expense.workers.ExpenseWorker
import com.velbevik.view.poi.items.pager.PoiPagerFragment
import com.velbevik.workers.BaseWorker
import com.velbevik.workers.app.CancelDownloadWorker
import com.velbevik.workers.app.DeleteTravelDataWorker
import com.velbevik.workers.app.DownloadWorker
import com.velbevik.workers.app.LoadSuggestedItineraryWorker
import com.velbevik.workers.app.NotificationBindingWorker
import com.velbevik.workers.app.SaveItineraryWorker
import com.velbevik.workers.app.SyncGuideWorker
import com.velbevik.workers.app.SyncJournalPictureWorker
import com.velbevik.workers.app.SyncJournalWorker
import com.velbevik.workers.app.SyncUserReviewWorker
import com.velbevik.workers.travel.EventVisitWorker
import com.velbevik.workers.travel.FlightAlarmWorker
import com.velbevik.workers.travel.PeriodicTripSyncWorker
import com.velbevik.workers.travel.ScheduledNotificationWorker
import com.velbevik.workers.travel.TravelWorker
import com.velbevik.workers.travel.UserReviewWorker
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Arrays
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.Objects
import kotlin.math.min

/**
 * Subclasses implement these four callbacks; none of the companion helpers below calls them.
 */
abstract class TripUtils {
  abstract fun onSelectionChanged(selected: Boolean)
  abstract fun onLoadingChanged(loading: Boolean)
  abstract fun onReset()
  abstract fun onRefresh()

  companion object {
    // Writes one entry as a one-byte type tag, then the payload, then the key through writeUTF.
    // Tags 0–7 are scalars and 8–14 are boxed arrays. For example, Int 5 under key "n" writes byte
    // 3, four bytes for 5, then a two-byte length of 1 and "n", nine bytes in all.
    @Throws(IOException::class)
    @JvmStatic
    fun writeDataValue(
      output: DataOutputStream,
      key: String,
      value: Any?,
    ) {
      // Null writes only tag 0 and no payload, so readDataValue's case 0 reads nothing more before
      // the key.
      if (value == null) {
        output.writeByte(0)
      } else if (value is Boolean) {
        output.writeByte(1)
        output.writeBoolean(value)
      } else if (value is Byte) {
        output.writeByte(2)
        output.writeByte(value.toInt())
      } else if (value is Int) {
        output.writeByte(3)
        output.writeInt(value)
      } else if (value is Long) {
        output.writeByte(4)
        output.writeLong(value)
      } else if (value is Float) {
        output.writeByte(5)
        output.writeFloat(value)
      } else if (value is Double) {
        output.writeByte(6)
        output.writeDouble(value)
      } else if (value is String) {
        output.writeByte(7)
        output.writeUTF(value)
      } else if (value is Array<*>) {
        // Arrays are matched on their exact runtime class, such as Integer[] for Array<Int>. A
        // primitive IntArray is not an Array<*>, so it reaches the throw at the end, and an
        // Array<Any> holding Ints throws here.
        val arrayClass = value.javaClass
        val type =
          if (arrayClass == Array<Boolean>::class.java) {
            8
          } else if (arrayClass == Array<Byte>::class.java) {
            9
          } else if (arrayClass == Array<Int>::class.java) {
            10
          } else if (arrayClass == Array<Long>::class.java) {
            11
          } else if (arrayClass == Array<Float>::class.java) {
            12
          } else if (arrayClass == Array<Double>::class.java) {
            13
          } else if (arrayClass == Array<String>::class.java) {
            14
          } else {
            throw IllegalArgumentException("Unsupported value type " + value::class.qualifiedName)
          }
        val array = value
        output.writeByte(type)
        // The element count comes before the elements as a four-byte int, which is what
        // readDataValue reads first for tags 8–13 and 14.
        output.writeInt(array.size)
        for (element in array) {
          when (type) {
            // Null elements of boxed number or Boolean arrays are written as false, 0 or 0.0, so
            // they read back as those values and not as null.
            8 -> output.writeBoolean(element as? Boolean ?: false)
            9 -> output.writeByte((element as? Byte)?.toInt() ?: 0)
            10 -> output.writeInt(element as? Int ?: 0)
            11 -> output.writeLong(element as? Long ?: 0L)
            12 -> output.writeFloat(element as? Float ?: (0f))
            13 -> output.writeDouble(element as? Double ?: 0.0)
            // A null String element is written as this fixed marker string, and readDataValue
            // turns the marker back into null. A real element equal to the marker also reads back
            // as null.
            14 -> output.writeUTF(element as? String ?: "androidx.work.Data-95ed6082-b8e9-46e8-a73f-ff56f00f5d9d")
          }
        }
      } else {
        throw IllegalArgumentException("Unsupported value type " + value.javaClass.simpleName)
      }
      // The key is written last, after the payload, so a reader must read the tag, call
      // readDataValue, and only then read the key.
      output.writeUTF(key)
    }

    // Decodes only the payload for a tag the caller has already read, leaving the key in the
    // stream. Arrays come back as nullable boxed arrays such as Array<Int?>, never as primitive
    // arrays, and an unknown tag throws IllegalStateException.
    @Throws(IOException::class)
    @JvmStatic
    fun readDataValue(
      input: DataInputStream,
      type: Byte,
    ): Any? {
      var value: Any? = null
      when (type.toInt()) {
        0 -> value = null
        1 -> value = input.readBoolean()
        2 -> value = input.readByte()
        3 -> value = input.readInt()
        4 -> value = input.readLong()
        5 -> value = input.readFloat()
        6 -> value = input.readDouble()
        7 -> value = input.readUTF()
        8 -> {
          val size = input.readInt()
          // Each array case reads its size first and then exactly that many elements. An
          // IOException in the middle propagates, so a partly filled array is never returned.
          val booleans: Array<Boolean?> = arrayOfNulls(size)
          value = booleans
          var i = 0
          while (i < size) {
            booleans[i] = input.readBoolean()
            i++
          }
        }

        9 -> {
          val size = input.readInt()
          val bytes: Array<Byte?> = arrayOfNulls(size)
          value = bytes
          var i = 0
          while (i < size) {
            bytes[i] = input.readByte()
            i++
          }
        }

        10 -> {
          val size = input.readInt()
          val integers: Array<Int?> = arrayOfNulls(size)
          value = integers
          var i = 0
          while (i < size) {
            integers[i] = input.readInt()
            i++
          }
        }

        11 -> {
          val size = input.readInt()
          val longs: Array<Long?> = arrayOfNulls(size)
          value = longs
          var i = 0
          while (i < size) {
            longs[i] = input.readLong()
            i++
          }
        }

        12 -> {
          val size = input.readInt()
          val floats: Array<Float?> = arrayOfNulls(size)
          value = floats
          var i = 0
          while (i < size) {
            floats[i] = input.readFloat()
            i++
          }
        }

        13 -> {
          val size = input.readInt()
          val doubles: Array<Double?> = arrayOfNulls(size)
          value = doubles
          var i = 0
          while (i < size) {
            doubles[i] = input.readDouble()
            i++
          }
        }

        14 -> {
          val size = input.readInt()
          val strings: Array<String?> = arrayOfNulls(size)
          var i = 0
          while (i < size) {
            val string = input.readUTF()
            // Maps the marker string written for null elements back to null, so String arrays keep
            // their null entries.
            strings[i] = if ("androidx.work.Data-95ed6082-b8e9-46e8-a73f-ff56f00f5d9d" != string) string else null
            i++
          }
          value = strings
        }

        else -> throw IllegalStateException("Unsupported type $type")
      }
      return value
    }

    // Returns first when it is not null, otherwise second. firstNonNull(null, "b") gives "b", and
    // firstNonNull(null, null) throws NullPointerException.
    @JvmStatic
    fun firstNonNull(
      first: Any?,
      second: Any?,
    ): Any {
      if (first == null) {
        if (second == null) {
          throw NullPointerException("Both parameters are null")
        } else {
          return second
        }
      } else {
        return first
      }
    }

    // Produces a fixed leading short, a version short of 1, an int entry count, and then one
    // writeDataValue record per entry of the Data's key-value map. An empty Data still takes 8
    // bytes, so an empty result can only come from the IOException branch.
    @JvmStatic
    fun serializeInputData(inputData: Data): ByteArray {
      try {
        ByteArrayOutputStream().use { byteArrayOutputStream ->
          DataOutputStream(byteArrayOutputStream).use { dataOutputStream ->
            dataOutputStream.writeShort(-21521)
            dataOutputStream.writeShort(1)
            // Entries are written in the map's iteration order; readers must rely on the keys and
            // not on their positions.
            val dataMap = inputData.keyValueMap
            dataOutputStream.writeInt(dataMap.size)
            for ((key, value) in dataMap) {
              writeDataValue(dataOutputStream, key as String, value)
            }
            dataOutputStream.flush()
            // The size is taken after flush so that every buffered byte is counted. The limit is
            // 10240 bytes: one String value of about 10,300 ASCII characters already exceeds it.
            val size = dataOutputStream.size()
            // check throws IllegalStateException, which is not an IOException, so an oversized
            // Data escapes this method instead of returning an empty array.
            check(size <= 1024 * 10) { "Data cannot occupy more than 10240 bytes when serialized" }
            return byteArrayOutputStream.toByteArray()
          }
        }
      } catch (exception: IOException) {
        // An IOException is logged and answered with an empty array, which callers can tell apart
        // from any real encoding by its zero length.
        android.util.Log.e("TripUtils", "Error in Data#toByteArray: ", exception)
        return ByteArray(0)
      }
    }

    // Sends the body in codepage to url with the given headers and reads the whole response into
    // memory. It follows up to five 307 or 308 redirects taken from the Location header. Any
    // failure, including a final HTTP error, is rethrown wrapped in MediaDrmCallbackException.
    @Throws(MediaDrmCallbackException::class)
    @JvmStatic
    fun loadUrlWithRedirects(
      fileProvider: DataSource,
      url: String,
      codepage: ByteArray?,
      serverAddress: Map<String, String>?,
    ): ByteArray {
      // The StatsDataSource wrapper records the last opened URI, response headers and bytes read,
      // which the catch block at the end passes into the exception.
      val dataSource = StatsDataSource(fileProvider)
      Collections.emptyMap<String, String>()
      val uri = Uri.parse(url)
      checkNotNull(uri) { "The uri must be set." }
      var dataSpec =
        DataSpec.Builder()
          .setUri(uri)
          .setHttpMethod(2)
          .setHttpBody(codepage)
          .setHttpRequestHeaders(serverAddress ?: emptyMap())
          .setPosition(0L)
          .setLength(-1L)
          .setFlags(1)
          .build()
      // Counts the redirects followed so far, which caps the loop. Without it a server answering
      // each request with a redirect would keep the loop running forever.
      var redirectCount = 0
      try {
        while (true) {
          val inputStream = DataSourceInputStream(dataSource, dataSpec)
          try {
            // Reads until the end of the stream and returns from the whole method on the first
            // attempt that succeeds.
            return ByteStreams.toByteArray(inputStream)
          } catch (httpException: HttpDataSource.InvalidResponseCodeException) {
            val responseCode = httpException.responseCode
            var target: String? = null
            // Only 307 and 308 are followed, and only while redirectCount is below 5. Counts 0 to
            // 4 allow five redirects, and a sixth redirect response is rethrown.
            if ((responseCode == 307 || responseCode == 308) && redirectCount < 5) {
              val headers = httpException.headerFields
              if (headers != null) {
                // Only the first value of the "Location" header is used as the new target.
                val locations = headers["Location"]
                if (locations != null && locations.isNotEmpty()) {
                  target = locations[0]
                }
              }
            }
            // Any other status code, a redirect over the limit, or a redirect with no Location
            // header rethrows the original exception.
            if (target == null) {
              throw httpException
            }
            redirectCount++
            val dataSpecBuilder = dataSpec.buildUpon()
            dataSpec = dataSpecBuilder.setUri(Uri.parse(target)).build()
          } finally {
            // The stream of every attempt is closed, including the ones that end in a redirect. An
            // IOException during close is ignored so that it cannot hide the result or the real
            // error.
            try {
              inputStream.close()
            } catch (e: IOException) {
            }
          }
        }
      } catch (e: Exception) {
        // dataSpec here is the last spec tried, so after redirects the exception reports the final
        // target and not the original url.
        throw MediaDrmCallbackException(dataSpec, checkNotNull(dataSource.lastOpenedUri), dataSource.responseHeaders, dataSource.bytesRead, e)
      }
    }

    // Stores one payment method of the voyage in three steps: a ZPMCRELATION row linking the
    // method id to projectId with its active flag, its translations through ExpenseDao, and the
    // ZPAYMENTMODES row. Only the result of the last replace decides the returned Boolean.
    @JvmStatic
    fun storePaymentMethod(
      projectId: Int,
      `object`: JSONObject,
      databaseHelper: DatabaseHelper2,
    ): Boolean {
      val values1 = ContentValues()
      // optIntFromJson with -1 as its first argument is used wherever the JSON "id" is read.
      values1.put("ZPAYMENTMODES", AppUtils.optIntFromJson(-1, "id", `object`))
      values1.put("ZVOYAGEID", projectId)
      // A missing or false "active" is stored as 0, and true as 1.
      values1.put("ZACTIVE", if (`object`.optBoolean("active")) (1) else (0))
      databaseHelper.replace2("ZPMCRELATION", values1)
      val id = `object`.optJSONObject("translations")
      val id1 = AppUtils.optIntFromJson(-1, "id", `object`)
      ExpenseDao.saveTranslations(id, id1, ExpenseEndpoint.PAYMENT_METHOD, databaseHelper)

      val values = ContentValues()
      values.put("ZIDMTRIP", AppUtils.optIntFromJson(-1, "id", `object`))
      values.put("ZNAME", `object`.optString("name"))
      val symbol = `object`.optInt("symbol")
      // A symbol below 1, including a missing one (optInt gives 0), is replaced by 101 before
      // intToChar converts it.
      values.put("ZSYMBOL", AppUtils.intToChar(if (symbol < 1) (101) else symbol))
      return databaseHelper.replace2("ZPAYMENTMODES", values) > 0
    }

    // Acts only when the JSON has a "visit" object. It fills the caller's initialValues, inserts
    // them into ZTI_MAINSCREENVISIT and then writes the trip relation row. The caller's
    // ContentValues and JSONObject are both changed by this call.
    @JvmStatic
    fun storeVisit(
      projectId: Int,
      supervisorId: Int,
      journeyDays: Array<LocalDateTime?>?,
      initialValues: ContentValues,
      `object`: JSONObject,
      role: TravelRole?,
      databaseHelper: DatabaseHelper2,
    ) {
      val jsonObject = `object`.optJSONObject("visit")
      if (jsonObject != null) {
        // optString gives an empty string for a missing key, so a visit without "start" gets no
        // start date, day number or day destination.
        val startText: String? = AppUtils.nullToDefault(jsonObject.optString("start"), "")
        if (!AppUtils.isBlank(startText)) {
          initialValues.put("zstartdate", AppUtils2.parseEpochSecond(startText))
          // The start text is parsed twice, once for the day index and once for the destination
          // index, both matched against journeyDays by DayUtils.
          val dayIndex: Int = DayUtils.findDayIndex(AppUtils2.parseLocalDateTime(startText), journeyDays)
          initialValues.put("ZDAYNUMBER", dayIndex)
          val destinationIndex: Int =
            DayUtils.findDayDestinationIndex(AppUtils2.parseLocalDateTime(startText), journeyDays)
          initialValues.put("ZDAYDESTINATION", destinationIndex)
        }
        // The end time is read from "end_time", while the start time is read from "start".
        val endText: String? = AppUtils.nullToDefault(jsonObject.optString("end_time"), "")
        if (!AppUtils.isBlank(endText)) {
          initialValues.put("zenddate", AppUtils2.parseEpochSecond(endText))
        }
        val visitId = jsonObject.optInt("id")
        initialValues.put("zid", visitId)
        // Copies creator_id, or 0 when it is absent, into hk_and_creator_id before the object is
        // serialized, so the stored ZDATA carries that field.
        `object`.put("hk_and_creator_id", `object`.optInt("creator_id"))
        initialValues.put("zvoyageid", projectId)
        val s = `object`.toString()
        // ZDATA holds the whole outer JSON object, not only its "visit" part, encoded through
        // CursorReader with the helper's context.
        initialValues.put("ZDATA", CursorReader.encodeData(databaseHelper.context, s))
        // A missing poi_id or user_poi_id is stored as -1.
        initialValues.put("ZPOIIDMTRIP", jsonObject.optInt("poi_id", -1))
        initialValues.put("ZPOIIDSHARE", jsonObject.optInt("user_poi_id", -1))
        initialValues.put("ZSERVER_POSITION", `object`.optInt("position"))
        databaseHelper.insert2("ZTI_MAINSCREENVISIT", initialValues)
        // The relation row is written after the visit row and uses the visit's JSON id, which is 0
        // when the id is missing.
        TripQueries.insertTripRelation(visitId, projectId, supervisorId, TravelItemType.MAIN_SCREEN_VISIT, role, databaseHelper)
      }
    }

    // An activity of the voyage, as the itinerary's Activity2 reads it: the item whole in ZDATA (its "activities"
    // object gives its name, type and place), its days from its start_time, its user_infos kept for the role.
    @JvmStatic
    fun storeActivity(
      projectId: Int,
      position: Int,
      journeyDays: Array<LocalDateTime?>?,
      `object`: JSONObject,
      role: TravelRole,
      databaseHelper: DatabaseHelper2,
    ) {
      // Without an "activities" object nothing is written, neither the item row nor its relation
      // or user-info rows.
      val activity = `object`.optJSONObject("activities") ?: return
      val values = ContentValues()
      // A blank start_time leaves zstartdate, ZDAYNUMBER and ZDAYDESTINATION out of the row.
      val startText = activity.optString("start_time")
      if (!AppUtils.isBlank(startText)) {
        values.put("zstartdate", AppUtils2.parseEpochSecond(startText))
        values.put("ZDAYNUMBER", DayUtils.findDayIndex(AppUtils2.parseLocalDateTime(startText), journeyDays))
        values.put("ZDAYDESTINATION", DayUtils.findDayDestinationIndex(AppUtils2.parseLocalDateTime(startText), journeyDays))
      }
      val endText = activity.optString("end_time")
      if (!AppUtils.isBlank(endText)) {
        values.put("zenddate", AppUtils2.parseEpochSecond(endText))
      }
      val activityId = activity.optInt("id")
      values.put("zid", activityId)
      values.put("zvoyageid", projectId)
      values.put("ZSERVER_POSITION", `object`.optInt("position"))
      // user_infos is read as text here and stored only after the item and relation rows exist.
      val userInfos = activity.optString("user_infos")
      // Added to the object before it is encoded, so the stored ZDATA includes hk_and_creator_id.
      `object`.put("hk_and_creator_id", `object`.optInt("creator_id"))
      values.put("ZDATA", CursorReader.encodeData(databaseHelper.context, `object`.toString()))
      databaseHelper.insert2("ZTI_ACTIVITY", values)
      // The order is item row, relation row, then user-info rows, all keyed by the activity's JSON
      // id and projectId.
      TripQueries.insertTripRelation(activityId, projectId, position, TravelItemType.ACTIVITY, role, databaseHelper)
      pk.AppUtils.putTripItemUserInfo(activityId, projectId, TravelItemType.ACTIVITY, role, userInfos, databaseHelper)
    }

    // Appends a text block for each route segment to result and then the address of poi, with c as
    // the separator string. poi is dereferenced only at the end, so it must not be null even when
    // routes is empty.
    @JvmStatic
    fun buildRouteText(
      poi: Poi?,
      routes: ArrayList<RouteSegment>,
      result: String,
      c: String?,
      context: Context,
    ): String {
      var result = result
      for (route in routes) {
        val transport = route.lead
        val start = route.trailing
        val destination = route.place
        val duration = route.detail
        val reservation = route.reservation
        val roomType = route.roomType
        val notes = route.note
        val stopA = route.code
        val stopB = route.extraA
        val stopC = route.extraB
        // Each segment's block starts with its lead text.
        result = android.support.v4.media.StringHelpers.concat(result, transport)
        result =
          if (AppUtils.isBlank(destination)) {
            com.google.android.gms.maps.model.SharedHelpers
              .builderOf(result, " ")
              .append(context.getString(R.string.to))
              .toString()
          } else {
            ((result + ", ") + destination) + " " + context.getString(R.string.to)
          }
        // The trailing text of the segment follows the "to" word after a space.
        result = com.google.android.gms.maps.model.SharedHelpers.join(result, " ", start)
        // The detail part, when present, is added after ", ".
        if (!AppUtils.isBlank(duration)) {
          result = com.google.android.gms.maps.model.SharedHelpers.join(result, ", ", duration)
        }

        // The reservation and room type blocks each put their localized label and value between
        // separators, and each is skipped when its value is blank.
        if (!AppUtils.isBlank(reservation)) {
          result =
            com.google.android.gms.maps.model.SharedHelpers
              .builderOf(result, c)
              .append(context.getString(R.string.Reservation___tow_points_))
              .append(c)
              .append(reservation)
              .append(c)
              .toString()
        }

        if (!AppUtils.isBlank(roomType)) {
          result =
            com.google.android.gms.maps.model.SharedHelpers
              .builderOf(result, c)
              .append(context.getString(R.string.Room_type_tow_points_))
              .append(c)
              .append(roomType)
              .append(c)
              .toString()
        }

        if (!AppUtils.isBlank(notes)) {
          // Notes get two separators before them and one after. With c = "\n" the text grows by
          // "\n\nnotes\n".
          result = (((result + c) + c) + notes) + c
        }

        if (!AppUtils.isBlank(stopA)) {
          result = SqlFormat.concat(result, c, stopA, c)
        }

        // The two extra fields use the same two-before, one-after separator pattern as the notes.
        if (!AppUtils.isBlank(stopB)) {
          result = (((result + c) + c) + stopB) + c
        }

        if (!AppUtils.isBlank(stopC)) {
          result = (((result + c) + c) + stopC) + c
        }

        // Every segment ends with one more separator, so consecutive segments stay apart.
        result = android.support.v4.media.StringHelpers.concat(result, c)
      }

      // The POI's address2 is appended once after all segments, together with the separator c.
      return android.support.v4.media.StringHelpers.appendText(
        SqlFormat.toBuilder(result),
        poi!!.address2,
        c,
      )
    }

    // Starts the share text with the POI's translated name and a separator, then lets
    // buildRouteText add the POI's accommodation visits and its address. poi must not be null.
    @JvmStatic
    fun buildShareText(
      poi: Poi?,
      c: String?,
      context: Context,
    ): String {
      var result = ""
      result = result + poi!!.translatedName + c
      return buildRouteText(
        poi,
        VisitQueries.getAccommodationVisits(poi, false, false, DatabaseHelper2.getInstance(context)),
        result,
        c,
        context,
      )
    }

    // True only on API level 34, for a NoSuchMethodError whose message names a constructor of
    // android.media.ResourceBusyException. The same error on any other level returns false.
    @JvmStatic
    fun hasMissingResourceBusyError(e: Throwable): Boolean {
      val hasError =
        Build.VERSION.SDK_INT == 34 &&
          e is NoSuchMethodError &&
          e.message != null &&
          e.message?.contains(
            "Landroid/media/ResourceBusyException;.<init>(",
          ) ==
          true

      return hasError
    }

    // Same test as hasMissingResourceBusyError, but the message must name a constructor of
    // android.media.NotProvisionedException.
    @JvmStatic
    fun hasMissingNotProvisionedError(e: Throwable): Boolean {
      val hasError =
        Build.VERSION.SDK_INT == 34 &&
          e is NoSuchMethodError &&
          e.message != null &&
          e
            .message
            ?.contains("Landroid/media/NotProvisionedException;.<init>(") ==
          true

      return hasError
    }

    // Returns null without querying when ownerId is below 1. Otherwise both variants select the
    // active, non-hidden places linked to the owner through ZUSER_POI_RELATIONS, ordered by their
    // zposition.
    @JvmStatic
    fun queryPoiRelations(
      ownerId: Int,
      db: DatabaseHelper2,
      isFavorites: Boolean,
    ): Cursor? {
      if (ownerId < 1) {
        return null
      }
      if (isFavorites) {
        // The favorites variant returns only the id, subject type, place id and picture columns,
        // and it has no translation join.
        return db.rawQuery2(
          "SELECT  ZPOI.Z_PK AS _id, ZSUBJECT.ZTYPE AS ZSUBJECT_ZTYPE, ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP,zpicture.zimagefilename AS ZA_ZPICTURE FROM ZUSER_POI_RELATIONS  LEFT JOIN ZPOI ON ZUSER_POI_RELATIONS.ZPOI_ID_MTRIP_RELATION=ZPOI.zidmtrip LEFT JOIN zsubject ON zsubject.zidmtrip=ZPOI.zsubject  left join zpicture   ON ZUSER_POI_RELATIONS.ZPOI_ID_MTRIP_RELATION = zpicture.zpoi  WHERE  ZUSER_POI_RELATIONS.ZPOI_SHARE_ID = " +
            ownerId +
            " AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0  order by ZUSER_POI_RELATIONS.zposition asc",
          null,
        )
      }

      // This variant adds the symbol, the translated name, the share id and the picture id.
      // getPoiSummaries reads these columns by name, so renaming an alias here breaks it.
      return db.rawQuery2(
        "SELECT  ZPOI.Z_PK AS _id, zsubject.zsymbol AS ZSYMBOL, " +
          PoiQueryColumns.poiNameColumn() +
          ", ZSUBJECT.ZTYPE AS ZSUBJECT_ZTYPE , ZUSER_POI_RELATIONS.ZPOI_SHARE_ID AS ZA_ZIDSHARE,ZPOI.zidmtrip AS ZA_ZIDMTRIP,zpicture.zimagefilename AS ZA_ZPICTURE,zpicture.zidmtrip AS ZA_ZPICTURE_IDMTRIP FROM ZUSER_POI_RELATIONS LEFT JOIN ZPOI ON ZUSER_POI_RELATIONS.ZPOI_ID_MTRIP_RELATION=ZPOI.zidmtrip LEFT JOIN zsubject ON zsubject.zidmtrip=ZPOI.zsubject  left join zpicture   ON ZUSER_POI_RELATIONS.ZPOI_ID_MTRIP_RELATION = zpicture.zpoi " +
          DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", UserPreferences.getLanguageCode(db.context)) +
          " WHERE ZUSER_POI_RELATIONS.ZPOI_SHARE_ID = " +
          ownerId +
          " AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0  order by ZUSER_POI_RELATIONS.zposition asc",
        null,
      )
    }

    // Packs each place row into one string of seven fields joined by "##", in the order _id,
    // ZSYMBOL, ZA_ZNAME, ZSUBJECT_ZTYPE, ZA_ZIDSHARE, ZA_ZIDMTRIP, ZA_ZPICTURE, for example
    // "12##3##Museum##2##5##340##a.jpg".
    @JvmStatic
    fun getPoiSummaries(
      ownerId: Int,
      db: DatabaseHelper2,
    ): ArrayList<String?>? {
      if (ownerId < 1) {
        return null
      }
      try {
        val result: ArrayList<String?> = ArrayList<String?>()
        // use closes the cursor even on the early return, and a null cursor yields an empty list
        // rather than null.
        queryPoiRelations(ownerId, db, false).use { cursor ->
          if (cursor == null) {
            return result
          }
          while (cursor.moveToNext()) {
            val sb =
              CursorReader.getString("_id", cursor) +
                "##" +
                CursorReader.getString("ZSYMBOL", cursor) +
                "##" +
                CursorReader.getString("ZA_ZNAME", cursor) +
                "##" +
                CursorReader.getString("ZSUBJECT_ZTYPE", cursor) +
                "##" +
                CursorReader.getString("ZA_ZIDSHARE", cursor) +
                "##" +
                CursorReader.getString("ZA_ZIDMTRIP", cursor) +
                "##" +
                CursorReader.getString(
                  "ZA_ZPICTURE",
                  cursor,
                )
            result.add(sb)
          }
        }
        return result
      } catch (exception: Exception) {
        return null
      }
    }

    // Turns a turn type and a street name into a localized instruction. A null or unlisted turn
    // type yields an empty string.
    @JvmStatic
    fun getNavigationInstruction(
      turnType: TurnType?,
      street: String?,
      context: Context,
    ): String {
      var instruction = ""
      if (turnType == TurnType.HEAD) {
        // A blank street picks the shorter string for each turn; the head case still passes an
        // empty street into its format.
        if (AppUtils.isBlank(street)) {
          instruction = context.getString(R.string.Head_STRING, "")
        } else {
          instruction = context.getString(R.string.Head_STRING, street)
        }
      } else if (turnType == TurnType.CONTINUE) {
        if (AppUtils.isBlank(street)) {
          instruction = context.getString(R.string.Continue)
        } else {
          instruction = context.getString(R.string.Continue_onto_STRING, street)
        }
      } else if (turnType == TurnType.RIGHT) {
        val right = context.getString(R.string.Right)
        if (AppUtils.isBlank(street)) {
          instruction = context.getString(R.string.Turn_STRING, right)
        } else {
          instruction = context.getString(R.string.Turn_STRING_at_STRING, right, street)
        }
      } else if (turnType == TurnType.LEFT) {
        val left = context.getString(R.string.Left)
        // Only the left turn also treats a street of exactly "\n" as blank.
        if (AppUtils.isBlank(street) || street == "\n") {
          instruction = context.getString(R.string.Turn_STRING, left)
        } else {
          instruction = context.getString(R.string.Turn_STRING_at_STRING, left, street)
        }
      } else if (turnType == TurnType.SLIGHT_LEFT) {
        val left = context.getString(R.string.Left)
        if (AppUtils.isBlank(street)) {
          instruction = context.getString(R.string.Slight_STRING, left)
        } else {
          instruction = context.getString(R.string.Slight_STRING_at_STRING, left, street)
        }
      } else if (turnType == TurnType.SLIGHT_RIGHT) {
        val right = context.getString(R.string.Right)
        if (AppUtils.isBlank(street)) {
          instruction = context.getString(R.string.Slight_STRING, right)
        } else {
          instruction = context.getString(R.string.Slight_STRING_at_STRING, right, street)
        }
      } else if (turnType == TurnType.ENTER) {
        // The transit types never switch strings; a null street is formatted as an empty string.
        instruction = context.getString(R.string.Enter_Metro_at_Station_STRING, AppUtils.nullToDefault(street, ""))
      } else if (turnType == TurnType.EXIT) {
        instruction = context.getString(R.string.Stop_and_Exit_Metro_at_Station_STRING, AppUtils.nullToDefault(street, ""))
      } else if (turnType == TurnType.STOP) {
        instruction = context.getString(R.string.Stop_at_Station_STRING, AppUtils.nullToDefault(street, ""))
      } else if (turnType == TurnType.TAKEMETRO) {
        instruction = context.getString(R.string.Take_line_STRING, AppUtils.nullToDefault(street, ""))
      } else if (turnType == TurnType.TRANSIT) {
        instruction = context.getString(R.string.Transit_to_Station_STRING, AppUtils.nullToDefault(street, ""))
      }
      return instruction
    }

    // Decides how a document will be opened and records it in the returned DownloadResult:
    // openInApp, an intent, or only a url. Any exception ends the work silently and returns the
    // result as filled up to that point.
    @JvmStatic
    fun prepareFileOpen(
      docId: Int,
      docName: String?,
      path: String,
      useWebUrl: Boolean,
      context: Context,
    ): DownloadResult {
      val downloadInfo = DownloadResult()
      try {
        downloadInfo.url = docName
        // A remote document is one with a name that is not a local reference
        val isRemote = !AppUtils.isBlank(docName) && !downloadInfo.url.startsWith("mtrip:local")
        val downloadResult: ApiResponse?
        if (!File(path).exists()) {
          // With no local file, a non-remote name and no positive id, the result is returned with
          // only url set to docName.
          if (!isRemote && docId <= 0) {
            return downloadInfo
          }
          downloadResult = DocumentApi.resolveDocumentUrl(docId, docName, path, context)
          // Stops when there is no response, or when the file is still missing and the response
          // reports failure. A failed response with a file on disk, or a successful one without a
          // file, continues.
          if (downloadResult == null || !File(path).exists() && !downloadResult.isSuccessful) {
            return downloadInfo
          }
          // After a resolve call, url holds the response's data instead of the document name.
          downloadInfo.url = downloadResult.data as String?
        } else {
          downloadResult = null
        }

        // Use the internal viewer when possible, otherwise open with an intent
        val docType = Document.mimeToType(docName)
        // The in-app viewer needs useWebUrl off, a file that isLargeFile does not flag, and a type
        // Document supports. Otherwise the code falls through to an external intent.
        if (!useWebUrl && !isLargeFile(path) && Document.isSupportedType(docType)) {
          downloadInfo.openInApp = true
          return downloadInfo
        }
        val file = File(path)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(
          AppUtils.getFileUri(context, file),
          HtmlEscaper.mimeTypeOf(docName),
        )
        intent.setFlags(1073741824)
        // Lets the receiving app read the content URI returned by AppUtils.getFileUri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        // Check if there are apps that can handle this intent
        if (context.packageManager.queryIntentActivities(intent, 0).size > 0) {
          downloadInfo.intent = intent
          return downloadInfo
        }
        // A presigned URL is fetched only when no resolve call ran here, which means the file
        // already existed locally, and the id is positive.
        if (downloadResult == null && docId > 0) {
          val presignedResult = DocumentApi.getDocumentPresignedUrl(docId, context)
          if (ApiResponse.isPresent(presignedResult)) {
            downloadInfo.url = presignedResult!!.data as String?
            return downloadInfo
          }
        } else if (ApiResponse.isPresent(downloadResult)) {
          AppUtils.isBlank(downloadResult!!.data as String?)
        }
      } catch (e: Exception) {
      }
      return downloadInfo
    }

    // Converts the Date to a local date in the system zone and compares it with today minus one
    // day. A time of 23:59 on the previous day returns true, and 00:01 today returns false.
    @JvmStatic
    fun isYesterday(dateTime: Date): Boolean {
      val localDate = toZonedDateTime(dateTime).toLocalDate()
      val yesterdayLocalDate = LocalDate.now().minusDays(1)
      return localDate.isEqual(yesterdayLocalDate)
    }

    // Handles a report option only when the fragment is still active, poi is not null and
    // resultCode is 84. Each branch either opens a UserMessageFragment prefilled with the place's
    // current data or sends a report directly.
    @JvmStatic
    fun onReportOptionSelected(
      option: Int,
      resultCode: Int,
      poi: Poi?,
      launcher: androidx.activity.result.ActivityResultLauncher<android.content.Intent>,
      fragment: PoiBaseFragment,
    ) {
      if (!GuideDataUtils.isFragmentGone(fragment) && poi != null && resultCode == 84) {
        if (option == R.string.Suggest_a_picture) {
          // Without a network nothing happens. With media permission the photo options dialog
          // opens; without it the launcher is used for picking a photo.
          if (AppUtils.isNetworkAvailable(fragment)) {
            if (DayUtils.hasMediaPermission(fragment.context)) {
              PhotoPickerDialog.showPhotoOptions(false, fragment.childFragmentManager)
            } else {
              com.bumptech.glide.TripHelper.pickPhoto(launcher)
            }
          }
        } else if (option == R.string.Description) {
          // Description and Others pass their own string resource id as the first argument and
          // start with empty text, while the other dialogs pass InfoType constants and the current
          // values.
          UserMessageFragment.showDialog(
            R.string.Description,
            fragment.getString(R.string.Description),
            "",
            poi.poiId,
            fragment.childFragmentManager,
          )
        } else if (option == R.string.Location_on_Map) {
          // Location and Closed open no dialog; they send a report with a fixed reason text at
          // once.
          sendPoiReport(R.string.Location_on_Map, poi.poiId, fragment, "location problem")
        } else if (option == R.string.Address___Contact) {
          UserMessageFragment.showDialog(
            InfoType.CONTACT_INFOS,
            fragment.getString(R.string.Address___Contact),
            poi.getAddress(),
            poi.poiId,
            fragment.childFragmentManager,
          )
        } else if (option == R.string.Opening_Hours) {
          val title = fragment.getString(R.string.Opening_Hours)
          // The opening hours and prices texts are built from the database at the moment the
          // option is chosen.
          val db = DatabaseHelper2.getInstance(fragment.requireContext())
          UserMessageFragment.showDialog(
            InfoType.OPENING_HOURS,
            title,
            poi.describe(fragment.context, db),
            poi.poiId,
            fragment.childFragmentManager,
          )
        } else if (option == R.string.Prices) {
          val title = fragment.getString(R.string.Prices)
          val db = DatabaseHelper2.getInstance(fragment.requireContext())
          UserMessageFragment.showDialog(
            InfoType.PRICING_INFOS,
            title,
            poi.getPriceText(fragment.context, db),
            poi.poiId,
            fragment.childFragmentManager,
          )
        } else if (option == R.string.Transport) {
          UserMessageFragment.showDialog(
            InfoType.TRANSPORT_INFOS,
            fragment.getString(R.string.Transport),
            poi.accessInfo,
            poi.poiId,
            fragment.childFragmentManager,
          )
        } else if (option == R.string.Closed) {
          sendPoiReport(R.string.Closed, poi.poiId, fragment, "poi closed")
        } else if (option == R.string.Others) {
          UserMessageFragment.showDialog(
            R.string.Others,
            fragment.getString(R.string.Others),
            "",
            poi.poiId,
            fragment.childFragmentManager,
          )
        }
      }
    }

    // Does nothing once the activity is gone. Action 0 runs PoiLoadTask, while 1 and 2 run
    // PoiIntentTask, whose constructor is chosen by the order of its arguments. Any other action
    // is ignored.
    @JvmStatic
    fun showPoiActionDialog(
      poiId: Int,
      shareId: Int,
      action: Int,
      fragment: PoiPagerFragment,
      activity: FragmentActivity,
    ) {
      if (GuideDataUtils.isActivityGone(activity)) {
        return
      }
      if (action == 0) {
        ExecutorHub.execute(PoiLoadTask(activity, poiId, shareId, 0))
      } else if (action == 1) {
        ExecutorHub.execute(PoiIntentTask(poiId, activity, fragment))
      } else if (action == 2) {
        ExecutorHub.execute(PoiIntentTask(activity, poiId, fragment))
      }
    }

    // Runs MapActionTask on ExecutorHub only when the owner is not finished, an owner context
    // exists and reason is not blank; otherwise it returns without doing anything.
    @JvmStatic
    fun sendPoiReport(
      reasonRes: Int,
      poiId: Int,
      fragment: Fragment,
      reason: String?,
    ) {
      if (GuideDataUtils.isOwnerFinished(fragment)) {
        return
      }
      val context = GuideDataUtils.getOwnerContext(fragment) ?: return
      if (AppUtils.isBlank(reason)) {
        return
      }
      ExecutorHub.execute(MapActionTask(context, reasonRes, poiId, reason, fragment))
    }

    // Consumes a DownloadResult made by prepareFileOpen, after hiding the owner's progress
    // indicator.
    @JvmStatic
    fun openDownloadedFile(
      document: TravelDocument?,
      downloadInfo: DownloadResult?,
      owner : LifecycleOwner
    ) {
      if (GuideDataUtils.isOwnerFinished(owner)) {
        return
      }
      val activity: FragmentActivity = GuideDataUtils.getHostActivity(owner)
      ActivityLauncher.hideProgress(owner)
      // openInApp needs a non-null document. Otherwise the fallback launch is used, and a null
      // downloadInfo does nothing.
      if (downloadInfo != null) {
        if (downloadInfo.openInApp) {
          // The in-app viewer gets the document's file name, URL and key, with AppPaths' graphics
          // directory as its folder.
          DocumentDialog.showDocument(
            -1,
            null,
            document!!.fileName,
            document.url,
            AppPaths.getInstance(activity).graphicsDir,
            document.key,
            false,
            false,
            false,
            activity.supportFragmentManager,
          )
        } else {
          downloadInfo.open(0, -1, false, null, activity)
        }
      }
    }

    // Builds a share intent for a copy of the document made at the colName path. It returns null
    // when the download fails, when the file is still missing, or when copying throws an
    // IOException.
    @JvmStatic
    fun createShareIntent(
      docId: Int,
      docName: String?,
      path: String,
      mimeType: String?,
      colName: String,
      ctx: Context?,
    ): Intent? {
      val intent = Intent(Intent.ACTION_SEND)
      intent.setFlags(1073741824)
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
      // A null mimeType falls back to "text/html".
      intent.setType(AppUtils.nullToDefault(mimeType, "text/html"))
      val docFile = File(path)
      // A download is tried only when the file is missing and docName is a valid web URL; any
      // other missing file is caught by the next check.
      if (!docFile.exists() &&
        AppUtils.isValidWebUrl(docName)
      ) {
        val downloadResult =
          DocumentApi.resolveDocumentUrl(
            docId,
            docName,
            path,
            ctx,
          )
        if (downloadResult == null ||
          !downloadResult.isSuccessful
        ) {
          return null
        }
      }

      // Also covers a download that reported success but left no file at path.
      if (!docFile.exists()) {
        return null
      }
      try {
        // The stream is closed by use after AppUtils.writeStreamCreatingDirs has written it to
        // colName.
        Files.newInputStream(docFile.toPath()).use { stream ->
          AppUtils.writeStreamCreatingDirs(stream, colName)
        }
      } catch (e: IOException) {
        return null
      }
      // EXTRA_STREAM points at the copy at colName, not at the original file at path.
      intent.putExtra(Intent.EXTRA_STREAM, AppUtils.getFileUri(ctx, File(colName)))
      return intent
    }

    // Returns the first column of the first row of queryLanguageCode. A missing row, a blank code
    // or any exception gives "fr".
    @JvmStatic
    fun getUserLanguageCode(db: DatabaseHelper2): String {
      try {
        queryLanguageCode(db).use { cursor ->
          if (cursor != null && cursor.moveToFirst()) {
            val code = cursor.getString(0)
            if (!AppUtils.isBlank(code)) {
              return code
            }
          }
        }
      } catch (e: Exception) {
      }
      return "fr"
    }

    @JvmStatic
    fun queryLanguageCode(db: DatabaseHelper2): Cursor? {
      // Spanish-speaking countries also fall back to Spanish when the guide offers it
      val spanishFallback =
        if ("es".equals(Locale.getDefault().country, ignoreCase = true)) {
          " , ( select zlanguage.zcode  from zguide  left join ZLANGUAGECONFITEM on ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF  left join ZLANGUAGE   on ZLANGUAGE.ZIDMTRIP=ZLANGUAGECONFITEM.ZLANGUAGE  where  zguide.zguidetype='app'  and zlanguage.zcode='es'  limit 1 )"
        } else {
          ""
        }
      // coalesce takes the first non-null code in this order: the language marked ZUSERLANGUAGE=1,
      // the app guide's language matching the device language, the guide's default language, the
      // Spanish option when it applies, and finally 'fr'. The Spanish option is reached only when
      // the three before it are all null.
      val sql =
        " SELECT coalesce (   (select zcode FROM ZLANGUAGE WHERE ZLANGUAGE.ZUSERLANGUAGE=1 LIMIT 1)  , (  select zlanguage.zcode  from zguide  left join ZLANGUAGECONFITEM on ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF  left join ZLANGUAGE   on ZLANGUAGE.ZIDMTRIP=ZLANGUAGECONFITEM.ZLANGUAGE  where  zguide.zguidetype='app'  and zlanguage.zcode='" +
          Locale.getDefault().language +
          "'  limit 1 ),(select LANGUAGEDEFAULT.zcode from zguide  left join ZLANGUAGECONFITEM on ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF AND ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  left join ZLANGUAGE LANGUAGEDEFAULT on LANGUAGEDEFAULT.ZIDMTRIP=ZLANGUAGECONFITEM.ZLANGUAGE  limit 1 )" +
          spanishFallback +
          " , 'fr' ) "
      return db.rawQuery2(sql, null)
    }

    // Selects the active, non-hidden places of the selected guide's city that carry the given tag,
    // with the main trip's visit columns. A known location adds a distance column and a
    // distance-aware order, and search and geofenceOnly narrow the rows further.
    @JvmStatic
    fun queryPoisByTag(
      sortOrder: String?,
      search: String?,
      tagId: Int,
      location: Location?,
      geofenceOnly: Boolean,
      db: DatabaseHelper2,
    ): Cursor {
      val columns: Array<String>
      val orderClause: String
      // The list's rows (PoiViewHolder) read the place's visit of the main trip, as the other place lists give it.
      val placeColumns = PoiQueryColumns.concatColumns(PoiQueryColumns.poiPriceColumns, "ZVISIT.zperiodType as ZVISIT_ZPERIODTYPE")
      if (location == null) {
        columns = placeColumns
        orderClause = PoiQueryColumns.orderByForSort(sortOrder, db.context.getString(R.string.Others), false)
      } else {
        val latitude = location.latitude
        val longitude = location.longitude
        columns =
          PoiQueryColumns.addDistanceColumn(latitude, longitude, placeColumns)
        orderClause =
          PoiQueryColumns.orderClause(
            sortOrder,
            latitude,
            longitude,
            true,
            db.context.getString(R.string.Others),
            false,
          )
      }
      // GROUP BY _id is put before the order clause unless that clause already contains the
      // lowercase text "group by". For example, " order by x" becomes " GROUP BY _id  order by x".
      val groupedClause = if (!orderClause.contains("group by")) " GROUP BY _id " + orderClause else orderClause
      val languageCode = UserPreferences.getLanguageCode(db.context)
      return db.select(
        "zsubject",
        " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf" +
          DatabaseAccessor.joinCityForGuide() +
          " left join zpoi on zpoi.zcity=city.zidmtrip  left join ZMODELTRAVELTAG  ON ZMODELTRAVELTAG.zmodelid=zpoi.zidmtrip AND ZMODELTRAVELTAG.ZMODELIDSHARE=zpoi.zidshare AND ZMODELTRAVELTAG.zmodeltype='poi'  LEFT JOIN ztrip ON ztrip.zismain=1" +
          DatabaseAccessor.joinVisitRelations(false, false) +
          "  left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " +
          DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", languageCode) +
          DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", languageCode) +
          DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", languageCode) +
          " LEFT JOIN zpoipricecategory ON zpoipricecategory.zpoi=zpoi.zidmtrip  left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip ",
        columns,
        android.support.v4.media.StringHelpers.appendText(
          StringBuilder(
            " zguide.zisselected=1 AND ZPOI.zsubject=zsubject.zidmtrip  AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0  AND ( ZMODELTRAVELTAG.ztag=",
          ).append(
            if (tagId > 0) {
              // Boxed to Any so that both branches fit one append call. A tagId of 0 or less
              // instead uses a CASE subquery over active zancillary rows, which gives -1 when
              // neither listed row applies.
              tagId as Any
            } else {
              " ( SELECT CASE WHEN zancillary.zidmtrip=4 THEN '69' WHEN zancillary.zidmtrip=55 THEN 352 ELSE -1 END FROM zancillary WHERE  (zancillary.zidmtrip=4 OR zancillary.zidmtrip=55 ) AND zancillary.zisactive=1 LIMIT 1 ) "
            },
          ).append(" )")
            .append(if (geofenceOnly) " AND (ZPOI.ZGEOFENCE_POSITION>0 AND zsubject.ZISSELECTEDBYUSER=1) " else "")
            .append(" "),
          if (!AppUtils.isBlank(search)) " AND " + DatabaseAccessor.searchPoiNameCondition(search) else "",
          groupedClause,
        ),
        arrayOf<String>(),
        null,
      )
    }

    @JvmStatic
    fun tagFor(feature: Any): com.bumptech.glide.MultiRoleHolder {
      // Built from the simple name of feature's runtime class only; a String argument gives
      // "String".
      return com.bumptech.glide.MultiRoleHolder(feature.javaClass.simpleName)
    }

    // With more than ten titles, the button shows the lowercased, HTML-escaped "View more" text
    // and gets an OnClickAction bound to the progress view, adapter, titles and list. Eleven
    // titles show the button and ten hide it. Both views must exist in layout, or the !! throws.
    @JvmStatic
    fun setupMoreButton(
      titles: ArrayList<*>,
      layout: View,
      adapter: ItemListAdapter<*, *>?,
      optionsRV: LinearLayoutListView<*, *>,
    ) {
      val moreItemTV: TextView = layout.findViewById<TextView>(R.id.moreItemBtn)!!
      val mLoadingViewProgress: StaticDotProgressView = layout.findViewById<StaticDotProgressView>(R.id.moreLoadingViewProgress)!!
      if (titles.size > 10) {
        moreItemTV.setText(
          AppUtils.toSpannedText(
            HtmlEscaper.escape(layout.getContext().getString(R.string.View_more).lowercase(Locale.getDefault())),
            false,
            null,
            null,
          ),
        )
        moreItemTV.setVisibility(View.VISIBLE)
        moreItemTV.setOnClickListener(
          OnClickAction(
            mLoadingViewProgress,
            moreItemTV,
            adapter,
            titles,
            optionsRV,
            0,
          ),
        )
      } else {
        // When the list is short, the progress dots are hidden along with the button.
        mLoadingViewProgress.hideDots()
        moreItemTV.setVisibility(View.GONE)
      }
    }

    // Each non-blank text makes its title and text view visible and fills it. The flightUserInfoLL
    // container is shown only when at least one text was shown. A blank text leaves its views as
    // they were, so a reused layout keeps earlier visibility.
    @JvmStatic
    fun showBaggageInfo(
      benefits: String?,
      cancellationTerms: String?,
      baggageTerms: String?,
      layout: View,
    ) {
      var show = false
      if (!AppUtils.isBlank(benefits)) {
        layout
          .findViewById<View>(
            R.id.baggageAllowanceTitleTV,
          )!!.setVisibility(View.VISIBLE)
        val baggageAllowanceTV: TextView = layout.findViewById<TextView>(R.id.baggageAllowanceTV)!!
        baggageAllowanceTV.setVisibility(View.VISIBLE)
        baggageAllowanceTV.setText(benefits)
        show = true
      }

      if (!AppUtils.isBlank(cancellationTerms)) {
        layout
          .findViewById<View>(
            R.id.benefitsTitleTV,
          )!!.setVisibility(View.VISIBLE)
        val baggageAllowanceTV: TextView = layout.findViewById<TextView>(R.id.benefitsTV)!!
        baggageAllowanceTV.setVisibility(View.VISIBLE)
        baggageAllowanceTV.setText(cancellationTerms)
        show = true
      }

      if (!AppUtils.isBlank(baggageTerms)) {
        layout
          .findViewById<View>(
            R.id.cancellationConditionsTitleTV,
          )!!.setVisibility(View.VISIBLE)
        val baggageAllowanceTV: TextView = layout.findViewById<TextView>(R.id.cancellationConditionsTV)!!
        baggageAllowanceTV.setVisibility(View.VISIBLE)
        baggageAllowanceTV.setText(baggageTerms)
        show = true
      }

      if (!show) {
        layout
          .findViewById<View>(
            R.id.flightUserInfoLL,
          )!!.setVisibility(View.GONE)
      } else {
        layout
          .findViewById<View>(
            R.id.flightUserInfoLL,
          )!!.setVisibility(View.VISIBLE)
      }
    }

    // Cancels the listed worker types by their numeric ids, resets one stored travel time, clears
    // CacheCleaner, and enqueues CancelDownloadWorker with REPLACE. Nothing happens for a null
    // ctx. An exception stops the remaining steps silently.
    @JvmStatic
    fun restartWorkers(
      refresh: Boolean,
      owner: LifecycleOwner?,
      observer: Observer<in androidx.work.WorkInfo>?,
      ctx: Context?,
    ) {
      if (ctx == null) {
        return
      }
      try {
        BaseWorker.cancelWorkByTag(2020, ctx, DownloadWorker::class.java)
        BaseWorker.cancelWorkByTag(2004, ctx, EventVisitWorker::class.java)
        BaseWorker.cancelWorkByTag(2006, ctx, FlightAlarmWorker::class.java)
        BaseWorker.cancelWorkByTag(2002, ctx, ScheduledNotificationWorker::class.java)
        // Stores -1 under id 2002, the same id used for the ScheduledNotificationWorker
        // cancellation just before.
        PrivatePrefs.setLastTravelTime(2002, -1L, ctx)
        BaseWorker.cancelWorkByTag(2003, ctx, UserReviewWorker::class.java)
        BaseWorker.cancelWorkByTag(2001, ctx, ExpenseWorker::class.java)
        BaseWorker.cancelWorkByTag(1268940, ctx, PeriodicTripSyncWorker::class.java)
        BaseWorker.cancelWorkByTag(2009, ctx, TravelWorker::class.java)
        BaseWorker.cancelWorkByTag(2005, ctx, FavoriteSaveWorker::class.java)
        BaseWorker.cancelWorkByTag(2007, ctx, FavoriteLoadWorker::class.java)
        BaseWorker.cancelWorkByTag(2012, ctx, DeleteTravelDataWorker::class.java)
        BaseWorker.cancelWorkByTag(2018, ctx, LoadSuggestedItineraryWorker::class.java)
        BaseWorker.cancelWorkByTag(2013, ctx, NotificationBindingWorker::class.java)
        BaseWorker.cancelWorkByTag(2019, ctx, SaveItineraryWorker::class.java)
        BaseWorker.cancelWorkByTag(2011, ctx, SyncGuideWorker::class.java)
        BaseWorker.cancelWorkByTag(2016, ctx, SyncJournalWorker::class.java)
        BaseWorker.cancelWorkByTag(20167, ctx, SyncJournalPictureWorker::class.java)
        BaseWorker.cancelWorkByTag(2014, ctx, SyncUserReviewWorker::class.java)
        CacheCleaner.clear()
        val bundle = Data.Builder()
        // The refresh flag reaches CancelDownloadWorker as "shouldRefreshLayout" in its input
        // data.
        bundle.put("shouldRefreshLayout", refresh)
        val cancelDownloadRequest =
          BaseWorker
            .enqueueWork(
              2022,
              false,
              "",
              CancelDownloadWorker::class.java,
              bundle,
              androidx.work.ExistingWorkPolicy.REPLACE,
              ctx,
            )
        // The observer sees the cancel worker's WorkInfo only when both owner and observer are
        // given, and only while the owner's lifecycle allows it.
        if (owner != null && observer != null) {
          WorkManager.getInstance(ctx).getWorkInfoByIdLiveData(cancelDownloadRequest.id).observe(
            owner,
            observer,
          )
        }
      } catch (e: Exception) {
      }
    }

    // Rebuilds the tag chips from a string separated by "---###---". Sea transport or a blank
    // string hides the layout. The pieces are sorted in String order, with uppercase before
    // lowercase, and blank pieces are skipped.
    @JvmStatic
    fun fillTransportTags(
      layout: FlexboxLayout,
      string: String?,
      isSea: Boolean,
    ) {
      if (layout.getChildCount() > 0) {
        layout.removeAllViews()
      }
      if (isSea) {
        layout.visibility = View.GONE
      } else if (AppUtils.isBlank(string)) {
        layout.visibility = View.GONE
      } else {
        // Split the input string based on delimiter
        val array: Array<String> =
          string!!.split("---###---".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val list = Arrays.asList(*array)
        Collections.sort(list)
        for (alphaNumRaw in list) {
          if (AppUtils.isBlank(alphaNumRaw)) {
            continue
          }
          val textView =
            GuideDataUtils.inflateLayoutInGroup(
              layout,
              R.layout.trip_transport_tag_child_row,
            ) as TextView
          textView.setText(alphaNumRaw)
          layout.addView(textView)
        }
        // If every piece was blank, no child is added and visibility stays as it was before the
        // call.
        if (layout.getChildCount() > 0) {
          layout.visibility = View.VISIBLE
        }
      }
    }

    /**
     * Returns true below Android Q when the file exists and is larger than 5 MB.
     */
    @JvmStatic
    fun isLargeFile(filePath: String?): Boolean {
      var isLarge = false
      if (Build.VERSION.SDK_INT < 29) {
        val file = File(filePath)
        // Integer division in MiB: 6,291,456 bytes gives 6 and counts as large, while 6,000,000
        // bytes gives 5 and does not.
        if (file.exists() && file.length() / 1048576L > 5L) {
          isLarge = true
        }
      }
      return isLarge
    }

    // Runs enqueueTravelDataWorker with documents, expenses, forced download and ON_ADD_ITEM all
    // on, KEY_AI3 off, replace on, and reset passed as download_trip_list.
    @JvmStatic
    fun scheduleTravelSync(
      ctx: Context?,
      reset: Boolean,
    ): WorkContinuation =
      enqueueTravelDataWorker(true, true, true, true, false, reset, true, ctx)

    // First clears ZUSERLANGUAGE on every flagged row, then sets it on the row whose ZCODE
    // matches, with single quotes doubled. It returns false when no row matches, and in that case
    // no language is left flagged.
    @JvmStatic
    fun updateUserLanguage(
      languageCode: String?,
      db: DatabaseHelper2?,
    ): Boolean {
      val languagevalues = ContentValues()
      languagevalues.clear()
      languagevalues.put("ZUSERLANGUAGE", 0)
      db!!.update2("ZLANGUAGE", "ZUSERLANGUAGE=1", languagevalues, null)
      languagevalues.put("ZUSERLANGUAGE", 1)
      return db.update2(
        "ZLANGUAGE",
        "ZCODE='" + languageCode?.replace("'", "''") + "'",
        languagevalues,
        null,
      ) > 0
    }

    /**
     * Runs the query and, when the cursor's window does not hold every row, copies all rows
     * into a [MatrixCursor] and closes the original cursor.
     */
    @JvmStatic
    fun toPlainCursor(
      db: WorkDatabase,
      sql: SupportSQLiteQuery,
      forceCopy: Boolean,
    ): Cursor {
      val cursor: Cursor = db.query(sql)
      // Only a windowed cursor with forceCopy set can be copied; any other cursor is returned as
      // the query produced it.
      if (forceCopy && cursor is AbstractWindowedCursor) {
        val count = cursor.count
        // With no window yet, the window size is taken as the full count, so no copy happens. For
        // example, 5000 rows with 1800 in the window are copied.
        val windowSize = if (cursor.hasWindow()) cursor.window.numRows else count
        if (windowSize < count) {
          return cursor.use { oldCursor ->
            val matrixCursor = MatrixCursor(oldCursor.columnNames, oldCursor.count)
            while (oldCursor.moveToNext()) {
              val data = arrayOfNulls<Any?>(oldCursor.columnCount)
              // Each cell is copied with the getter that matches its stored type, so integers stay
              // Long and reals stay Double. An unknown type throws.
              for (i in 0..<oldCursor.columnCount) {
                when (oldCursor.getType(i)) {
                  Cursor.FIELD_TYPE_NULL ->
                    data[i] = null

                  Cursor.FIELD_TYPE_INTEGER ->
                    data[i] = oldCursor.getLong(i)

                  Cursor.FIELD_TYPE_FLOAT ->
                    data[i] = oldCursor.getDouble(i)

                  Cursor.FIELD_TYPE_STRING ->
                    data[i] = oldCursor.getString(i)

                  Cursor.FIELD_TYPE_BLOB -> data[i] = oldCursor.getBlob(i)
                  else -> throw IllegalStateException()
                }
              }
              matrixCursor.addRow(data)
            }
            matrixCursor
          }
        }
      }
      return cursor
    }

    // Ignores ids of 0 or less; a positive id posts a PoiAnalyticsTask through
    // ExecutorHub.postOnSourceThread.
    @JvmStatic
    fun enqueueTripWorker(
      tripId: Int,
      context: Context?,
    ) {
      if (tripId <= 0) {
        return
      }

      ExecutorHub.postOnSourceThread(
        PoiAnalyticsTask(
          tripId,
          context,
          0,
        ),
      )
    }

    // Starts one TravelWorker request as unique work under the class name plus "::2009_2001",
    // enqueues it, and returns the continuation. Work chained onto that continuation with then()
    // must be enqueued again.
    @JvmStatic
    fun enqueueTravelDataWorker(
      syncDocument: Boolean,
      syncExpense: Boolean,
      forceDownload: Boolean,
      onAddItem: Boolean,
      keyAi3: Boolean,
      downloadTripList: Boolean,
      replace: Boolean,
      ctx: Context?,
    ): WorkContinuation {
      val workManager = WorkManager.getInstance(ctx!!)
      val worker = TripUtils::class.java.name + "::2009_2001"
      // With KEEP, a pending or running chain under the same name makes this request a no-op;
      // REPLACE cancels that chain and starts this one.
      val policy = if (replace) androidx.work.ExistingWorkPolicy.REPLACE else androidx.work.ExistingWorkPolicy.KEEP
      val bundle = Data.Builder()
      val values = bundle
      values.put("FORCE_DL", forceDownload)
      values.put("download_trip_list", downloadTripList)
      values.put("ON_ADD_ITEM", onAddItem)
      values.put("syncDocument", syncDocument)
      values.put("syncExpense", syncExpense)
      values.put("KEY_AI3", keyAi3)
      // Marks this run as a one-off, so TravelWorker can tell it apart from a periodic one.
      values.put("isPeriodWorker", false)
      val continuation =
        workManager.beginUniqueWork(
          worker,
          policy,
          BaseWorker.buildWorkRequest(2009, true, TravelWorker::class.java, bundle),
        )
      continuation.enqueue()
      return continuation
    }

    /**
     * Deletes the trips' offline guides and maps once, under the delete worker's unique name, so a
     * repeated request while one is pending queues nothing more; [replace] restarts it instead.
     */
    @JvmStatic
    fun deleteData(
      ctx: Context?,
      replace: Boolean,
    ) {
      // The request carries no input data, and its unique name comes from createUniqueName with "
      // " as the suffix.
      WorkManager.getInstance(ctx!!).enqueueUniqueWork(
        BaseWorker.createUniqueName(ctx, DeleteTravelDataWorker::class.java, " "),
        if (replace) androidx.work.ExistingWorkPolicy.REPLACE else androidx.work.ExistingWorkPolicy.KEEP,
        BaseWorker.buildWorkRequest(2012, false, DeleteTravelDataWorker::class.java, null),
      )
    }

    /**
     * Enqueues the main download worker; [callback] replaces a pending run instead of keeping it.
     */
    @JvmStatic
    fun enqueueDownloadWorker(
      ctx: Context?,
      callback: Boolean,
    ) {
      val bundle = Data.Builder()
      val values = bundle
      values.put("KEY_AI4", false)
      values.put("KEY_AI3", callback)
      values.put("KEY_AI5", 232)
      val singleDownloadRequest =
        BaseWorker.buildWorkRequest(
          2020,
          true,
          DownloadWorker::class.java,
          bundle,
        )
      // The unique name ends in "main_loader", so every caller of this helper shares one queue
      // slot for the download worker.
      WorkManager.getInstance(ctx!!).enqueueUniqueWork(
        BaseWorker.createUniqueName(ctx, DownloadWorker::class.java, "main_loader"),
        if (callback) androidx.work.ExistingWorkPolicy.REPLACE else androidx.work.ExistingWorkPolicy.KEEP,
        singleDownloadRequest,
      )
    }

    // Binds args to the statement's one-based parameter indexes. ["a", 3, null] gives
    // bindString(1, "a"), bindLong(2, 3) and bindNull(3). Float widens to double, Int, Short and
    // Byte widen to long, and true binds as 1L. A null args array binds nothing.
    @JvmStatic
    fun bindQueryArgs(
      statement: SupportSQLiteProgram?,
      args: Array<Any?>?,
    ) {
      if (args == null) return
      for (i in args.indices) {
        val value = args[i]
        val index = i + 1
        if (value == null) {
          statement!!.bindNull(index)
        } else if (value is ByteArray) {
          statement!!.bindBlob(index, value)
        } else if (value is Float) {
          statement!!.bindDouble(index, value.toDouble())
        } else if (value is Double) {
          statement!!.bindDouble(index, value)
        } else if (value is Long) {
          statement!!.bindLong(index, value)
        } else if (value is Int) {
          statement!!.bindLong(index, value.toLong())
        } else if (value is Short) {
          statement!!.bindLong(index, value.toLong())
        } else if (value is Byte) {
          statement!!.bindLong(index, value.toLong())
        } else if (value is String) {
          statement!!.bindString(index, value)
        } else if (value is Boolean) {
          statement!!.bindLong(index, (if (value) (1L) else (0L)))
        } else {
          // Any other type stops binding at that index; the parameters bound before it keep their
          // values.
          throw IllegalArgumentException(
            "Cannot bind " + value + " at index " +
              index +
              " Supported types: Null, ByteArray, Float, Double, Long, Int, Short, Byte, String",
          )
        }
      }
    }

    // Uses the system default zone at the moment of the call, the same zone isYesterday compares
    // against.
    @JvmStatic
    fun toZonedDateTime(dateToConvert: Date): ZonedDateTime =
      ZonedDateTime.ofInstant(
        dateToConvert.toInstant(),
        ZoneId.systemDefault(),
      )

    // Locale.US keeps the decimal point as "." in every locale. Alpha 128 gives 128 / 255 = 0.502,
    // so 0x80FF0000 becomes "rgba(255,0,0,0.502)".
    @JvmStatic
    fun colorToRgba(color: Int): String =
      String.format(
        Locale.US,
        "rgba(%d,%d,%d,%.3f)",
        Color.red(color),
        Color.green(color),
        Color.blue(color),
        Color.alpha(color) / 255.0,
      )

    // Lists the voyage's payment modes with positive ids, with names translated into the user's
    // language when a translation row exists, ordered by the name column.
    @JvmStatic
    fun queryPaymentModes(
      projectId: Int,
      db: DatabaseHelper2,
    ): Cursor {
      val builder = StringBuilder("select  ")
      com.google.android.gms.maps.model.SharedHelpers.appendTranslatedColumn(
        "ztranslation.zname",
        "ZPAYMENTMODES.ZNAME",
        " as ZPAYMENTMODES_ZNAME ,ZPAYMENTMODES.ZIDMTRIP as ZPAYMENTMODES_ZIDMTRIP,  ZPAYMENTMODES.ZSYMBOL as ZPAYMENTMODES_ZSYMBOL  from ZPMCRELATION  left join ZPAYMENTMODES on ZPAYMENTMODES.zidmtrip=ZPMCRELATION.ZPAYMENTMODES  left join ZTRANSLATION on ZTRANSLATION.ZMODELID=ZPAYMENTMODES.zidmtrip and ztranslation.zmodeltype='payment_modes'  and ztranslation.zlanguage = '",
        builder,
      )
      // The language code is appended right after the opening quote that the helper wrote, so the
      // SQL stays valid only if the code contains no quote.
      return db.rawQuery2(
        builder
          .append(UserPreferences.getLanguageCode(db.context))
          .append("' where  ZPMCRELATION.ZPAYMENTMODES>0 and ZPMCRELATION.ZVOYAGEID=")
          .append(projectId)
          .append(" order by ZPAYMENTMODES_ZNAME asc ")
          .toString(),
        null,
      )
    }
  }
}
