package app.messages

import accessibility.NodeInfo
import accessibility.NodeProviderWrapper
import actionbar.ToolbarMenuClickListener
import android.content.ClipData
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.Toast
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.o_2
import androidx.camera.core.impl.m0_2
import androidx.camera.core.impl.t1_2
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.work.impl.WorkDatabase_Impl
import app.api.ApiResponse
import channel.ChannelManager
import channel.TransportListener
import app.location.worker.TravelHelper
import com.ceag.app.R
import com.google.android.material.appbar.AppBarLayout
import com.velbevik.view.component.EditTextFrameLayout
import com.velbevik.view.component.EditTextViewOnly
import com.velbevik.view.component.IconTextView
import com.velbevik.view.container.GuidesActivity
import com.velbevik.view.itinerary.map.ItineraryMapActivity
import com.velbevik.view.travel.destination.TripEntryActivity
import com.velbevik.view.travel.segment.flight.SearchFlightFragment
import app.util.Analytics
import common.AppUtils
import app.database.MultiWrapper
import coreview.ContentInfoBuilder
import coreview.ContentInfoData
import coreview.ContentInfoHelper
import coreview.InsetsListener
import coreview.ScrollViewHelper
import coreview.WindowInsetsCompat
import ui.expand.CursorUtils
import diagnostics.DiagnosticsCallback
import encoding.Encoder
import encoding.RequestOptions
import app.flight.SearchFlightResultDialog
import app.solvovia.ErrorDialogListener
import app.solvovia.FlightAdapter
import app.solvovia.InvitationDialogFragment
import flights.FlightListDialog
import header.ByteReader
import header.EndOfFileException
import app.remote.CacheCleaner
import app.imagemenu.ImageCallback
import app.launcher.ActivityLauncher
import login.ActionCallback
import account2.LoginFragment
import menu.MenuBuilder
import menu.MenuCallback
import model.ModelCache
import app.nav.NavigationHelper
import org.json.JSONObject
import photo.ImageHolder
import pool.PoolCache
import prefs.Prefs
import profile.UserProfileFragment
import reset.ResetPasswordApi
import room.SqlQuery
import signup.SignUpFragment
import app.sql.SqlFormat
import app.sync2.TripUtils
import app.api.TravelApi
import ui.FragmentUtils
import util.AccountApi
import util.Dialogs
import util.TripQueries
import viewmodel.SelectionState
import app.webdialog.ResetPasswordDialog
import androidx.work.Data
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.Serializable
import java.util.Locale
import com.velbevik.view.component.EditTextViewOnly
import signup.SignUpFragment

/**
 * The library copies that the shrinker merged into ScreenHandler: core's content info builder, Glide's stream
 * encoder and header reader, material's app bar insets, appcompat's action menu callbacks, CameraX's capture
 * config, profileinstaller's result, WorkManager's progress and tag queries, lifecycle's view model lookup and an
 * accessibility node provider; with them a photo holder's recycling callbacks and a channel's refresh state, which
 * nothing in the program makes either and whose classes (photo.ImageHolder, channel.ChannelManager and
 * channel.TransportListener) exist nowhere, so they don't compile (checked against the build). The library copies call
 * library members that no public method replaces, so they stand here, on the exclude list.
 */
