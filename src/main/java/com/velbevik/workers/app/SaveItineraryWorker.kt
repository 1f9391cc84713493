/*
 * Pushes the current itinerary to a remote endpoint as background work. getDefaultResult first
 * uploads pending pictures and flags each uploaded ZPICTURE row. Unless the worker was stopped, it
 * then calls submitItinerary and turns the returned status into a mode number through modeResult.
 * submitItinerary builds a device/auth dictionary and a trip payload (trip fields, visits, deleted
 * objects, user POIs, pictures, favorites) and encrypts both with one key. It posts them as a
 * multipart request and writes the server-assigned ids back into several tables. isRunning() is
 * checked between steps, so a cancelled run returns -1 before the request is sent.
 */
package com.velbevik.workers.app

import app.http.HttpClient

import android.content.ContentValues
import android.content.Context
import androidx.work.WorkerParameters
import app.cursor.CursorReader
import androidx.work.Data as WorkInputData
import androidx.work.ListenableWorker.Result as WorkOutcome
import androidx.work.ListenableWorker.Result.Success as WorkResult
import app.database.DatabaseAccessor
import app.database.DatabaseHelper2
import app.database.PoiQueryColumns
import app.http.AuthHeader
import app.poi2.GuideDao
import app.poi2.PictureRecord
import app.poi2.Poi
import app.poi2.Trip
import app.remote.ApiEndpoints
import app.sync2.TripUtils
import app.sync3.SyncUtils
import app.util.AppUtils
import app.util.Base642
import app.util.DeviceInfo
import app.util.UserSession
import app.util4.AppUtils as TimeAppUtils
import com.ceag.app.R
import com.velbevik.workers.BaseWorker
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.nio.charset.StandardCharsets
import java.time.LocalDateTime

class SaveItineraryWorker(context: Context, params: WorkerParameters) : BaseWorker(context, params) {

    override fun getNotificationId(): Int = 135

    /**
     * Every path ends in a success result carrying a mode: 125 when stopped after the picture
     * step, 122 when submitItinerary returned 1, otherwise 121.
     */
    override fun getDefaultResult(): WorkOutcome {
        val context = applicationContext
        val db = DatabaseHelper2.getInstance(context)

        // Upload pending pictures first
        try {
            // Exceptions from the query or the uploads are swallowed, so a failed picture never
            // blocks the itinerary submission; the loop also ends early once isRunning() turns
            // false.
            PictureRecord.queryPicturesToUpload(db)?.use { c ->
                while (c.moveToNext() && isRunning()) {
                    // The flag is written only when uploadPicture returns true, so pictures that
                    // failed stay in the upload query for the next run.
                    val v = ContentValues()
                    v.put("ZALREADYUPLOADED", 1)
                    val filename = CursorReader.readString("ZPICTURE_ZIMAGEFILENAME", c)
                    if (SyncUtils.uploadPicture(context, filename)) {
                        // The row is matched on the POI id, share id, local id and image file name
                        // read from the same cursor row.
                        db.update2(
                            "ZPICTURE",
                            "ZPOI=" + CursorReader.readInt("ZA_ZIDMTRIP", c) +
                                    " and ZPOIIDSHARE=" + CursorReader.readInt("ZA_ZIDSHARE", c) +
                                    " and ZPOIIDLOCAL = '" + CursorReader.readString("ZA_ZIDLOCAL", c) +
                                    "' and ZIMAGEFILENAME ='" + filename + "'",
                            v, null
                        )
                    }
                }
            }
        } catch (_: Exception) {}

        // Stopping here skips the whole submission, and mode 125 keeps this case apart from a
        // finished run.
        if (isStopped) return modeResult(125)

        // Submit itinerary
        val resultStatus = submitItinerary(db, context)

        // Only status 1 counts as success; -1 from cancellation or an exception and any non-200
        // HTTP code, such as 500, all map to 121.
        val mode = if (resultStatus == 1) 122 else 121
        return modeResult(mode)
    }

