/*
 * Most functions here are static server calls that each build an endpoint URL, add auth data from
 * AppUtils, send through HttpClient and return an ApiResponse or parsed JSON. The traveler-scoped
 * calls put the user id from UserSession into a formatted path and choose the HTTP verb by string.
 * The get_* calls instead assemble a JSON payload with device fields and the auth token, then
 * encrypt it with a key derived from string resources and Base642-encode it before posting.
 * buildPushNotificationInfo works with FcmTokenCallback to obtain the FCM token, and getVoyage and
 * getUserVoyages record that push info was sent after a successful reply.
 */
package app.api

import app.http.HttpClient

import app.account.UserPreferences
import android.app.Application
import android.content.Context
import com.ceag.app.R
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.velbevik.dao.model.container.travel.TravelRole
import pk.AppUtils
import app.database.DatabaseHelper2
import misc.MiscUtils
import app.api.ApiResponse
import app.http.JsonMediaTypes
import app.poi2.GuideDao
import app.remote.ApiEndpoints
import app.remote.CacheCleaner
import app.remote.ImageUrls
import app.util.Base642
import app.util.AppUtils as CommonUtils
import app.util.DeviceInfo
import app.util.UserSession
import java.nio.charset.StandardCharsets
import java.time.OffsetDateTime
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.Callback
import okhttp3.OkHttpClient
import org.json.JSONObject

abstract class TravelApi : AppUtils() {