class ScreenHandlerLibraryKinds private constructor(@JvmField val type: Int, @JvmField var o: Any?) : ContentInfoBuilder, Encoder,
    MenuCallback, o_2, t1_2, DiagnosticsCallback, InsetsListener, ByteReader,
    ImageCallback, TransportListener {

    /**
     * Returns how many bytes were actually skipped, never more than n, and 0 for a negative n.
     * InputStream.skip may return 0 before the end of the stream, so a one-byte read tells "stuck"
     * apart from "ended". For example, n = 10 with skip giving 4, then 0, then single reads: the
     * count goes 10 → 6 → 5, and so on, and it stops early only when read() returns -1.
     */
    override fun skip(n: Long): Long {
        if (n < 0L) {
            return 0L
        }
        var toSkip = n
        while (toSkip > 0L) {
            val stream = o as InputStream
            val read = stream.skip(toSkip)
            if (read > 0L) {
                toSkip -= read
            } else {
                if (stream.read() == -1) {
                    break
                }
                toSkip--
            }
        }
        return n - toSkip
    }

    /**
     * Type 12 wraps this handler in a NodeProviderWrapper. Every other type gets a ModelCache of
     * 500.
     */
    constructor(type: Int) : this(type, null) {
        when (type) {
            12 -> {
                val sdkInt = Build.VERSION.SDK_INT
                o = NodeProviderWrapper(this)
            }

            else -> {
                o = ModelCache(500L)
            }
        }
    }

    /**
     * Type 6 resolves view models through the activity's store, factory and creation extras.
     */
    constructor(
        activity: FragmentActivity
    ) : this(6, null) {
        o = SelectionState(activity.viewModelStore, activity.defaultViewModelProviderFactory, activity.defaultViewModelCreationExtras)
    }

    /**
     * Type 1 holds a content builder for the clip, so setUri, setExtras, setFlags and build all
     * act on it.
     */
    constructor(data: ClipData, source: Int) : this(1, ContentInfoHelper.newBuilder(data, source))

    /**
     * The 64 KiB buffer is borrowed from the PoolCache in o and is handed back in finally, on
     * every path. Any IOException makes the result false, and whatever was already written stays
     * in the file. The close in finally covers the failure path; after a successful close a second
     * close has no effect on FileOutputStream.
     */
    override fun writeStreamToFile(data: Any, file: File, options: RequestOptions): Boolean {
        val stream = data as InputStream
        val pool = o as PoolCache
        val b = pool.get(65536, ByteArray::class.java) as ByteArray
        var success = false
        var fos: OutputStream? = null
        try {
            fos = FileOutputStream(file)
            while (true) {
                val len = stream.read(b)
                if (len == -1) {
                    break
                }
                fos.write(b, 0, len)
            }
            fos.close()
            success = true
        } catch (e: IOException) {
        } finally {
            if (fos != null) {
                try {
                    fos.close()
                } catch (e: IOException) {
                }
            }
            pool.put(b)
        }
        return success
    }

    /**
     * read() returns 0..255 or -1. The -1 end marker becomes EndOfFileException, so callers never
     * mistake it for data.
     */
    override fun readByte(): Short {
        val c = (o as InputStream).read()
        if (c == -1) {
            throw EndOfFileException()
        } else {
            return c.toShort()
        }
    }

    // Big-endian: the first byte read is the high byte.
    override fun readUInt16(): Int {
        // Kotlin evaluates the left operand first, so the first readByte call supplies the high
        // byte. For example, bytes 0x12 then 0x34 give 0x1234 = 4660. An end of stream on either
        // byte throws instead of yielding a partial value.
        return (readByte().toInt() shl 8) or readByte().toInt()
    }

    /**
     * 0 is View.VISIBLE, so the loading view reappears when the image is recycled.
     */
    override fun onImageRecycled() {
        (o as ImageHolder).loadingView.updateVisibility(0)
    }

    /**
     * Keeps reading because one read may return fewer bytes than asked. A short stream gives a
     * partial count: with length = 10, 6 bytes then -1 returns 6. It throws only when the stream
     * was already at its end and nothing was read. A length of 0 returns 0 without touching the
     * stream.
     */
    override fun readFully(length: Int, bs: ByteArray): Int {
        var len = 0
        var count = 0
        while (len < length) {
            count = (o as InputStream).read(bs, len, length - len)
            if (count == -1) {
                break
            }
            len += count
        }
        if (len == 0 && count == -1) {
            throw EndOfFileException()
        }
        return len
    }

    /**
     * The insets are kept only when the app bar fits system windows; otherwise null is stored.
     * Layout is requested only when the stored value changes, so repeated equal insets cost
     * nothing. The insets are returned unconsumed, so later listeners still receive them.
     */
    override fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val appBar = o as AppBarLayout
        val viewMap = ScrollViewHelper.viewMap
        val applied = if (appBar.fitsSystemWindows) insets else null
        if (!(appBar.i == applied)) {
            appBar.i = applied
            // Drawing stays off unless r0 is set and the top inset is above 0.
            appBar.setWillNotDraw(!(appBar.r0 != null && appBar.getTopInset() > 0))
            appBar.requestLayout()
        }
        return insets
    }

    /**
     * Adds each stored progress blob to the list of its work_spec_id. Only ids already present as
     * keys receive rows, and an empty map returns without a query. Above 999 ids the work goes to
     * chunkedForEach, keeping the bound parameters within SQLite's usual 999 limit.
     */
    fun populateProgress(map: HashMap<String, ArrayList<Data>>) {
        val idSet: Set<String> = map.keys
        if (idSet.isEmpty()) {
            return
        }

        // Too many ids for one query: handled in chunks instead.
        if (map.size > 999) {
            TravelHelper.chunkedForEach(map, PoiUrlEntry(this, 1))
            return
        }

        val stringBuilder = SqlFormat.builder("SELECT `progress`,`work_spec_id` FROM `WorkProgress` WHERE `work_spec_id` IN (")
        val size = idSet.size
        TripQueries.appendPlaceholders(size, stringBuilder)
        // There is one placeholder per id. Bind indexes start at 1, so ids fill positions 1..size
        // in iteration order.
        val statement = SqlQuery.acquire(size, stringBuilder.append(")").toString())
        var stringCount = 1
        for (id: String in idSet) {
            statement.bindString(stringCount, id)
            stringCount++
        }
        val cursor: Cursor = TripUtils.toPlainCursor(o as WorkDatabase_Impl, statement, false)
        try {
            val index: Int = CursorUtils.columnIndex("work_spec_id", cursor)
            // If there is no work_spec_id column, the method returns with no rows added; finally
            // still closes the cursor.
            if (index == -1) {
                return
            }
            while (cursor.moveToNext()) {
                val progress: ArrayList<Data>? = map[cursor.getString(index)]
                if (progress != null) {
                    // Column 0 is `progress`, the first column in the SELECT list.
                    progress.add(Data.fromByteArray(cursor.getBlob(0)))
                }
            }
        } finally {
            cursor.close()
        }
    }

    /**
     * This mirrors populateProgress for WorkTag. Each matching row appends its tag, column 0, to
     * the list for that id.
     */
    fun populateTags(map: HashMap<String, ArrayList<String>>) {
        val idSet: Set<String> = map.keys
        if (idSet.isEmpty()) {
            return
        }
        // Too many ids for one query: handled in chunks instead.
        if (map.size > 999) {
            TravelHelper.chunkedForEach(map, PoiUrlEntry(this, 0))
            return
        }
        val stringBuilder: StringBuilder = SqlFormat.builder("SELECT `tag`,`work_spec_id` FROM `WorkTag` WHERE `work_spec_id` IN (")
        val size: Int = idSet.size
        TripQueries.appendPlaceholders(size, stringBuilder)
        val statement = SqlQuery.acquire(size, stringBuilder.append(")").toString())
        var stringCount: Int = 1
        for (id: String in idSet) {
            statement.bindString(stringCount, id)
            stringCount++
        }
        val cursor: Cursor = TripUtils.toPlainCursor(o as WorkDatabase_Impl, statement, false)
        try {
            val index: Int = CursorUtils.columnIndex("work_spec_id", cursor)
            if (index == -1) {
                return
            }
            while (cursor.moveToNext()) {
                val tags: ArrayList<String>? = map[cursor.getString(index)]
                if (tags != null) {
                    tags.add(cursor.getString(0))
                }
            }
        } finally {
            cursor.close()
        }
    }

    fun getPageFragment(viewId: Int): NodeInfo? {
        return null
    }

    fun getFragmentState(viewId: Int): NodeInfo? {
        return null
    }

    override fun l(): m0_2 {
        return o as m0_2
    }

    override fun setMenu(menu: MenuBuilder) {
        val callback = (o as ActionMenuView).r0
        callback?.setMenu(menu)
    }

    /**
     * The key has the same form as the default ViewModelProvider key, so the same class resolves
     * to the same instance. Local and anonymous classes have no qualified name and are rejected.
     */
    fun getViewModel(modelClass: Class<*>): ViewModel {
        val reference = modelClass.kotlin
        val canonicalName = reference.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        val key = "androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName"
        return (o as SelectionState).getViewModel(reference, key)
    }

    fun performAction(viewId: Int, action: Int, arguments: Bundle?): Boolean {
        return false
    }

    fun setRefreshing(refreshing: Boolean) {
        with(o as ChannelManager) {
            aggregator.update(transport, refreshing)
        }
    }

    override fun build(): ContentInfoData {
        val contentInfo = (o as ContentInfo.Builder).build()
        return ContentInfoData(MultiWrapper(contentInfo))
    }

    /**
     * 8 is View.GONE. The method always returns false.
     */
    override fun cancelLoad(): Boolean {
        (o as ImageHolder).loadingView.updateVisibility(8)
        return false
    }

    /**
     * For codes 6, 7 and 8, data must be a Throwable or null, or the cast throws. Every code is
     * forwarded to setResultCode.
     */
    override fun setResult(code: Int, data: Serializable?) {
        if (code == 6 || code == 7 || code == 8) {
            val error = data as Throwable?
        }
        (o as ProfileInstallReceiver).setResultCode(code)
    }

    override fun setUri(uri: Uri) {
        ContentInfoHelper.setLinkUri(o as ContentInfo.Builder, uri)
    }

    override fun setExtras(bundle: Bundle?) {
        ContentInfoHelper.setExtras(o as ContentInfo.Builder, bundle)
    }

    override fun setFlags(flags: Int) {
        ContentInfoHelper.setFlags(o as ContentInfo.Builder, flags)
    }

    override fun onToolbarMenuItem(menu: MenuBuilder, item: MenuItem): Boolean {
        val listener = (o as ActionMenuView).w0
        if (listener != null) {
            // The listener is expected to be another ScreenHandler whose o is the Toolbar.
            val toolbar = (listener as ScreenHandler).o as Toolbar
            // The click listener is consulted only when C0.a(item) returns false. With neither
            // handling the item, the result is false.
            return toolbar.C0.a(item) || run {
                val clickListener = toolbar.E0
                if (clickListener != null) {
                    (clickListener as ToolbarMenuClickListener).actionBar.callbackWrapper.wrapped.onMenuItemSelected(0, item)
                } else {
                    false
                }
            }
        }
        return false
    }
}

