/*
 * Downloads the user's favourites with TravelApi and writes them into the local database. The user
 * POIs are imported and committed in one transaction. Each favourite entry is then marked in a
 * second transaction, which is marked successful only if the worker is still running after the
 * loop. Any exception turns into a failure result. enqueue schedules the job as unique,
 * network-constrained one-time work and binds an observer to its WorkInfo.
 */
package com.velbevik.view.browse.list.favorite.workers

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.work.WorkerParameters
import app.api.TravelApi
import com.ceag.app.R
import com.velbevik.workers.BaseWorker
import app.database.DatabaseHelper2
import org.json.JSONArray
import org.json.JSONObject
import app.poi2.Poi
import app.util.AppUtils
import androidx.work.impl.WorkManagerImpl
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker.Result.Failure as FailureResult
import androidx.work.ListenableWorker.Result as LocationError
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest as OneTimeWorkOperation
import androidx.work.OneTimeWorkRequest.Builder as OneTimeWorkRequestBuilder
import androidx.work.WorkManager as WorkScheduler
import java.util.LinkedHashSet

open class FavoriteLoadWorker(context: Context, workerParams: WorkerParameters) :
    BaseWorker(context, workerParams) {
    /**
     * The fixed id 125 differs from the save worker's 126, so the two workers use different
     * notification ids.
     */
    final override fun getNotificationId(): Int {
        return 125
    }

    final override fun getNotificationText(): String {
        return applicationContext.getString(R.string.Travel_content)
    }

    final override fun getDefaultResult(): LocationError {
        val applicationContext: Context = this.applicationContext
        val dbh: DatabaseHelper2 = DatabaseHelper2.getInstance(applicationContext)
        try {
            // A null response returns failure before any data is imported.
            val response: JSONObject = TravelApi.getUserFavorites(applicationContext)
                ?: return FailureResult()
            // The POI import is committed and ended right away, so it is kept even if the
            // favourites loop later stops or throws.
            dbh.beginTransaction()
            pk.AppUtils.importPoiJson(response.optJSONArray("user_pois"), this, dbh)
            dbh.setTransactionSuccessful()
            dbh.endTransaction()
            val favorites: JSONArray? = response.optJSONArray("favorites")
            // A missing or empty favourites array skips the second transaction.
            if (favorites != null && favorites.length() >= 1) {
                dbh.beginTransaction()
                var i = 0
                // isRunning is checked before each entry, so stopping the worker ends the loop
                // between entries.
                while (i < favorites.length() && this.isRunning()) {
                    val favorite: JSONObject = favorites.getJSONObject(i)
                    // Example: poi_id 42 marks by trip id 42. If poi_id is missing, optIntFromJson
                    // falls back to -1, and the entry is marked by user_poi_id, which also falls
                    // back to -1.
                    val tripId: Int =
                        AppUtils.optIntFromJson(-1, "poi_id", favorite)
                    if (tripId > 0) {
                        Poi.setFavoriteByTripId(tripId, dbh)
                    } else {
                        Poi.setFavoriteByShareId(AppUtils.optIntFromJson(-1, "user_poi_id", favorite), dbh)
                    }
                    i++
                }
                // If the worker stopped, the transaction is not marked successful before the
                // finally block ends it.
                if (this.isRunning()) {
                    dbh.setTransactionSuccessful()
                }
            }
            return LocationError.success()
        } catch (e: Exception) {
            return FailureResult()
        } finally {
            // The finally block runs on every exit path, including an exception thrown inside the
            // loop.
            dbh.endTransaction()
        }
    }

    companion object {
        @JvmStatic
        fun enqueue(lifecycleOwner: LifecycleOwner, observer: Observer<Any?>, context: Context) {
            // The only real requirement is a connected network; the other flags are false, both
            // delays are -1, and there are no content URI triggers.
            val triggers = LinkedHashSet<Constraints.ContentUriTrigger>()
            val networkType: NetworkType = NetworkType.CONNECTED
            val builder: OneTimeWorkRequestBuilder =
                OneTimeWorkRequestBuilder(FavoriteLoadWorker::class.java)
                    .addTag(BaseWorker.createTag(2007, FavoriteLoadWorker::class.java)) as OneTimeWorkRequestBuilder
            val constraints = Constraints(
                networkType, false, false, false, false, -1L, -1L, triggers.toSet()
            )
            builder.setConstraints(constraints)
            val workRequest: OneTimeWorkOperation = builder.build() as OneTimeWorkOperation
            // REPLACE means a new request under this unique name takes the place of any pending or
            // running request with the same name.
            WorkScheduler.getInstance(context)
                .enqueueUniqueWork(
                    BaseWorker.createUniqueName(context, FavoriteLoadWorker::class.java, " "),
                    ExistingWorkPolicy.REPLACE,
                    workRequest
                )
            // The observer is bound to lifecycleOwner, so it receives WorkInfo updates only while
            // that owner's lifecycle allows it.
            WorkManagerImpl.getInstance(context).getWorkInfoByIdLiveData(workRequest.id).observe(lifecycleOwner, observer)
        }
    }
}
