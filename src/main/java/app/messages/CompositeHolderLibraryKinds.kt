package app.messages

import app.remote.ApiEndpoints
import account.AccountDialog
import account.ContactEditDialog
import actionmode.ActionModeListener
import actionmode.ActionModeSession
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.camera.core.impl.ScreenBinding
import androidx.camera.core.impl.s1_2
import androidx.fragment.app.Fragment
import androidx.work.impl.WorkDatabase_Impl
import background.TaskRunner
import bits.BitReader
import bounds.Bound
import cache.CachedLoad
import checks.Require
import collect.ElementList
import collect.ListSnapshots
import com.ceag.app.R
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import com.google.common.util.concurrent.ListenableFuture
import com.velbevik.view.component.AirLineImageView
import com.velbevik.view.component.EditTextFrameLayout
import com.velbevik.view.component.police.TextViewStyleBase
import com.velbevik.view.travel.destination.TripEntryActivity
import config.Formats
import database.AppDatabase
import datasource.BitmapSource
import datasource.ByteSource
import datasource.ContextByteSource
import datasource.DecodingBitmapSource
import deferred.DeferredValue
import delegate.ActionModeHost
import delegate.CompatDelegate
import delegate.FadeListener
import eventstore.LocalEventStore
import eventstore.StoreConfig
import eventstore.StoreSchema
import extractor.ExtractorSink
import extractor.NoOpTrackSink
import extractor.TrackSink
import extractor.UptimeClockSource
import factory.SchemaFactory
import flights.FlightItem
import app.http.HttpClient
import ids.IdSequence
import logging.Tracker
import media.ByteReader
import media.MediaChecks
import media.SourceFactory
import media.TimeAdjuster
import menu.ActionMenu
import model.GraphicItem
import pmt.PmtReader
import provider.ValueSource
import sampling.SampleBuffer
import scheduling.ScheduledTask
import sections.Section
import session.SessionComponent
import store.GraphicStore
import sync.DataManager
import com.velbevik.async.BackgroundTask
import tasks.ManagerTask
import timing.WallClockSource
import trip.TripMenu
import booking.summary.SectionBuffer
import booking.summary.SectionReader
import booking.summary.StreamExtractor
import viewsupport.ViewSupport
import xml.EntryHandler
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.StringReader
import java.lang.reflect.InvocationTargetException
import java.util.Arrays
import java.util.Collections
import java.util.IdentityHashMap
import java.util.Locale
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.atomic.AtomicLong
import javax.xml.parsers.SAXParserFactory
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import org.xml.sax.InputSource
import pk.AppUtils as Helpers
import app.remote.ImageUrls
import app.guide.util.GuideDataUtils as FragmentUtils
import app.api.ApiResponse as HttpResult
import app.command.ActionCallback
import app.util.UserSession as Preferences
import app.util.AppUtils as TextUtil

/**
 * The library copies that the shrinker merged into CompositeHolder: WorkManager's database set, media3's bitmap
 * cache, transport stream section reader and track outputs, datatransport's backend discovery and event store,
 * Volley's cache folder, appcompat's action mode wrapper, okhttp's header set, a scheduled future, a list snapshot
 * and a range; with them an XML sections parser that nothing in the program calls. They call library members that
 * no public method replaces, so they stand here, on the exclude list.
 */