/**
 * ScreenHandler's type 15, a sign-up form's input check, request, input lock and result, moved here
 * unchanged from ScreenHandler: nothing in the program creates a ScreenHandler of type 15, and the form it
 * reads (signup.SignUpFragment) exists nowhere.
 */
class ScreenHandlerSignUpKind(val type: Int, var o: Any?) {
    fun isReady(): Any? {
        return when (type) {
            // Checks run in order and stop at the first failure: first name, last name, a password
            // of at least 8 characters, nickname, an email of at least 2 characters, then email
            // format.
            15 -> {
                with(o as SignUpFragment) {
                    val firstNameLength = (binding.firstNameInput as EditTextFrameLayout).text.toString().length
                    if (firstNameLength < 1) {
                        (binding.firstNameInput as EditTextFrameLayout).setError(getString(R.string.Please_fill_every_fields))
                        false
                    } else if ((binding.lastNameInput as EditTextFrameLayout).text.toString().length < 1) {
                        (binding.lastNameInput as EditTextFrameLayout).setError(getString(R.string.Please_fill_every_fields))
                        false
                    } else if ((binding.passwordInput as EditTextFrameLayout).text.toString().length < 8) {
                        (binding.passwordInput as EditTextFrameLayout).setError(getString(R.string.You_must_provide_a_valid_password_with_at_least_8_characters))
                        false
                    } else if ((binding.nicknameInput as EditTextFrameLayout).text.toString().length < 1) {
                        (binding.nicknameInput as EditTextFrameLayout).setError(getString(R.string.Please_fill_every_fields))
                        false
                    } else if ((binding.emailInput as EditTextFrameLayout).text.toString().length < 2) {
                        (binding.emailInput as EditTextFrameLayout).setError(getString(R.string.Please_fill_every_fields))
                        false
                    } else if (!AppUtils.isValidEmail(
                            (binding.emailInput as EditTextFrameLayout).text.toString()
                        )
                    ) {
                        (binding.emailInput as EditTextFrameLayout).setError(getString(R.string.Please_enter_a_valid_email))
                        false
                    } else
                        Dialogs.ensureNetworkOrDefer(
                            R.string.You_are_not_connected_to_the_Internet___Please_connect_to_the_Internet_before_signing_in,
                            this
                        )
                }
            }
            else -> null
        }
    }
    fun createTask(): Any? {
        return when (type) {
            15 -> {
                with(o as SignUpFragment) {
                    var root: ApiResponse?
                    var userUuid: String? = null
                    try {
                        val ctx = context
                        val up = Prefs.getInstance(ctx)
                        // A null response from registerUser ends the task with null.
                        root = AccountApi.registerUser(
                            (binding.firstNameInput as EditTextFrameLayout).text.toString(),
                            (binding.lastNameInput as EditTextFrameLayout).text.toString(),
                            (binding.passwordInput as EditTextFrameLayout).text.toString(),
                            up.getStringPref("country_c_sp", Locale.getDefault().country),
                            (binding.nicknameInput as EditTextFrameLayout).text.toString(),
                            (binding.emailInput as EditTextFrameLayout).text.toString(),
                            (binding.optInCheckBox as CheckBox).isChecked,
                            ctx
                        ) ?: return null
                        val body = root.data
                        // A blank body is returned unchanged, and handleResult then falls into its
                        // blank-data branch.
                        if (body == null || AppUtils.isBlank(body as String)) {
                            return root
                        }
                        // Only 201 counts as a completed registration.
                        if (root.code != 201) {
                            val add = AppUtils.parseJson(
                                root.data as String
                            ).optJSONObject("result")
                            if (add != null) {
                                root.data = add.optString("message")
                            }
                            // The server message replaces the raw body when `result` carries one,
                            // and the status is forced to -500.
                            root.code = -500
                            return root
                        }
                        // The raw body, the uuid and the auth token are stored before the guides
                        // request, so they persist even if that request fails.
                        up.putStringPref(
                            "MAIN_ZENTATEC_V4_REGISTER_USER_IDGUIDE_MAP_BROWSERoldtest",
                            root.data as String
                        )
                        val data = AppUtils.parseJson(
                            root.data as String
                        ).optJSONObject("auth_data")
                        userUuid = data.optString("uuid")
                        up.putStringPref(
                            "MAIN_ZENTATEC_V4_REGISTER_USER_IDGUIDE_MAP_BROWSER",
                            userUuid
                        )
                        val authToken = data.optString("user_auth_token")
                        up.putStringPref(
                            "MAIN_ZENTATEC_V4_REGISTER_USER_IDGUIDE_MAP_BROWSER2",
                            authToken
                        )
                        // From here the returned value is the guides response, which may be null,
                        // not the registration response. Guides are stored only when it succeeds.
                        root = AccountApi.requestGuides(ctx, authToken, userUuid)
                        if (root != null && root.isSuccess()) {
                            up.putStringPref(
                                "MAIN_MAP_MTRIP_V8_MAP_VIEW_ACTIVITY",
                                JSONObject(
                                    root.data as String
                                ).optJSONArray("guides").toString()
                            )
                        }
                    } catch (e: Exception) {
                        // Any failure during registration or storage is recorded and yields null.
                        AppUtils.recordCrash(e, true)
                        return null
                    }
                    // Failures while setting the analytics user id are ignored and do not change
                    // the result.
                    try {
                        if (!AppUtils.isBlank(userUuid)) {
                            Analytics.setUserId(context, userUuid)
                        }
                    } catch (e: Exception) {
                    }
                    root
                }
            }
            else -> null
        }
    }
    fun reset(): Any? {
        return when (type) {
            15 -> {
                with(o as SignUpFragment) {
                    (binding.firstNameInput as EditTextFrameLayout).isEnabled = false
                    (binding.lastNameInput as EditTextFrameLayout).isEnabled = false
                    (binding.emailInput as EditTextFrameLayout).isEnabled = false
                    (binding.optInCheckBox as CheckBox).isEnabled = false
                    (binding.countryView as EditTextViewOnly).isEnabled = false
                    (binding.nicknameInput as EditTextFrameLayout).isEnabled = false
                }
            }
            else -> null
        }
    }
    fun handleResult(result: Any?): Any? {
        return when (type) {
            15 -> {
                val apiResponse = result as ApiResponse?
                with(o as SignUpFragment) {
                    if (!FragmentUtils.isFragmentGone(this)) {
                        try {
                            if (apiResponse != null) {
                                if (ApiResponse.isCreated(apiResponse)) {
                                    val params = Bundle()
                                    params.putString("result", "success")
                                    Analytics.logEvent(context, "sign_up", params)
                                    TripQueries.showToastRes(R.string.Thank_you_for_registering, activity, Toast.LENGTH_SHORT)
                                    val fragmentActivity = activity
                                    val requestCode = GuidesActivity.REQUEST_CODE
                                    FragmentUtils.openGuides(fragmentActivity)
                                } else if (AppUtils.isBlank(apiResponse.data as String?)) {
                                    if (Dialogs.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, this))
                                        TripQueries.showToastRes(R.string.An_error_occurred_during__registration, activity, Toast.LENGTH_LONG)
                                } else {
                                    Dialogs.showMessageDialog(activity!!.getString(R.string.An_error_has_occurred), apiResponse.data as String?, activity)
                                }
                            }
                            // Any response that is not created, including null, logs a failed
                            // sign_up event.
                            if (apiResponse == null || !ApiResponse.isCreated(apiResponse)) {
                                val params = Bundle()
                                params.putString("result", "failed")
                                Analytics.logEvent(context, "sign_up", params)
                            }
                        } catch (e: Exception) {
                        } finally {
                            // finally re-enables the fields even when handling throws, but only
                            // while the fragment is still attached.
                            if (!FragmentUtils.isFragmentGone(this)) {
                                (binding.firstNameInput as EditTextFrameLayout).isEnabled = true
                                (binding.lastNameInput as EditTextFrameLayout).isEnabled = true
                                (binding.emailInput as EditTextFrameLayout).isEnabled = true
                                (binding.optInCheckBox as CheckBox).isEnabled = true
                                (binding.countryView as EditTextViewOnly).isEnabled = true
                                (binding.nicknameInput as EditTextFrameLayout).isEnabled = true
                            }
                        }
                    }
                }
            }
            else -> null
        }
    }
}
