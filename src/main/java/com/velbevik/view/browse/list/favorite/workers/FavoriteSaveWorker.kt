/*
 * Uploads the user's POIs and favourites to the server and stores the share ids that come back.
 * Two JSON objects are built: a device and auth dictionary, and a user-data payload. Each is
 * encrypted with a key that decryptDes derives from three string resources, then Base64-encoded;
 * the dictionary is sent in a header and the payload as a multipart form field. isRunning is
 * checked between the costly steps, and the worker returns failure once it has stopped. After a
 * 200 response, the returned ids are written into ZPOI rows. enqueue mirrors the load worker,
 * except that progress observation is optional.
 */
package com.velbevik.view.browse.list.favorite.workers

import app.http.HttpClient

import android.content.ContentValues
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.work.WorkerParameters
import com.ceag.app.R
import com.velbevik.workers.BaseWorker
import app.database.DatabaseHelper2
import app.api.ApiResponse
import app.http.AuthHeader
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import app.poi2.GuideDao
import app.poi2.Poi
import androidx.lifecycle.Observer
import androidx.work.WorkInfo
import app.remote.ApiEndpoints
import app.sync3.SyncUtils
import app.time.TimeUtils
import app.util.AppUtils
import app.util.Base642
import app.util.DeviceInfo
import app.util.UserSession
import androidx.work.impl.WorkManagerImpl
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker.Result.Failure as FailureResult
import androidx.work.ListenableWorker.Result as LocationError
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest as OneTimeWorkOperation
import androidx.work.OneTimeWorkRequest.Builder as OneTimeWorkRequestBuilder
import androidx.work.WorkManager as WorkScheduler
import java.nio.charset.StandardCharsets
import java.util.LinkedHashSet