class CompositeHolderLibraryKinds(
    @JvmField var primary: Any?,
    @JvmField var secondary: Any?,
    @JvmField val kind: Int,
) : ActionModeListener, ValueSource, BitmapSource, SectionReader, SourceFactory {

    constructor(database: WorkDatabase_Impl, kind: Int) : this(database, null, kind) {
        when (kind) {
            5 -> {
                // Identity-based set: elements are matched by reference, not by equals.
                val set: MutableSet<Any> = Collections.newSetFromMap(IdentityHashMap<Any, Boolean>())
                this.secondary = set
            }
            else -> this.secondary = WorkDatabaseAdapter(database, 3)
        }
    }

    /**
     * secondary starts null and becomes the one-entry cache used by loadUri and decodeBytes.
     */
    constructor(service: DecodingBitmapSource) : this(service, null, 29)

    constructor(context: Context, kind: Int) : this(null, null, kind) {
        when (kind) {
            10 -> {
                this.secondary = null
                this.primary = context
            }
            // Only this shape works with createSource.
            24 -> {
                val factory = com.google.android.material.datepicker.s_2(4)
                // The application context outlives any activity, so storing it keeps no activity
                // alive.
                this.primary = context.applicationContext
                this.secondary = factory
            }
            else -> {
                // getCacheDir2 relies on this shape: primary null, secondary the Context.
                this.secondary = context
                this.primary = null
            }
        }
    }

    constructor(task: ScheduledTask, future: ScheduledFuture<*>?) : this(task, null, 7) {
        // A null future is rejected before it is stored, so cancelFuture can always cancel it.
        Helpers.checkNotNullMessage(future, "future")
        this.secondary = future
    }

    constructor(elements: ElementList, types: IntArray) : this(ListSnapshots.snapshot(elements), types, 23)

    constructor(kind: Int) : this(null, null, kind) {
        when (kind) {
            20 -> {
                this.primary = AtomicLong()
                this.secondary = AtomicLong()
            }
            // Only secondary stays null here; toString and parseXml use this section list.
            27 -> this.primary = ArrayList<Section>()
            else -> {
                this.primary = ArrayList<Any?>()
                this.secondary = ArrayList<Any?>()
            }
        }
    }

    /**
     * The 4-byte scratch reader matches the 4-byte entries read in consume.
     */
    constructor(extractor: StreamExtractor) : this(BitReader(ByteArray(4), 4), extractor, 25)

    constructor(start: Bound, end: Bound) : this(start, end, 1) {
        // Equal bounds are allowed; start above end is rejected.
        Require.isTrue(start.value <= end.value)
    }

    override fun onPrepare(mode: ActionModeSession, menu: ActionMenu): Boolean {
        ViewSupport.requestInsets((secondary as CompatDelegate).subDecor)
        return (primary as ActionModeListener).onPrepare(mode, menu)
    }

    override fun consume(buffer: ByteReader) {
        // Only sections whose first byte is 0 and whose next byte has its top bit set are read;
        // others are dropped.
        if (buffer.readUnsignedByte() != 0) {
            return
        }
        if ((buffer.readUnsignedByte() and 0x80) == 0) {
            return
        }
        buffer.skip(6)
        // Each entry is 4 bytes and leftover bytes are ignored, so 14 remaining bytes give 3
        // entries.
        val numEntries = buffer.remaining() / 4
        val extractor = secondary as StreamExtractor
        for (i2 in 0 until numEntries) {
            val timer = primary as BitReader
            buffer.readInto(0, 4, timer.data)
            timer.setPosition(0)
            // Layout per entry: 16 bits, 3 skipped bits, then a 13-bit field that is read only
            // when the first value is nonzero.
            val pid = timer.readBits(16)
            timer.skipBits(3)
            if (pid == 0) {
                timer.skipBits(13)
            } else {
                val pid2 = timer.readBits(13)
                // A pid is registered once; repeats neither add a reader nor raise remainingPmts.
                if (extractor.readers.get(pid2) == null) {
                    val reader = SectionBuffer(PmtReader(extractor, pid2))
                    extractor.readers.put(pid2, reader)
                    extractor.remainingPmts++
                }
            }
        }
        // Removing the reader at key 0 stops this table from being handled again.
        extractor.readers.remove(0)
    }

    /**
     * Nothing to set up here.
     */
    override fun init(adjuster: TimeAdjuster, output: ExtractorSink, idGenerator: IdSequence) {}

    override fun onCreate(mode: ActionModeSession, menu: ActionMenu): Boolean {
        return (primary as ActionModeListener).onCreate(mode, menu)
    }

    override fun onDestroy(mode: ActionModeSession) {
        (primary as ActionModeListener).onDestroy(mode)
        val delegate = secondary as CompatDelegate
        if (delegate.actionModePopup != null) {
            // Drop a pending popup show so it cannot run after the mode has ended.
            delegate.window.getDecorView().removeCallbacks(delegate.showActionModePopup)
        }
        if (delegate.actionModeView != null) {
            val previous = delegate.fadeAnimation
            // Cancel any running fade first so two animations never drive the same alpha.
            previous?.cancel()
            val animation = ViewSupport.animate(delegate.actionModeView)
            animation.alpha(0.0f)
            delegate.fadeAnimation = animation
            animation.setListener(FadeListener(this, 2))
        }
        (delegate.callback as ActionModeHost).onSupportActionModeFinished(delegate.actionMode)
        // Cleared only after the host was given the finished mode.
        delegate.actionMode = null
        ViewSupport.requestInsets(delegate.subDecor)
        delegate.endFadeAnimation()
    }

    /**
     * One-entry cache: the same Uri returns the same future, and a different one replaces it. Uri
     * and byte loads share the slot, so each evicts the other.
     */
    override fun loadUri(uri: Uri): ListenableFuture<*> {
        val cached = secondary as CachedLoad?
        if (cached != null) {
            val cachedUri = cached.uri as Uri?
            if (cachedUri != null && cachedUri == uri) {
                val future = (secondary as CachedLoad).future as ListenableFuture<*>?
                MediaChecks.requireNonNull(future)
                return future!!
            }
        }
        val future = (primary as DecodingBitmapSource).loadUri(uri)
        secondary = CachedLoad(uri, future)
        return future
    }

    override fun onItemClicked(primaryEntry: ActionModeSession, item: MenuItem): Boolean {
        return (primary as ActionModeListener).onItemClicked(primaryEntry, item)
    }

    /**
     * A new store is built on every call; nothing is cached.
     */
    override fun get(): Any {
        val wallClock = WallClockSource(10)
        val uptimeClock = UptimeClockSource(9)
        val config = StoreConfig.DEFAULT
        val schema = (primary as SchemaFactory).get()

        return LocalEventStore(wallClock, uptimeClock, config, schema as StoreSchema, secondary as DeferredValue)
    }

    override fun decodeBytes(data: ByteArray): ListenableFuture<*> {
        val cached = secondary as CachedLoad?
        if (cached != null) {
            val byteArray = cached.bytes as ByteArray?
            if (byteArray != null && Arrays.equals(byteArray, data)) {
                val future = (secondary as CachedLoad).future as ListenableFuture<*>?
                MediaChecks.requireNonNull(future)
                return future!!
            }
        }
        val future = (primary as DecodingBitmapSource).decodeBytes(data)
        secondary = CachedLoad(data, future)
        return future
    }

    override fun createSource(): ByteSource {
        val provider: ByteSource = (secondary as com.google.android.material.datepicker.s_2).i()
        return ContextByteSource(primary as Context, provider)
    }

    /**
     * The flag is set first so a running task can see it; cancel(false) does not interrupt a run
     * already in progress.
     */
    fun cancelFuture() {
        (primary as ScheduledTask).cancelled = true
        (secondary as ScheduledFuture<*>).cancel(false)
    }

    /**
     * The backend map is built on first use and kept in secondary; later calls never reread
     * metadata.
     */
    fun createBackend(backendName: String?): CctBackendFactory? {
        if (secondary == null) {
            val context = primary as Context
            val metaData = try {
                val packageManager = context.getPackageManager()
                packageManager?.getServiceInfo(
                    ComponentName(
                        context,
                        TransportBackendDiscovery::class.java
                    ), PackageManager.GET_META_DATA
                )?.metaData
            } catch (e: PackageManager.NameNotFoundException) {
                // A missing service yields an empty map, which is cached as well.
                null
            }
            val map: Map<String, String> = if (metaData == null) {
                Collections.emptyMap()
            } else {
                val map = HashMap<String, String>()
                for (key in metaData.keySet()) {
                    val raw = metaData.get(key)
                    // Metadata key "backend:pkg.Factory" with value "cct, alt" maps both cct and
                    // alt to pkg.Factory.
                    if (raw is String && key.startsWith("backend:")) {
                        for (seCode in raw.split(",")) {
                            // Blank entries such as the middle of "a,,b" are skipped. If two keys
                            // list the same name, which one wins depends on key order.
                            val value = seCode.trim { it <= ' ' }
                            if (!value.isEmpty()) {
                                map[value] = key.substring(8)
                            }
                        }
                    }
                }
                map
            }
            secondary = map
        }

        // An unknown or null backendName returns null.
        val value = (secondary as Map<*, *>)[backendName] as String? ?: return null
        try {
            // The class needs a no-argument constructor; the reflection failures caught below
            // return null.
            return Class.forName(value).asSubclass(CctBackendFactory::class.java)
                .getDeclaredConstructor()
                .newInstance()
        } catch (e: ClassNotFoundException) {
            "Class ".plus(value).plus(
                " is not found."
            )
        } catch (e: IllegalAccessException) {
            "Could not instantiate ".plus(value)
                .plus(".")
        } catch (e: InstantiationException) {
            "Could not instantiate ".plus(value)
                .plus(".")
        } catch (e: NoSuchMethodException) {
            "Could not instantiate ".plus(value)
        } catch (e: InvocationTargetException) {
            "Could not instantiate ".plus(value)
        }
        return null
    }

    /**
     * Built once and then reused. Only the File object is created here, not the directory.
     */
    fun getCacheDir2(): File {
        if (primary == null) {
            this.primary = File((secondary as Context).getCacheDir(), "volley")
        }
        return primary as File
    }

    /**
     * Name must be non-empty, and name and value may hold only 0x20..0x7E; tab and other control
     * characters are rejected. A null value is rejected.
     */
    fun setHeader(name: String, value: String?) {
        val builder = secondary as s1_2
        if (name.isEmpty()) {
            throw IllegalArgumentException("name is empty")
        }
        for (i in 0 until name.length) {
            val ch = name[i]
            if (ch <= '\u001f' || ch >= '\u007f') {
                throw IllegalArgumentException(
                    String.format(
                        Locale.US,
                        "Unexpected char %#04x at %d in header name: %s", ch.code, i, name
                    )
                )
            }
        }
        if (value == null) {
            throw IllegalArgumentException("value == null")
        }
        for (i in 0 until value.length) {
            val ch = value[i]
            if (ch <= '\u001f' || ch >= '\u007f') {
                throw IllegalArgumentException(
                    String.format(
                        Locale.US,
                        "Unexpected char %#04x at %d in header value: %s", ch.code, i, value
                    )
                )
            }
        }
        // Names and values are stored alternately; drop every earlier pair with this name
        val namesAndValues = builder.b
        var index = 0
        while (index < namesAndValues.size) {
            if (name.equals(namesAndValues[index] as String, ignoreCase = true)) {
                namesAndValues.removeAt(index)
                namesAndValues.removeAt(index)
                // Step back so the pair that has moved into this index is checked too. For
                // ["A","1","b","2","a","3"], setHeader("a","x") leaves ["b","2","a","x"].
                index -= 2
            }
            index += 2
        }
        namesAndValues.add(name)
        // Control characters were already rejected, so trimming only strips spaces; the stored
        // name keeps the caller's casing.
        namesAndValues.add(value.trim { it <= ' ' })
    }

    override fun toString(): String {
        when (this.kind) {
            27 -> {
                var result = ""
                for (item in primary as ArrayList<Section>) {
                    // One section titled T with body B gives "T\nB\n\n"; an empty list gives "".
                    result = result + item.title + "\n" + item.body + "\n\n"
                }
                return result
            }

            else -> return super.toString()
        }
    }

    fun findTrackByType(trackType: Int): TrackSink? {
        // The types and sink arrays are matched by index, and the first matching type wins.
        for (i in (primary as IntArray).indices) {
            if (trackType == (primary as IntArray)[i]) {
                return (secondary as Array<SampleBuffer?>)[i]
            }
        }
        MediaChecks.warn("Unmatched track of type: $trackType")
        // An unmatched type gets a new no-op sink, never null.
        return NoOpTrackSink()
    }

    companion object {
        @JvmStatic
        fun parseXml(inputStream: InputStream?): CompositeHolder? {
            val callbackHandler =
                try {
                    val saxParserFactory = SAXParserFactory.newInstance()
                    val parser = saxParserFactory.newSAXParser()
                    val reader2 = parser.xmlReader
                    // External entities are never loaded
                    reader2.setEntityResolver { _, _ -> InputSource(StringReader("")) }
                    val handler = EntryHandler()
                    handler.inEntry = false
                    handler.inTitle = false
                    handler.inBody = false
                    // kind 27 lets toString list the parsed sections.
                    handler.result =
                        CompositeHolder(27)
                    reader2.contentHandler = handler
                    reader2.parse(InputSource(inputStream))
                    handler.result
                } catch (e: Exception) {
                    null
                }
            return callbackHandler
        }
    }
}