    /**
     * Returns 1 on success and -1 when cancelled or when an exception escapes. Otherwise it
     * returns the HTTP code, either because it is not 200 or because the body was null, in which
     * case the result is 200.
     */
    private fun submitItinerary(db: DatabaseHelper2, context: Context): Int {
        try {
            val appContext = db.context

            // Step 1: Build and encrypt the device and authentication data
            val userData = JSONObject()
            userData.put("device_type", DeviceInfo.getInstance(appContext).userAgent)
            userData.put("udid", DeviceInfo.getFlightNotificationId(appContext))

            val guideInfo = GuideDao.getSelectedGuideInfo(db)
            // Guide fields are added only when at least three entries come back; index 1 feeds
            // guide_sku and index 0 feeds location.
            if (guideInfo != null && guideInfo.size >= 3) {
                userData.put("guide_sku", guideInfo[1])
                userData.put("location", guideInfo[0])
            }

            if (!isRunning()) return -1

            userData.put("authentication_token", UserSession.getAuthToken(appContext))
            val rawUserData = userData.toString().toByteArray(StandardCharsets.UTF_8)
            // The key is derived from three string resources, and the same derivation is repeated
            // for the trip payload, so header and body are encrypted with the same key.
            val encryptedKey = AppUtils.decryptDes(
                appContext.getString(R.string.WYRJSFGHAERYHTHA_sk),
                appContext.getString(R.string.WYRJSFGHAERYHTHA_em),
                appContext.getString(R.string.WYRJSFGHAERYHTHA_ss)
            )
            val encryptedDict = AppUtils.encryptAes(encryptedKey, rawUserData)

            // Step 2: Build trip data JSON
            val tripJson = JSONObject()
            val tripRoot = JSONObject()

            val trip = Trip.fetchCurrent(true, db)
            // A trip the server already knows is sent by shareId; otherwise its localId is sent,
            // and the id the server assigns is stored after the response.
            if (trip.shareId > 0) tripRoot.put("id", trip.shareId)
            else tripRoot.put("id_local", trip.localId)

            // A trip without a creation time is reported as created now.
            val createdAt = trip.createdAt?.toLocalDateTime() ?: LocalDateTime.now()
            tripRoot.put("created_at", TimeAppUtils.toEpochSeconds(createdAt))
            tripRoot.put("name", trip.name ?: appContext.getString(R.string.My_Itinerary___STRING, GuideDao.getSelectedGuideTitle(true, db)))
            // Both dates are cut to the start of the day before conversion and sent as strings,
            // while created_at stays numeric.
            tripRoot.put("start_date", TimeAppUtils.toEpochSeconds(TimeAppUtils.startOfDay(trip.startDate.toLocalDateTime())).toString())
            tripRoot.put("end_date", TimeAppUtils.toEpochSeconds(TimeAppUtils.startOfDay(trip.endDate.toLocalDateTime())).toString())
            tripRoot.put("user_id", UserSession.getUserId(appContext))
            tripJson.put("trip", tripRoot)

            // Visits array
            val visitsArray = JSONArray()
            try {
                // The join chain runs from the main trip role through voyage and visit relations
                // to each visit, its period type, its POI, the POI's city, guide and category.
                val joinCondition = " left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1 " +
                    " left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " +
                    " left JOIN ZTI_VISIT_RELATION ON ZTI_VISIT_RELATION.ZVOYAGEID=ZVOYAGE.ZIDMTRIP AND ZTI_VISIT_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID" +
                    " left JOIN ZVISIT ON ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK " +
                    " LEFT JOIN ZPERIODTYPE ON ZPERIODTYPE.zidmtrip=zvisit.ZPERIODTYPE " +
                    " LEFT JOIN ZPOI ON ZPOI.zidmtrip=ZVISIT.ZPOI AND ZPOI.zidshare=ZVISIT.zpoiidshare AND ZPOI.zidlocal=ZVISIT.zpoiidlocal" +
                    DatabaseAccessor.joinCityForPoi() +
                    " left join zguide on city.zguide>0 AND city.zguide=zguide.zidmtrip OR ( (city.zguide is null OR city.zguide<1) AND zguide.zguidetype ='app') " +
                    " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY "
                val columns = PoiQueryColumns.visitColumnsShort
                // Only visits of the main trip whose POI is active and not hidden are kept.
                val whereCondition = "ztrip.zismain=1 AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0 and ztrip.Z_PK= zvisit.ZTRIP "

                db.select("ztrip", joinCondition, columns, whereCondition, null, "ZVISIT_ZPERIODTYPE")?.use { c ->
                    while (c.moveToNext() && isRunning()) {
                        val visitJson = JSONObject()
                        visitJson.put("id", CursorReader.readInt("ZVISIT_Z_PK", c))
                        visitJson.put("day_number", CursorReader.readInt("ZVISIT_ZDAYNUMBER", c))
                        visitJson.put("order_in_period", CursorReader.readInt("ZVISIT_ZORDERINPERIOD", c))

                        // The first positive id wins: poi_id, then user_poi_id, then the local id
                        // string. For example, ZA_ZIDMTRIP 0 and ZA_ZIDSHARE 17 give user_poi_id
                        // 17.
                        val poiId = CursorReader.readInt("ZA_ZIDMTRIP", c)
                        if (poiId > 0) {
                            visitJson.put("poi_id", poiId)
                        } else {
                            val userPoiId = CursorReader.readInt("ZA_ZIDSHARE", c)
                            if (userPoiId > 0) {
                                visitJson.put("user_poi_id", userPoiId)
                            } else {
                                visitJson.put("poi_local_id", CursorReader.readString("ZA_ZIDLOCAL", c))
                            }
                        }
                        visitJson.put("period_type_id", CursorReader.readInt("ZVISIT_ZPERIODTYPE", c))
                        visitsArray.put(visitJson)
                    }
                }
                // The visits key is left out when no rows were read; an exception mid-loop skips
                // this put, so no visits are sent at all.
                if (visitsArray.length() > 0) {
                    tripRoot.put("visits", visitsArray)
                }
            } catch (_: Exception) {}

            // Deleted objects, POIs, pictures, favorites
            SyncUtils.addDeletedObjects(tripJson, this, db)
            if (!isRunning()) return -1

            tripJson.put("user_pois", Poi.loadPoisAsJson(db))
            if (!isRunning()) return -1

            val picturesJson = JSONArray()
            try {
                // This is the same query the upload step used, so pictures that are still
                // unflagged are described in the payload.
                PictureRecord.queryPicturesToUpload(db)?.use { c ->
                    while (c.moveToNext()) {
                        picturesJson.put(PictureRecord.toJson(c))
                    }
                }
            } catch (_: Throwable) {}
            tripJson.put("user_poi_pictures", picturesJson)
            if (!isRunning()) return -1

            SyncUtils.addFavorites(tripJson, this, db)
            if (!isRunning()) return -1

            val tripData = tripJson.toString().toByteArray(StandardCharsets.UTF_8)
            val encryptedTripData = AppUtils.encryptAes(
                AppUtils.decryptDes(
                    appContext.getString(R.string.WYRJSFGHAERYHTHA_sk),
                    appContext.getString(R.string.WYRJSFGHAERYHTHA_em),
                    appContext.getString(R.string.WYRJSFGHAERYHTHA_ss)
                ),
                tripData
            )

            val url = ApiEndpoints.url(ApiEndpoints.baseUrl + "/save_user_itinerary")
            // The encrypted dictionary travels Base64-encoded in the header, and the trip payload
            // travels in the user_data[data] form field.
            val authHeader = AuthHeader("X-mTrip-Dict", Base642.encode(encryptedDict))
            val body: MultipartBody.Builder = MultipartBody.Builder().addPart(
                MultipartBody.Part.createFormData(
                    "user_data[data]", null, Base642.encode(encryptedTripData).toRequestBody(null)
                )
            )

            val result = HttpClient.sendRequestWithContext(url, authHeader, body, true, appContext)
            val responseCode = result.code
            if (responseCode != 200) return responseCode

            // A null body returns 200, which maps to mode 121, and nothing is written back.
            val responseBody = result.body as String? ?: return responseCode
            val responseJson = JSONObject(responseBody)

            // Save server-assigned trip info
            if (trip.shareId < 1) {
                trip.shareId = responseJson.optInt("trip_id")
                trip.webPage = responseJson.optString("trip_url")
                Trip.current = Trip.save(trip, false, true, db)
            }

            // Update local POIs with server-assigned share IDs
            val userPoiIds = responseJson.optJSONObject("user_poi_ids") ?: return 1
            try {
                // Each key is a local POI id mapped to its server share id, and optInt gives 0 for
                // a value that is not a number. The one ContentValues is cleared between tables so
                // zidshare never spills into the ZPICTURE, ZVISIT or ZDESCRIPTION updates.
                val keys = userPoiIds.keys()
                val cv = ContentValues()
                while (keys.hasNext()) {
                    val zidlocal = keys.next().toString()
                    val zidshare = userPoiIds.optInt(zidlocal)
                    // Server-provided id is placed inside a quoted SQL literal
                    val escapedLocalId = zidlocal.replace("'", "''")

                    cv.put("zidshare", zidshare)
                    db.update2("ZPOI", "ZIDLOCAL like '$escapedLocalId'", cv, null)

                    cv.clear()
                    cv.put("ZPOIIDSHARE", zidshare)
                    cv.put("ZALREADYUPLOADED", 1)
                    // Picture rows of the POI also get ZALREADYUPLOADED set to 1 along with the
                    // share id.
                    db.update2("ZPICTURE", "ZPOIIDLOCAL like '$escapedLocalId'", cv, null)

                    cv.clear()
                    cv.put("ZPOIIDSHARE", zidshare)
                    db.update2("ZVISIT", "ZPOIIDLOCAL like '$escapedLocalId'", cv, null)

                    cv.clear()
                    cv.put("ZPOIIDSHARE", zidshare)
                    db.update2("ZDESCRIPTION", "ZPOIIDLOCAL like '$escapedLocalId'", cv, null)

                    cv.clear()
                }
            } catch (_: Throwable) {}

            return 1
        } catch (_: Exception) {
            return -1
        }
    }

    companion object {
        /**
         * The mode is stored under KEY_MODE and the Data is passed to TripUtils.serializeInputData
         * before the success result is built; failure is expressed only through the mode value.
         */
        @JvmStatic
        fun modeResult(mode: Int): WorkResult = WorkResult(WorkInputData(linkedMapOf("KEY_MODE" to mode)).also { TripUtils.serializeInputData(it) })
    }
}
