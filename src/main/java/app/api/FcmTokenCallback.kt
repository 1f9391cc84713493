/*
 * Serves three roles for one Context. As a completion listener for an FCM token task, it saves a
 * successful token with putStringSecure under UFT_WEROIGER, the same key
 * TravelApi.buildPushNotificationInfo reads. As a failure listener, it starts the Play services
 * resolution flow when the status asks for one and the context is an Activity. As a SQLite
 * open-helper factory, it builds framework helpers from a given configuration with the
 * no-backup-directory flag set.
 */
package app.api

import app.account.UserPreferences
import android.app.Activity
import android.content.Context
import android.content.IntentSender
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory

/**
 * Stores the FCM token once it has been fetched, starts the resolution for failures that
 * require one, and creates database helpers that use the no backup directory.
 */
class FcmTokenCallback(private val context: Context) : OnCompleteListener<String?>, OnFailureListener, SupportSQLiteOpenHelper.Factory {
    // Called when the getToken attempt completes (success or failure)
    override fun onComplete(task: Task<String?>) {
        // A failed task stores nothing, so a later buildPushNotificationInfo call still finds no
        // token and requests one again.
        if (task.isSuccessful) {
            val token = task.result
            UserPreferences.getInstance(context).putStringSecure("UFT_WEROIGER", token)
        }
    }

    override fun onFailure(exception: Exception) {
        val context = this.context
        // Only RESOLUTION_REQUIRED is acted on and other codes fall through silently. The
        // resolution needs an Activity to start from, so with any other context nothing happens.
        // 309 is the request code handed back to that Activity.
        if ((exception as ApiException).statusCode == ConnectionResult.RESOLUTION_REQUIRED) {
            try {
                if (context is Activity) {
                    (exception as ResolvableApiException).startResolutionForResult(context, 309)
                }
            } catch (e: IntentSender.SendIntentException) {
                // Ignore
            }
        }
    }

    override fun create(config: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        val context: Context = this.context
        val callback: SupportSQLiteOpenHelper.Callback = config.callback
        val name: String? = config.name
        // A null or empty name would mean a database with no file to place in the no-backup
        // directory, so it is rejected with IllegalArgumentException.
        require(!(name == null || name.length == 0)) { "Must set a non-null database name to a configuration that uses the no backup directory." }
        // The two true flags ask for the no-backup directory and for allowing data loss on
        // recovery. The stored context is used in place of the one in config, while name and
        // callback are carried over.
        return FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration(context, name, callback, true, true))
    }
}