	companion object {
		@JvmStatic
		fun createJournal(body: JSONObject, context: Context): ApiResponse {
			val userId = UserSession.getUserId(context)
			// Formatting uses ImageUrls.usLocale rather than the default locale, so the path
			// numbers do not follow the device setting; user id 42 yields a path ending
			// /v1/travelers/42/journals.
			val url = ApiEndpoints.url(String.format(
					ImageUrls.usLocale,
					"%s://%s/v1/travelers/%d/journals",
					"https", "api1.travelhub.example", userId))

			val headers = AppUtils.createJsonAuthHeaders(context)

			return HttpClient.postJsonWithOptionalBody("POST", url, headers, body, true, context)
		}

		@JvmStatic
		fun deleteBinding(context: Context, endpoint: String) {
			// Any Throwable, including a network failure, is swallowed and the response is
			// discarded, so the caller gets no signal whether the binding was removed. The binding
			// is named by the address field, the same field buildPushNotificationInfo fills with
			// the token.
			try {
				val url = ApiEndpoints.url("https://api1.travelhub.example/v1/bindings/")
				val headers = AppUtils.createJsonAuthHeaders(context)
				HttpClient.postJsonWithOptionalBody("DELETE", url, headers, JSONObject().put("address", endpoint), false, context)
			} catch (ignored: Throwable) {
			}
		}

		@JvmStatic
		fun deleteJournal(journalId: Int, context: Context): ApiResponse {
			val userId = UserSession.getUserId(context)
			val url = ApiEndpoints.url(String.format(
					ImageUrls.usLocale,
					"%s://%s/v1/travelers/%d/journals/%d",
					"https", "api1.travelhub.example", userId, journalId))

			val headers = AppUtils.createJsonAuthHeaders(context)

			// The DELETE is sent with an empty string body rather than a JSON object.
			return HttpClient.postJsonWithContext("DELETE", url, headers, "", false, context)
		}

		@JvmStatic
		fun deleteTransport(voyageId: Int, context: Context, entityId: Int): ApiResponse? {
			// Ids below 1 are treated as unset and give null with no request, so callers must
			// handle null as well as a failed ApiResponse.
			if (entityId < 1 || voyageId < 1) {
				return null
			}
			// The host part comes from ApiEndpoints.guidesPath and no user id is included; voyage
			// 7 and transport 3 give a path ending /7/transports/3.
			val url = ApiEndpoints.url(String.format(ImageUrls.usLocale, "%s://%s/%d/transports/%d", "https", ApiEndpoints.guidesPath, voyageId, entityId))
			// Uses createAuthHeaders, where the other calls here use createJsonAuthHeaders.
			val headers = AppUtils.createAuthHeaders(context)
			return HttpClient.postJsonWithContext("DELETE", url, headers, "", true, context)
		}

		/**
		 * Deletes a guide from the user's account.
		 *
		 * @param guideId The ID of the guide to delete.
		 * @param context The application context (must not be null).
		 * @return An [ApiResponse] indicating the result of the delete operation.
		 */
		@JvmStatic
		fun deleteGuide(guideId: Int, context: Context): ApiResponse {
			val userId = UserSession.getUserId(context)
			val url = ApiEndpoints.url(String.format(
					ImageUrls.usLocale,
					"%s://%s/v1/travelers/%d/guides/%d",
					"https", "api1.travelhub.example", userId, guideId))

			val headers = AppUtils.createJsonAuthHeaders(context)

			return HttpClient.postJsonWithContext("DELETE", url, headers, "", false, context)
		}

		@JvmStatic
		fun deleteActivity(activityId: Int, context: Context, entityId: Int): ApiResponse {
			val url = ApiEndpoints.url(String.format(ImageUrls.usLocale, "%s://%s/%d/activities/%d", "https", ApiEndpoints.guidesPath, activityId, entityId))
			val headers = AppUtils.createJsonAuthHeaders(context)
			return HttpClient.postJsonWithContext("DELETE", url, headers, "", false, context)
		}

		@JvmStatic
		fun getExpenses(voyageId: Int, context: Context): ApiResponse {
			// A read that still goes through postJsonWithOptionalBody, with GET and an empty
			// JSONObject body.
			val url = ApiEndpoints.url(String.format(ImageUrls.usLocale, "%s://%s/%d/expenses", "https", ApiEndpoints.guidesPath, voyageId))
			val headers = AppUtils.createJsonAuthHeaders(context)
			return HttpClient.postJsonWithOptionalBody("GET", url, headers, JSONObject(), true, context)
		}

		@JvmStatic
		fun getFirebaseAuthToken(callback: Callback, context: Context) {
			val headers: JSONObject = AppUtils.createJsonAuthHeaders(context)
			val builder = JsonMediaTypes.jsonRequestBuilder(HttpClient.buildUserAgent())
			JsonMediaTypes.addJsonBody(builder, headers)
			builder.url(ApiEndpoints.url("https://api1.travelhub.example/v1/travelers/firebase_auth_token"))
			// newBuilder shares the connection pool and settings of CacheCleaner.client and only
			// overrides write and read timeouts, both 60 seconds.
			val client: OkHttpClient = CacheCleaner.client
					.newBuilder()
					.writeTimeout(60000.toLong(), TimeUnit.MILLISECONDS)
					.readTimeout(60000.toLong(), TimeUnit.MILLISECONDS)
					.build()
			// Returns at once; the outcome reaches callback on an OkHttp thread, and
			// FirebasePerfOkHttpClient.enqueue lets Firebase Performance record the call.
			FirebasePerfOkHttpClient.enqueue(client.newCall(builder.build()), callback)
		}

		@JvmStatic
		fun getJournal(journalId: Int, context: Context): ApiResponse? {
			// A journal id below 1 returns null without a request.
			if (journalId < 1) return null
			val userId = UserSession.getUserId(context)
			val url = ApiEndpoints.url(String.format(
					ImageUrls.usLocale,
					"%s://%s/v1/travelers/%d/journals/%d",
					"https", "api1.travelhub.example", userId, journalId))

			val headers = AppUtils.createJsonAuthHeaders(context)

			return HttpClient.postJsonWithContext("GET", url, headers, "", true, context)
		}

		// NOTE: This is a protected endpoint — includes auth headers.
		@JvmStatic
		fun getGuideJournal(guideId: Int, context: Context): ApiResponse {
			val userId = UserSession.getUserId(context)
			val url = ApiEndpoints.url(String.format(
					ImageUrls.usLocale,
					"%s://%s/v1/travelers/%d/guides/%d/journal",
					"https", "api1.travelhub.example", userId, guideId))

			val headers = AppUtils.createJsonAuthHeaders(context)

			return HttpClient.postJsonWithContext("GET", url, headers, "", true, context)
		}

		@JvmStatic
		fun getEpubLink(epubId: Long, code: String?, itineraryId: Int, context: Context): ApiResponse {
			// Bad input gives ApiResponse(-450) instead of null, so this function always returns
			// non-null. The check covers epubId or itineraryId below 1 and a blank code.
			if (epubId < 1 || itineraryId < 1 || CommonUtils.isBlank(code)) {
				return ApiResponse(-450)
			}
			val url = ApiEndpoints.url(String.format(
					ImageUrls.usLocale,
					"%s://%s/v1/trips/%d/epub_link/%s/%d", "https",
					"api1.travelhub.example", itineraryId, code, epubId))

			val headers = AppUtils.createJsonAuthHeaders(context)
			return HttpClient.postJsonWithContext("GET", url, headers, "", true, context)
		}

		@JvmStatic
		fun getJournalEntryPresignedUrl(journalId: Int, context: Context, entryId: Int): ApiResponse? {
			// Unlike getJournal, zero ids pass here and only negative ids return null.
			if (journalId <= -1 || entryId <= -1) return null
			val userId = UserSession.getUserId(context)
			val url = ApiEndpoints.url(String.format(
					ImageUrls.usLocale,
					"%s://%s/v1/travelers/%d/journals/%d/journal_entries/%d/presigned_url",
					"https", "api1.travelhub.example", userId, journalId, entryId))

			val headers = AppUtils.createJsonAuthHeaders(context)

			return HttpClient.postJsonWithContext("GET", url, headers, "", true, context)
		}

		@JvmStatic
		fun getResetPasswordLink(context: Context): ApiResponse {
			val userId = UserSession.getUserId(context)
			val url = ApiEndpoints.url(String.format(
					ImageUrls.usLocale,
					"%s://%s/v1/travelers/%d/reset_password_link",
					"https", "api1.travelhub.example", userId))

			val headers = AppUtils.createJsonAuthHeaders(context)

			return HttpClient.postJsonWithContext("GET", url, headers, "", true, context)
		}

		@JvmStatic
		fun getUserFavorites(context: Context): JSONObject? {
			try {
				// Every failure, whether in building, encryption, network or parsing, is swallowed
				// and reported as null, as is an invalid response.
				val url = ApiEndpoints.url(ApiEndpoints.baseUrl + "/get_user_favorites_with_user_pois")
				val data = JSONObject()
				data.put("device_type", DeviceInfo.getInstance(context).userAgent)
				data.put("udid", DeviceInfo.getFlightNotificationId(context))
				// guide_sku and location are added only when a selected guide with at least three
				// items exists.
				addGuideInfo(data, context)
				data.put("authentication_token", UserSession.getAuthToken(context))
				val plain = data.toString().toByteArray(StandardCharsets.UTF_8)
				// The AES key is derived on each call by decryptDes from three string resources.
				// The UTF-8 JSON is encrypted with that key and Base642-encoded, and
				// fetchWithContext posts that text.
				val tempKey = CommonUtils.decryptDes(context.getString(R.string.LPUOKTYJRTHERGYT_sk), context.getString(R.string.LPUOKTYJRTHERGYT_em), context.getString(R.string.LPUOKTYJRTHERGYT_ss))
				val encrypted = CommonUtils.encryptAes(tempKey, plain)
				val postData = Base642.encode(encrypted)
				val response: ApiResponse = HttpClient.fetchWithContext(context, url, postData)
				if (ApiResponse.isValid(response)) {
					// parseJsonSafe is used here, while getUserItineraries calls the JSONObject
					// constructor directly.
					return CommonUtils.parseJsonSafe(response.body as String)
				}
			} catch (ignored: Exception) {
			}
			return null
		}

		@JvmStatic
		fun getUserItineraries(application: Application): JSONObject? {
			val url = ApiEndpoints.url(ApiEndpoints.baseUrl + "/get_user_itineraries_with_user_pois")
			try {
				val data = JSONObject()
				data.put("device_type", DeviceInfo.getInstance(application).userAgent)
				data.put("udid", DeviceInfo.getFlightNotificationId(application))
				addGuideInfo(data, application)
				data.put("authentication_token", UserSession.getAuthToken(application))
				val plain = data.toString().toByteArray(StandardCharsets.UTF_8)
				val tempKey = CommonUtils.decryptDes(application.getString(R.string.LPUOKTYJRTHERGYT_sk), application.getString(R.string.LPUOKTYJRTHERGYT_em), application.getString(R.string.LPUOKTYJRTHERGYT_ss))
				val encrypted = CommonUtils.encryptAes(tempKey, plain)
				val postData = Base642.encode(encrypted)
				val response: ApiResponse = HttpClient.fetchWithContext(application, url, postData)
				// Offline is reported as the JSON object {result: 203} rather than null, which
				// lets callers tell lost connectivity apart from failure.
				if (response.isOffline) {
					return JSONObject("{\"result\" : 203}")
				}
				if (response.isSuccessful) {
					// A malformed body throws JSONException, which the catch below turns into
					// null.
					return JSONObject(response.body as String)
				}
			} catch (ignored: Exception) {
			}
			return null
		}

		/** Build push notification info if token exists and not already sent. */
		@JvmStatic
		fun buildPushNotificationInfo(context: Context): JSONObject? {
			// Nothing is built until UFT_WEROIGER2 holds a non-blank value; that value becomes the
			// language field, for example en gives language_en.
			val langCode: String = UserPreferences.getInstance(context)
					.getStringPrefPlain("UFT_WEROIGER2", "")

			if (CommonUtils.isBlank(langCode)) {
				return null
			}

			return try {
				val token: String = UserPreferences.getInstance(context).getStringPrefPlain("UFT_WEROIGER", "")

				if (CommonUtils.isBlank(token)) {
					// try getting token in background
					FirebaseMessaging.getInstance().token.addOnCompleteListener(FcmTokenCallback(context))
					return null
				}

				// Avoid duplicates
				if (UserPreferences.getInstance(context).getBooleanPref("KEY_HAS_NOTIF_SENDED", false)) {
					return null
				}

				val appName = context.getString(R.string.app_icon_name)
				val userId = UserSession.getUserId(context)
				// A user id below 1 leaves identity empty, so no identity key is put and the
				// endpoint starts with a hyphen. User 42 with app name A, device D and token T
				// gives endpoint user_42-A-D-T.
				val identity = if (userId < 1) "" else String.format(ImageUrls.usLocale, "user_%d", userId)
				val info = JSONObject()

				if (!CommonUtils.isBlank(identity)) {
					info.put("identity", identity)
				}
				info.put("address", token)
				info.put("bindingType", "fcm")
				val device = DeviceInfo.getInstance(context).userAgent
				info.put("endpoint", "$identity-$appName-$device-$token")
				info.put("app_name", appName)
				info.put("device", device)
				info.put("language", "language_$langCode")
				info.put("schema", 1)
				info.put("locale", Locale.getDefault().language)

				info
			} catch (e: Throwable) {
				CommonUtils.logException(e, true)
				null
			}
		}

		@JvmStatic
		fun getVoyage(voyageID: Int, lastTimestamp: OffsetDateTime?, role: TravelRole?, context: Context): ApiResponse? {
			// Logged-out callers get ApiResponse(203) and no request is sent.
			if (!UserSession.isLoggedIn(context)) return ApiResponse(203)

			val url = ApiEndpoints.url(ApiEndpoints.baseUrl + "/get_voyage")
			return try {
				val data = JSONObject()

				// Push info is attached only when one is built, and its presence in data later
				// decides whether the sent flag is set.
				buildPushNotificationInfo(context)?.let {
					data.put("push_notification_info", it)
				}

				data.put("device_type", DeviceInfo.getInstance(context).userAgent)
				data.put("udid", DeviceInfo.getFlightNotificationId(context))
				data.put("voyage_id", voyageID)

				if (role != null) {
					data.put("user_role", role.getName())
				}

				data.put("app_language", UserPreferences.normalizeLanguage(UserPreferences.getLocale(context).language))
				data.put("with_visits", 1)
				data.put("remove_last_accommodation_visit", 1)
				data.put("authentication_token", UserSession.getAuthToken(context))

				if (lastTimestamp != null) {
					// Sent as epoch seconds via MiscUtils.toEpochSeconds; the field is omitted
					// when no timestamp is given.
					data.put("timestamp", MiscUtils.toEpochSeconds(lastTimestamp))
				}

				val plain = data.toString().toByteArray(StandardCharsets.UTF_8)
				// Uses the PLGRGNNDDAR resource triple, not the LPUOKTYJRTHERGYT one used by the
				// favorites and itineraries calls.
				val tempKey = CommonUtils.decryptDes(context.getString(R.string.PLGRGNNDDAR_sk), context.getString(R.string.PLGRGNNDDAR_em), context.getString(R.string.PLGRGNNDDAR_ss))
				val encrypted = CommonUtils.encryptAes(tempKey, plain)
				val postData = Base642.encode(encrypted)
				val response: ApiResponse = HttpClient.fetchWithContext(context, url, postData)
				// Here code 206 also counts, while getUserVoyages checks only isSuccessful. The
				// flag is set only if push info was actually in the request.
				if (response.isSuccessful || response.code == 206) {
					if (data.has("push_notification_info")) {
						UserPreferences.setNotifSent(context, true)
					}
				}
				response
			} catch (e: Exception) {
				// The URL and voyage id are appended to the logged error. Exceptions return null,
				// while logged-out users get 203.
				CommonUtils.logError(e, MiscUtils.hasInternetConnection(context), "$url|v_id:$voyageID")
				null
			}
		}

		@JvmStatic
		fun getUserVoyages(context: Context): ApiResponse? {
			if (!UserSession.isLoggedIn(context)) return ApiResponse(203)

			val url = ApiEndpoints.url(ApiEndpoints.baseUrl + "/get_user_voyages_with_transport")
			return try {
				val data = JSONObject()
				data.put("device_type", DeviceInfo.getInstance(context).userAgent)
				data.put("udid", DeviceInfo.getFlightNotificationId(context))
				data.put("separate_group_data", "false")
				data.put("app_language", UserPreferences.normalizeLanguage(UserPreferences.getLocale(context).language))

				buildPushNotificationInfo(context)?.let { data.put("push_notification_info", it) }

				// A fixed guide id is sent, and the same number is repeated in the error log text
				// below.
				val guideId = 192117
				data.put("guide_id", guideId)
				data.put("voyage_content_list", "1")
				data.put("authentication_token", UserSession.getAuthToken(context))
				val plain = data.toString().toByteArray(StandardCharsets.UTF_8)
				val tempKey = CommonUtils.decryptDes(context.getString(R.string.PLGRGNNDDAR_sk), context.getString(R.string.PLGRGNNDDAR_em), context.getString(R.string.PLGRGNNDDAR_ss))
				val encrypted = CommonUtils.encryptAes(tempKey, plain)
				val postData = Base642.encode(encrypted)
				val response: ApiResponse = HttpClient.fetchWithContext(context, url, postData)
				if (response.isSuccessful) {
					if (data.has("push_notification_info")) {
						UserPreferences.setNotifSent(context, true)
					}
				}
				response
			} catch (e: Exception) {
				CommonUtils.logError(e, MiscUtils.hasInternetConnection(context), "$url|gid:192117")
				null
			}
		}

		@JvmStatic
		fun getSegmentVcc(
				context: Context,
				guideId: Int,
				segmentId: Int,
				segmentType: String?): ApiResponse {

			// segmentType fills the %s slot unchanged, so a null type appears in the path as the
			// text null.
			val url = ApiEndpoints.url(String.format(
					ImageUrls.usLocale,
					"%s://%s/v1/guides/%d/segments/%s/%d/vcc",
					"https",
					"api1.travelhub.example",
					guideId,
					segmentType,
					segmentId))

			val headers = AppUtils.createJsonAuthHeaders(context)

			return HttpClient.postJsonWithContext("GET", url, headers, "", true, context)
		}

		@JvmStatic
		val isUserSignedIn: Boolean
			get() {
				// Anonymous Firebase users and users with a blank uid count as not signed in; the
				// value is recomputed on every read.
				val user = FirebaseAuth.getInstance().currentUser
				return user != null && !user.isAnonymous && !CommonUtils.isBlank(user.uid)
			}

		@JvmStatic
		fun addGuideInfo(data: JSONObject, context: Context) {
			// Index 1 goes to guide_sku and index 0 to location. A null list or one with fewer
			// than three items leaves data unchanged, even though the third item is never read.
			val items = GuideDao.getSelectedGuideInfo(DatabaseHelper2.getInstance(context))
			if (items != null && items.size >= 3) {
				data.put("guide_sku", items[1])
				data.put("location", items[0])
			}
		}

		/**
		 * Shares (pushes) flight alerts to the server.
		 *
		 * @param guideId the guide id
		 */
		@JvmStatic
		fun shareFlightAlerts(guideId: Int, context: Context, flight: JSONObject): ApiResponse? {
			// The flight object is wrapped under a flights key, and any Throwable turns into a
			// null return.
			try {
				val body = JSONObject();
				body.put("flights", flight)

				val url = ApiEndpoints.url(String.format(
						ImageUrls.usLocale,
						"%s://%s/v1/travelers/%d/guides/%d/share_flight_alerts",
						"https", "api1.travelhub.example", UserSession.getUserId(context), guideId))

				val headers = AppUtils.createJsonAuthHeaders(context)

				return HttpClient.postJsonWithOptionalBody("POST", url, headers, body, true, context)
			} catch (ignored: Throwable) {

			}

			return null
		}

		/**
		 * Signs in to Firebase using a Firebase **custom token**.
		 *
		 * @param token    The custom token, may be null/empty (no-op).
		 * @param callback Success/failure callback.
		 */
		@JvmStatic
		fun signInWithToken(token: String?, callback: OnCompleteListener<AuthResult>) {
			// A blank token returns without ever invoking callback, so callers waiting on it must
			// cover that case. The !! below relies on isBlank treating null as blank.
			if (CommonUtils.isBlank(token)) return

			FirebaseAuth.getInstance()
					.signInWithCustomToken(token!!)
					.addOnCompleteListener(callback)
		}

		@JvmStatic
		fun subscribeToTopic2(guideId: Int) {
			if (guideId < 1) return
			// The topic name is the decimal guide id, so guide 15 subscribes to topic 15; ids
			// below 1 are ignored.
			FirebaseMessaging.getInstance().subscribeToTopic("" + guideId)
		}

		@JvmStatic
		fun updateJournal(journalId: Int, context: Context, body: JSONObject): ApiResponse {
			val userId = UserSession.getUserId(context)
			val url = ApiEndpoints.url(String.format(
					ImageUrls.usLocale,
					"%s://%s/v1/travelers/%d/journals/%d",
					"https", "api1.travelhub.example", userId, journalId))

			val headers = AppUtils.createJsonAuthHeaders(context)

			return HttpClient.postJsonWithOptionalBody("PUT", url, headers, body, true, context)
		}

		@JvmStatic
		fun sendLocation(latitude: Double, longitude: Double, accuracy: Float, timestamp: Long, context: Context): ApiResponse? {
			try {
				// Coordinates are nested under location, while timestamp, accuracy and the fixed
				// app fields sit at the top level. Accuracy is widened to Double before it is put.
				val body = JSONObject()
				val location = JSONObject()
				location.put("latitude", latitude)
				location.put("longitude", longitude)

				body.put("location", location)
				body.put("timestamp", timestamp)
				body.put("accuracy", accuracy.toDouble())
				body.put("app_sku", "sample_app")
				body.put("app_version", "2.0.9")
				body.put("device", "android")

				val userId = UserSession.getUserId(context)
				val url = ApiEndpoints.url(String.format(
						ImageUrls.usLocale,
						"%s://%s/v1/travelers/%d/location/",
						"https", "api1.travelhub.example", userId))

				val headers = AppUtils.createJsonAuthHeaders(context)

				return HttpClient.postJsonWithOptionalBody("POST", url, headers, body, true, context)

			} catch (ignored: Throwable) {

			}

			return null
		}

		@JvmStatic
		fun updateTransport(voyageId: Int, entityId: Int, data: JSONObject, context: Context): ApiResponse {
			// Same path as deleteTransport but without its id check, so ids below 1 still send a
			// request.
			val url = ApiEndpoints.url(String.format(ImageUrls.usLocale, "%s://%s/%d/transports/%d", "https", ApiEndpoints.guidesPath, voyageId, entityId))
			val headers = AppUtils.createJsonAuthHeaders(context)
			return HttpClient.postJsonWithOptionalBody("PUT", url, headers, data, true, context)
		}
	}

}