open class FavoriteSaveWorker(context: Context, workerParams: WorkerParameters) :
    BaseWorker(context, workerParams) {
    final override fun getNotificationId(): Int {
        return 126
    }

    final override fun getDefaultResult(): LocationError {
        val applicationContext: Context = this.applicationContext
        try {
            val dbh: DatabaseHelper2 = DatabaseHelper2.getInstance(applicationContext)
            val dictionary: JSONObject = JSONObject()
            dictionary.put("device_type", DeviceInfo.getInstance(applicationContext).userAgent)
            dictionary.put("udid", DeviceInfo.getFlightNotificationId(applicationContext))
            val selectedGuideInfo: Array<Any?>? = GuideDao.getSelectedGuideInfo(dbh)
            // This is the first cancellation check, made after the database read and before any
            // encryption or network work.
            if (!this.isRunning) {
                return FailureResult()
            }
            // Guide info is used only when the array has at least three elements; index 1 becomes
            // guide_sku and index 0 becomes location.
            if (selectedGuideInfo != null && selectedGuideInfo.size >= 3) {
                dictionary.put("guide_sku", selectedGuideInfo[1])
                dictionary.put("location", selectedGuideInfo[0])
            }
            dictionary.put("authentication_token", UserSession.getAuthToken(applicationContext))
            // The AES key comes from decryptDes over three string resources, and the same
            // derivation is repeated for the payload below.
            val encryptedDictionary: ByteArray =
                AppUtils.encryptAes(
                    AppUtils.decryptDes(
                        applicationContext.getString(R.string.LPUOKTYJRTHERGYT_sk),
                        applicationContext.getString(R.string.LPUOKTYJRTHERGYT_em),
                        applicationContext.getString(R.string.LPUOKTYJRTHERGYT_ss)),
                    dictionary.toString().toByteArray(StandardCharsets.UTF_8))
            val userData: JSONObject = JSONObject()
            userData.put("user_pois", Poi.loadPoisAsJson(dbh))
            if (!this.isRunning) {
                return FailureResult()
            }
            // addFavorites receives the same userData object that already holds user_pois, along
            // with the worker and the database helper.
            SyncUtils.addFavorites(userData, this, dbh)
            if (!this.isRunning) {
                return FailureResult()
            }
            val encryptedUserData: ByteArray =
                AppUtils.encryptAes(
                    AppUtils.decryptDes(
                        applicationContext.getString(R.string.LPUOKTYJRTHERGYT_sk),
                        applicationContext.getString(R.string.LPUOKTYJRTHERGYT_em),
                        applicationContext.getString(R.string.LPUOKTYJRTHERGYT_ss)),
                    userData.toString().toByteArray(StandardCharsets.UTF_8)
                )
            // The dictionary travels in the X-mTrip-Dict header, and the payload is the single
            // form part user_data[data], with no file name and no media type.
            val apiResponse: ApiResponse = HttpClient.sendRequestWithContext(
                ApiEndpoints.url(ApiEndpoints.baseUrl + "/save_user_favorites"),
                AuthHeader("X-mTrip-Dict",
                    Base642.encode(encryptedDictionary)),
                MultipartBody.Builder().addPart(MultipartBody.Part.createFormData(
                    "user_data[data]",
                    null,
                    Base642.encode(encryptedUserData).toRequestBody(null))),
                true,
                applicationContext
            )
            // A non-200 code or a missing body fails without touching local rows.
            if (apiResponse.code != 200) {
                return FailureResult()
            }
            if (apiResponse.body == null) {
                return FailureResult()
            }
            val responseJson = JSONObject(apiResponse.body as String)
            // A response without user_poi_ids still counts as success, and nothing is updated.
            val userPoiIds: JSONObject = responseJson.optJSONObject("user_poi_ids")
                ?: return LocationError.success()
            // Each key is a local id and its value is the share id. For example, {"abc":17} sets
            // zidshare 17 and zsharedAt to the current epoch seconds on the row where ZIDLOCAL is
            // 'abc'. A value that is not an int becomes 0 through optInt.
            val keys: Iterator<String> = userPoiIds.keys()
            val contentValues: ContentValues = ContentValues()
            try {
                while (keys.hasNext()) {
                    val next: String = keys.next()
                    contentValues.put("zsharedAt", TimeUtils.currentEpochSeconds())
                    contentValues.put("zidshare", userPoiIds.optInt(next))
                    // Single quotes are doubled for the SQL literal, so the key o'k becomes
                    // 'o''k'.
                    dbh.update("ZPOI", "ZIDLOCAL = '" + next.replace("'", "''") + "'", contentValues, null)
                    // The values are cleared so that nothing carries over into the next row's
                    // update.
                    contentValues.clear()
                }
            } catch (ignored: Throwable) {
            }
            return LocationError.success()
        } catch (e: Exception) {
            return FailureResult()
        }
    }

    final override val isFavoriteLoadWorker: Boolean
        get() = true

    companion object {
        @JvmStatic
        fun enqueue(lifecycleOwner: LifecycleOwner?, progressListener: Observer<WorkInfo>?, context: Context) {
            val triggers = LinkedHashSet<Constraints.ContentUriTrigger>()
            val networkType: NetworkType = NetworkType.CONNECTED
            val builder: OneTimeWorkRequestBuilder =
                OneTimeWorkRequestBuilder(FavoriteSaveWorker::class.java)
                    .addTag(BaseWorker.createTag(2005, FavoriteSaveWorker::class.java)) as OneTimeWorkRequestBuilder
            val constraints = Constraints(
                networkType, false, false, false, false, -1L, -1L, triggers.toSet()
            )
            builder.setConstraints(constraints)
            val workRequest: OneTimeWorkOperation = builder.build() as OneTimeWorkOperation
            WorkScheduler.getInstance(context)
                .enqueueUniqueWork(
                    BaseWorker.createUniqueName(context, FavoriteSaveWorker::class.java, " "),
                    ExistingWorkPolicy.REPLACE,
                    workRequest
                )
            // The WorkInfo is observed only when both an owner and a listener are given; otherwise
            // the work is only enqueued.
            if (lifecycleOwner != null && progressListener != null) {
                WorkManagerImpl.getInstance(context).getWorkInfoByIdLiveData(workRequest.id)
                    .observe(lifecycleOwner, progressListener)
            }
        }
    }
}