/**
 * CompositeHolder's roles that nothing in the program makes, moved here unchanged from CompositeHolder: a
 * contact edit's waiting task (its input check, request, input lock and result; the dialog it reads,
 * account.ContactEditDialog, exists nowhere and no screen hands it a CompositeHolder), a graphic's download
 * callback (nothing enqueues it) and a flight's layover row (nothing builds that holder from a row view).
 * They don't compile (checked against the build): account.ContactEditDialog, store.GraphicStore, model.GraphicItem,
 * database.AppDatabase and flights.FlightItem exist nowhere.
 */
class CompositeHolderUnmadeRoles(
    @JvmField var primary: Any?,
    @JvmField var secondary: Any?,
    @JvmField val kind: Int,
) : ActionCallback, Callback {

    /**
     * bindLayover reads primary as the main layover text and secondary as the date text.
     */
    constructor(view: View) : this(
        view.findViewById<TextView>(R.id.airportTransferTimeRemainingTV),
        view.findViewById<TextView>(R.id.layoverDateTV),
        22,
    )

    /**
     * Returns false unless an edited email or phone holds text; only then is the offline check
     * applied.
     */
    override fun isReady(): Boolean {
        val dialog: Fragment = secondary as ContactEditDialog
        dialog.activity
        val binding = primary as ScreenBinding
        val email = binding.e as EditTextFrameLayout
        if (!email.isChanged() || !!TextUtil.isBlank(email.text.toString())) {
            val phone = binding.f as EditTextFrameLayout
            if (!phone.isChanged() || TextUtil.isEmpty(phone.text.toString())) {
                return false
            }
        }
        return Helpers.ensureNetworkOrDefer(
            R.string.You_are_not_connected_to_the_Internet___Please_connect_to_the_Internet_before_signing_in,
            dialog
        )
    }

    override fun onFailure(call: Call, e: IOException) {
    }

    override fun onResponse(call: Call, response: Response) {
        response.use {
            GraphicStore.update(
                "graphic",
                (primary as GraphicItem).id,
                secondary as AppDatabase
            )
        }
    }

    /**
     * The inputs disabled in onStarted are re-enabled whatever the outcome.
     */
    override fun handleResult(value: Any?): Boolean {
        val callback = value as HttpResult

        val input = primary as ScreenBinding

        (input.c as View).setEnabled(true)
        (input.e as EditTextFrameLayout).setEnabled(true)
        (input.d as View).setEnabled(true)
        (input.f as EditTextFrameLayout).setEnabled(true)

        val dialog = secondary as ContactEditDialog

        dialog.saveButton.isEnabled = true

        if (HttpResult.isSuccessful(callback)) {
            val context = dialog.context
            val settings = Preferences.getInstance(context)
            val travelerCache = settings.loadProfile(context)
            val emailField = input.e as EditTextFrameLayout?
            travelerCache.email = if (emailField == null) "" else emailField.text.toString()
            val phoneField = input.f as EditTextFrameLayout?
            travelerCache.phone = if (phoneField == null) "" else phoneField.text.toString()
            settings.saveProfile(travelerCache, context)
        }

        var fragment: AccountDialog? = null
        if (dialog.getParentFragment() is AccountDialog) {
            fragment = dialog.getParentFragment() as AccountDialog
        } else {
            dialog.activity
        }

        (input.e as EditTextFrameLayout?)?.text?.toString()

        // The parent must be an AccountDialog; otherwise this throws.
        fragment!!

        // No UI work is done once the fragment is gone.
        if (!FragmentUtils.isFragmentGone(fragment)) {
            if (HttpResult.isSuccessful(callback)) {
                fragment.dismiss()
            } else {
                val errorMsg = TextUtil.parseJson(callback.body as String?).optString("error")
                // An alert appears only when the response names an error.
                if (!TextUtil.isEmpty(errorMsg)) {
                    val activity = fragment.activity
                    val owner = FragmentUtils.getContextOf(activity)
                    if (owner != null) {
                        Helpers.showMessageDialog(
                            owner.getString(R.string.Whoops__),
                            owner.getString(R.string.An_error_has_occured__please_try_later) + "\n" + errorMsg,
                            activity
                        )
                    }
                }
            }

            // The refresh runs after both success and failure.
            val component = FragmentUtils.findComponent(SessionComponent::class.java, fragment.activity) as SessionComponent
            val manager = component.dataManager as DataManager
            TaskRunner.run(ManagerTask(manager, "", 28))
        }

        return false
    }

    override fun createTask(): Any? {
        val dialog = secondary as ContactEditDialog

        val context = dialog.context

        val input = primary as ScreenBinding
        val email = (input.e as EditTextFrameLayout).text.toString()
        val phone = (input.f as EditTextFrameLayout).text.toString()

        var result: HttpResult? = null
        try {
            val travelerId = Preferences.getUserId(context)
            // Without a traveler id no request is sent and null is returned.
            if (travelerId >= 1) {
                val json = JSONObject()

                // An empty field is left out of the body rather than sent empty.
                if (!TextUtil.isEmpty(email)) {
                    json.put("email", email)
                }

                if (!TextUtil.isEmpty(phone)) {
                    json.put("phone", phone)
                }
                result = HttpClient.postJsonWithOptionalBody(
                    "PUT",
                    ApiEndpoints.url(String.format(
                        ImageUrls.usLocale,
                        "%s://%s/v1/travelers/%d/profile",
                        "https",
                        "api1.service.example",
                        travelerId
                    )),
                    Helpers.createJsonAuthHeaders(context),
                    json,
                    true,
                    context
                )
            }
        } catch (e: Exception) {
            // Any failure is logged and null is returned.
            TextUtil.logError(e, true, "updateUserEmail ")
        }

        return result
    }

    fun bindLayover(spec: FlightItem) {
        val layoverMainTV = primary as TextView
        // Both start hidden so text from a previous bind never stays visible.
        layoverMainTV.visibility = View.GONE
        val layoverDateTV = secondary as TextView
        layoverDateTV.visibility = View.GONE

        val layover = spec.segment
        if (layover.flight.showLayover && layover.layoverMinutes > 0) {
            layoverMainTV.text = layoverMainTV.context.getString(
                R.string.STRING_layover,
                TextUtil.formatSecondsDuration(layover.layoverMinutes * 60L, layoverMainTV.context)
            )
            layoverMainTV.visibility = View.VISIBLE

            // The date is shown only for a segment that is not the last.
            if (!layover.isLast) {
                layoverDateTV.text = layover.layoverDate
                layoverDateTV.visibility = View.VISIBLE
            }
        }
    }

    override fun reset() {
        (secondary as ContactEditDialog).saveButton.isEnabled = false

        // Disabled until onFinished so the fields cannot change while the request runs.
        val inputData = primary as ScreenBinding
        (inputData.c as View).isEnabled = false
        (inputData.e as EditTextFrameLayout).isEnabled = false
        (inputData.d as View).isEnabled = false
        (inputData.f as EditTextFrameLayout).isEnabled = false
    }
}
