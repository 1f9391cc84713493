package z6

import a2.v0_2
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.database.Cursor
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.work.impl.WorkDatabase
import androidx.work.impl.background.systemjob.SystemJobService
import app.account.UserPreferences
import app.guide.util.GuideDataUtils
import app.database.DatabaseAccessor
import app.database.DatabaseHelper2
import app.database.PoiQueryColumns
import app.deeplink.TripDetails
import app.device.DeviceUtils
import app.dialog.MessageDialogs
import app.support2.RangeCallback
import app.dravolia.BaseDravoLiaFragment
import app.dravolia.MapResult
import app.itinerary3.ServiceItem
import app.listeners.PoiDialog
import app.browse.BrowseMode
import app.model.MapPlace
import app.trip.TripItemType
import app.nav.NavigationHelper
import app.otherservice.view.OtherServiceViews
import app.path.PathViewer
import app.poi2.GuideItem2
import app.poi2.Poi
import app.poi2.Trip
import app.poi2.VisitQueries
import app.subject.NortaRiaDialog
import app.util.AppSettings
import app.util.AppUtils as CommonUtils
import app.util2.AppHelper
import app.util6.AppHelpers
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.ceag.app.R
import com.velbevik.GlideModuleImpl
import com.velbevik.view.component.items.BorderItemCardView
import y6.k0_2
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.io.UnsupportedEncodingException
import java.lang.reflect.InvocationTargetException
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.time.OffsetDateTime
import java.util.ArrayList
import java.util.BitSet

/**
 * Combines view-drag callbacks with Glide module hooks. Only the drag callbacks are abstract, so
 * every subclass must implement them even when it is used only as a module.
 */
abstract class s_2 {

    open fun getViewHorizontalDragRange(child: View): Int {
        return 0
    }

    open fun getViewVerticalDragRange(): Int {
        return 0
    }

    open fun isManifestParsingEnabled(): Boolean {
        // Every subclass except GlideModuleImpl keeps manifest parsing enabled.
        return this !is GlideModuleImpl
    }

    open fun onEdgeDragStarted(edgeFlags: Int, pointerId: Int) {}

    open fun onDragStopped() {}

    open fun onViewCaptured(capturedChild: View, activePointerId: Int) {}

    abstract fun onViewDragStateChanged(state: Int)

    abstract fun onViewPositionChanged(changedView: View, left: Int, top: Int)

    abstract fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float)

    open fun registerComponents(
        context: Context,
        glide: com.bumptech.glide.Glide,
        registry: com.bumptech.glide.Registry,
    ) {}

    open fun applyOptions(context: Context, builder: com.bumptech.glide.f_2) {}

    abstract fun tryCaptureView(child: View, pointerId: Int): Boolean

    abstract fun clampViewPositionHorizontal(child: View, left: Int): Int

    abstract fun clampViewPositionVertical(child: View, top: Int): Int

    companion object {
        /**
         * Returns the platform emoji consistency set, or an empty set when it is unavailable
         * or contains anything other than code point arrays.
         */
        @JvmStatic
        fun getEmojiConsistencySet(): Set<IntArray> {
            return try {
                // The class is looked up by reflection. A platform without it, a null result, or
                // any reflection failure yields an empty set.
                val textCls = Class.forName("android.text.EmojiConsistency")
                val result = textCls.getMethod("getEmojiConsistencySet")
                    .invoke(null) ?: return emptySet()
                val set = result as Set<*>
                // A single element that is not an IntArray rejects the whole set rather than being
                // filtered out.
                for (item in set) {
                    if (item !is IntArray) {
                        return emptySet()
                    }
                }
                @Suppress("UNCHECKED_CAST")
                set as Set<IntArray>
            } catch (t: Throwable) {
                emptySet()
            }
        }

        @JvmStatic
        fun getTagSymbol(value: String): String {
            // Matching is exact and case-sensitive. Any other tag, including "Boat", returns an
            // empty string.
            return when (value) {
                "boat" -> "\u0102"
                "lounge" -> "\u00e2"
                "fast" -> "\u1e2b"
                "health" -> "\u2039"
                "meet" -> "\u01fe"
                "park" -> "\u1e1b"
                "tour" -> "\u023d"
                "trsf" -> "\u020d"
                "vip" -> "8"
                else -> ""
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun getImageType(
            parsers: ArrayList<*>,
            data: ByteBuffer?,
        ): ImageType {
            // A null buffer returns UNKNOWN without consulting any parser.
            if (data == null) {
                return ImageType.UNKNOWN
            }

            for (i in 0 until parsers.size) {
                val parser = parsers[i] as u7.f_2
                val type: ImageType
                // The position is restored in finally, so each parser, and a caller after a parser
                // throws, sees the buffer from offset 0. The call goes through Buffer so it binds
                // to Buffer.position(int), which every runtime has, rather than to a ByteBuffer
                // override some runtimes lack. The first non-UNKNOWN answer wins. Every element
                // must be a u7.f_2, or the cast throws.
                type = try {
                    parser.a(data)
                } finally {
                    (data as Buffer).position(0) // rewind the buffer for the next parser
                }
                if (type !== ImageType.UNKNOWN) {
                    return type
                }
            }
            return ImageType.UNKNOWN
        }

        @JvmStatic
        fun queryPoiPictures(
            writableDatabase: DatabaseHelper2,
        ): Cursor? {
            // Columns come back as 0 POI zidmtrip, 1 image file name, 2 picture rowid, 3 city sku.
            // Only pictures flagged for suggestion and not yet suggested are returned. The
            // ZPOI.zidmtrip>0 condition drops pictures whose POI row is missing, despite the LEFT
            // JOIN.
            val sql = (
                    "select " +
                            " ZPOI.zidmtrip " + " , " +
                            "zpicture.ZIMAGEFILENAME " + " , " +
                            "zpicture.rowid " + " , " +
                            "city.zsku " +
                            " from zpicture " +
                            "  LEFT JOIN ZPOI ON ZPOI.ZIDMTRIP=ZPICTURE.ZPOI " +
                            " " +
                            DatabaseAccessor.joinCityForPoi() +
                            " where " +
                            "  zpicture.ZALREADYSUGGESTED=0 " +
                            " AND zpicture.ZISSUGGEST=1 " +
                            "  AND zpicture.ZPOI>0 " +
                            "  AND ZPOI.zidmtrip>0 " +
                            ""
                    )

            return writableDatabase.rawQuery(sql, null)
        }

        /**
         * Returns true when the system font scale is 1.3 or larger.
         */
        @JvmStatic
        fun isLargeFontScale(context: Context): Boolean {
            // The comparison is inclusive: a scale of exactly 1.3 counts as large.
            return context.resources.configuration.fontScale >= 1.3f
        }

        /**
         * return true if the current thread is main thread
         */
        @JvmStatic
        fun isMainThread(): Boolean {
            return Looper.getMainLooper().thread == Thread.currentThread()
        }

        /**
         * Moves the WorkManager database and its extra files into the no-backup directory.
         *
         * @param context The {@link Context} to use.
         */
        @JvmStatic
        fun migrateWorkDatabase(context: Context) {
            // Nothing happens unless the database still exists in the default database directory.
            val oldDatabase = context.getDatabasePath("androidx.work.workdb")
            if (oldDatabase.exists()) {
                y6.k_2.b()
                val workDatabase = context.getDatabasePath("androidx.work.workdb")
                val database2Space = context.noBackupFilesDir
                val database2 = File(database2Space, "androidx.work.workdb")
                // adding all possible db related file variants
                val databaseFileMap: MutableMap<File, File> =
                    p_2.a
                        .associate { suffix: String ->
                            File(workDatabase.path + suffix) to File(database2.path + suffix)
                        }
                        .toMutableMap()
                // add main workDatabase File to File map
                databaseFileMap.put(workDatabase, database2)
                // associate and toMutableMap keep insertion order, so the suffixed files are moved
                // before the main database file, which was put in last. Each file missing at the
                // old path is skipped on its own.
                for (entry in databaseFileMap.entries) {
                    val oldFile = entry.key
                    if (!oldFile.exists()) {
                        continue
                    }
                    val newFile = entry.value
                    if (newFile.exists()) {
                        y6.k_2.b()
                    }
                    oldFile.renameTo(newFile)
                    y6.k_2.b()
                }
            }
        }

        /**
         * Walks up the parents of the view when the editor has no hint text.
         *
         * @param outAttrs
         * @param ic
         * @param v
         */
        @JvmStatic
        fun walkUpParents(
            outAttrs: EditorInfo,
            ic: InputConnection?,
            v: TextView,
        ) {
            if (ic != null && outAttrs.hintText == null) {
                var p = v.parent
                while (p is View) {
                    p = p.parent
                }
            }
        }

        @JvmStatic
        fun markPictureSuggested(
            idMTrip: Int,
            writableDatabase: DatabaseHelper2,
        ) {
            val values = ContentValues()
            // idMTrip is matched against the picture rowid, the third column of queryPoiPictures,
            // not against a POI id. Setting ZALREADYSUGGESTED to 1 removes the picture from later
            // queryPoiPictures results.
            values.put("ZALREADYSUGGESTED", 1)
            writableDatabase.update(
                "zpicture", "rowid=?", values,
                arrayOf("" + idMTrip)
            )
        }

        @JvmStatic
        fun runOnMainThread(r: Runnable) {
            if (isMainThread()) {
                r.run()
            } else {
                // Off the main thread, r is posted, so this call returns before r runs. On the
                // main thread, r runs immediately and synchronously.
                val handler = Handler(Looper.getMainLooper())
                val posted = handler.post(r)
                z1.d_2.g(posted, "Unable to post to main thread")
            }
        }

        @JvmStatic
        fun setButtonTint(
            button: CompoundButton,
            buttonTintList: ColorStateList,
        ) {
            g2.c_2.c(button, buttonTintList)
        }

        @JvmStatic
        fun setTextOrHide(
            text: String?,
            useForAlternate: Boolean,
            label: TextView,
        ) {
            // The text is set even when the label is hidden, and null becomes an empty string.
            // Visibility follows useForAlternate alone, so a blank text can still be shown.
            label.text = CommonUtils.nullToDefault(text, "")
            if (!useForAlternate) {
                label.visibility = View.GONE
            } else label.visibility = View.VISIBLE
        }

        /**
         * @param label     : TextView
         * @param municipality
         * @param mainCursor
         * @return boolean  : boolean
         */
        @JvmStatic
        fun bindCityAreaOrMunicipality(
            municipality: Boolean,
            mainCursor: Cursor?,
            label: TextView?,
        ): Boolean {
            // A null label returns false untouched, and a null cursor hides the label.
            if (label == null) return false
            if (mainCursor == null) {
                label.visibility = View.GONE
                return false
            }
            label.visibility = View.VISIBLE

            // With municipality true, the municipality column is tried before the city area;
            // otherwise the city area comes first. The label is hidden and false returned only
            // when both are blank.
            try {
                // got municipality
                return if (municipality) {
                    var area = k0_2.E(
                        "ZA_" + "ZMUNICIPALITY",
                        mainCursor
                    )
                    if (!CommonUtils.isBlank(area)) {
                        label.text = area
                        true
                    } else {
                        area = k0_2.E(
                            "ZCITYAREA_" + "ZNAME",
                            mainCursor
                        )
                        if (CommonUtils.isBlank(area)) {
                            label.visibility = View.GONE
                            false
                        } else {
                            label.text = area
                            true
                        }
                    }
                } else {
                    var area = k0_2.E(
                        "ZCITYAREA_" + "ZNAME",
                        mainCursor
                    )
                    if (!CommonUtils.isBlank(area)) {
                        label.text = area
                        true
                    } else {
                        area = k0_2.E(
                            "ZA_" + "ZMUNICIPALITY",
                            mainCursor
                        )
                        if (CommonUtils.isBlank(area)) {
                            label.visibility = View.GONE
                            false
                        } else {
                            label.text = area
                            true
                        }
                    }
                }
            } catch (ex: Exception) {
                return true
            }
        }

        @JvmStatic
        fun setBackgroundRadius(
            vg: ViewGroup,
            cornerRadius: Float,
        ) {
            val background = vg.background
            // Backgrounds of any other type are left unchanged.
            if (background is va.j_2) {
                background.l(cornerRadius)
            }
        }

        /**
         * @param trip :TripDetails
         * @param s    :LinearLayout
         */
        @JvmStatic
        fun bindOtherServices(
            trip: TripDetails,
            s: LinearLayout,
        ) {
            // All existing rows are hidden first, so rows past the end of the current list stay
            // hidden. With an empty list the container keeps its previous visibility.
            for (i in 0 until s.childCount) {
                val cdView = s.getChildAt(i)
                cdView?.visibility = View.GONE
            }
            val items = trip.services
            if (!CommonUtils.isEmptyList(items)) {
                s.visibility = View.VISIBLE
                for (idx in 0 until items.size) {
                    val item = items[idx] as ServiceItem
                    val childLayout: Int
                    val opt = item.index
                    childLayout = if (opt == 141654) {
                        R.layout.trip_destination_other_service_from_layover_row_holder
                    } else {
                        R.layout.trip_entry_other_service_holder
                    }
                    var holder: OtherServiceViews
                    // A child at this index is reused only if it carries a holder under this row's
                    // layout id, because the two layouts hold different holders. The layout id
                    // works as a tag key since View.setTag requires a resource id. Otherwise a new
                    // row is inserted at idx, pushing the old child down one place; it stays
                    // hidden unless a later index reuses it.
                    var itemView = s.getChildAt(idx)
                    if (itemView == null || itemView.getTag(
                            childLayout
                        ) == null
                    ) {
                        itemView = LayoutInflater
                            .from(s.context)
                            .inflate(childLayout, s, false)
                        holder = OtherServiceViews(itemView)
                        itemView.setTag(childLayout, holder)
                        s.addView(itemView, idx)
                    } else holder = itemView.getTag(childLayout) as OtherServiceViews

                    // now bind row
                    holder.rootView.visibility = View.VISIBLE
                    holder.bind(item)
                }
            }
        }

        /**
         * Sums the elevation of all parents and applies it to the drawable.
         *
         * @param v
         * @param aux
         */
        @JvmStatic
        fun updateBackgroundOffset(
            v: View,
            aux: va.j_2,
        ) {
            val interpolationListener = aux.a.b
            // Nothing is computed unless aux.a.b exists and its a flag is true.
            if (interpolationListener == null || !interpolationListener.a) {
                return
            }
            var elevation = 0f
            var parent = v.parent
            while (parent is View) {
                val pv = parent as View
                // Only ancestors are summed, not v itself. For two View ancestors giving 2f and 4f
                // the offset is 6f. The walk stops at the first parent that is not a View.
                elevation += v0_2.i(pv)
                parent = parent.getParent()
            }

            // aux.v() runs only when the value changes, so repeated calls on an unchanged
            // hierarchy do no further work.
            if (aux.a.l != elevation) {
                aux.a.l = elevation
                aux.v()
            }
        }

        @JvmStatic
        fun updateGroupBackgroundOffset(convertView: ViewGroup) {
            val background = convertView.background
            if (background is va.j_2) {
                updateBackgroundOffset(convertView, background)
            }
        }

        /**
         * @param message        : String
         * @param viewLifecycleOwner     : LifecycleOwner
         */
        @JvmStatic
        fun showMissingInfoError(message: String?, viewLifecycleOwner: LifecycleOwner) {
            val fragment = GuideDataUtils.getContextOf(viewLifecycleOwner)
            // Without a context the error is dropped and no dialog is shown.
            fragment ?: return
            // A null message appears in the text as "null".
            MessageDialogs.showMessageDialog(
                fragment.getString(R.string.Missing_informations), fragment.getString(
                    R.string.An_error_has_occured__please_try_later
                ) + "\n{" + message + "\n", viewLifecycleOwner
            )
        }

        /**
         * @param selectedId  : int
         * @param browseMode : BrowseMode
         * @param fragment    : BaseDravoLiaFragment
         */
        @JvmStatic
        fun openFragmentForAction(
            selectedId: Int,
            browseMode: BrowseMode,
            fragment: BaseDravoLiaFragment,
        ) {
            // ADD_TO_MY_TRIP, ACCOMMODATION and GUIDE all open the subject picker through the
            // child fragment manager, and only GUIDE saves state first. The other modes set
            // RESULT_OK. Only the favorite mode keeps the activity open, opening the itinerary
            // instead of finishing.
            if (browseMode === BrowseMode.ADD_TO_MY_TRIP) {
                val mFragmentManager = fragment.childFragmentManager
                NortaRiaDialog.showWhenAvailable(selectedId, fragment.activity, mFragmentManager)
            } else if (browseMode === BrowseMode.ACCOMMODATION) {
                val mFragmentManager = fragment.childFragmentManager
                NortaRiaDialog.showWhenAvailable(selectedId, fragment.activity, mFragmentManager)
            } else if (browseMode === BrowseMode.GUIDE) {
                fragment.saveState(true)
                val mFragmentManager = fragment.childFragmentManager
                NortaRiaDialog.showWhenAvailable(selectedId, fragment.activity, mFragmentManager)
            } else if (browseMode === BrowseMode.ADD_TO_MY_TRIP_FROM_FAVORITE) {
                // activity!! throws if the fragment is no longer attached.
                fragment.activity!!.setResult(Activity.RESULT_OK)
                NavigationHelper.openItinerary(fragment.activity, true)
            } else {
                fragment.activity!!.setResult(Activity.RESULT_OK)
                fragment.activity!!.finish()
            }
        }

        /**
         * @param value : int
         * @param addToMyTripByDefault   : boolean
         * @param cityId      : int
         * @param browseType        : int
         * @param mGuideSku   : String
         * @param mTravelMode       : String
         * @param mStartDate   : String
         * @param actionType : int
         * @param closeDialog : boolean
         * @param mBrowseMode : BrowseMode
         * @param fragmentManager   : FragmentManager
         * @param activity : FragmentActivity
         * @param holder           : RangeCallback
         */
        @JvmStatic
        fun navigateAction(
            value: Int,
            addToMyTripByDefault: Boolean,
            cityId: Int,
            browseType: Int,
            mGuideSku: String?,
            mTravelMode: String?,
            mStartDate: String?,
            actionType: Int,
            closeDialog: Boolean,
            mBrowseMode: BrowseMode,
            fragmentManager: FragmentManager,
            activity: FragmentActivity,
            holder: RangeCallback,
        ) {
            if (mBrowseMode === BrowseMode.ACCOMMODATION_GENIUS) {
                AppHelpers.dispatchCallback(
                    value,
                    fragmentManager,
                    activity,
                    holder,
                )
            } else {
                val b = PoiDialog.createArgs4(
                    1000,
                    value,
                    -1,
                    -1,
                    -1,
                    -1,
                    addToMyTripByDefault,
                    cityId,
                    -500.0,
                    -500.0,
                    browseType,
                    mGuideSku,
                    mTravelMode,
                    mStartDate,
                    actionType,
                    -1,
                    -1,
                    true,
                    false,
                    false,
                )

                PoiDialog.show4(b, fragmentManager)
            }
            // The keyboard is hidden in both branches whenever closeDialog is set.
            if (closeDialog) {
                DeviceUtils.hideKeyboardIfVisible(activity)
            }
        }

        /**
         * @param visitCategory : int
         * @param mPoiId       : int
         * @param trip      : Trip
         * @param closeOthers : boolean
         * @param context : Context
         * @return mapResult       : MapResult
         */
        @JvmStatic
        fun computeDayState(
            visitCategory: Int, mPoiId: Int, trip: Trip, closeOthers: Boolean, context: Context,
        ): MapResult {
            val res = MapResult()
            val db: DatabaseHelper2 = DatabaseHelper2.getInstance(context)
            //1  search for visit / poi already exists if true delete it / else continue
            val hasVisit = VisitQueries.hasVisit(
                visitCategory,
                trip.currentDayNumber,
                trip.currentPeriod,
                trip.pk,
                db,
            )
            // This toggles the visit. An existing visit for this category, day and period is
            // removed instead of added, and the result flags are set only when the delete reports
            // success.
            if (hasVisit) {
                val deleted = VisitQueries.deleteVisit(
                    visitCategory,
                    trip.currentDayNumber,
                    trip.currentPeriod,
                    true,
                    true,
                    trip.pk,
                    true,
                    true,
                    db,
                )
                if (deleted) {
                    res.removed = true
                    res.needsRefresh = true
                    res.changed = true
                }
            } else {
                //2 open hours get current POI
                val poi = Poi(visitCategory)
                poi.poiId = mPoiId
                val startTripDate: OffsetDateTime = trip.startDate
                val nTrip: Int = trip.currentDayNumber
                val dateScheduled: OffsetDateTime
                // Day 1 is the start date and day n is the start date plus n - 1 days, so day 3 of
                // a trip starting on the 10th is the 12th. Day numbers below 2, including 0 and
                // negatives, all map to the start date.
                dateScheduled = if (nTrip < 2) startTripDate else startTripDate.plusDays(
                    nTrip.toLong() - 1,
                )
                val isOpenJoin = (poi.isOpenAt(
                    dateScheduled,
                    TripItemType.valueOf(trip.currentPeriod),
                    db,
                ))
                // true continues / else the poi is closed
                if (isOpenJoin) {
                    val inserted: Boolean = VisitQueries.addNearbyVisit(
                        visitCategory, trip.currentDayNumber, trip.currentPeriod, trip.pk, db,
                    )
                    if (inserted) {
                        res.removed = false
                        val closeAfterSelection = PathViewer.isCloseAfterSelection(
                            trip.currentPeriod,
                            db,
                        )
                        // When selection closes the path, closeOthers sets ZISSELECTED to 1 on
                        // every zcategory row that has 0. The method then returns with shouldClose
                        // set, leaving changed as it was.
                        if (!closeAfterSelection) {
                            res.needsRefresh = true
                        } else {
                            if (closeOthers) {
                                val values = ContentValues()
                                values.put("ZISSELECTED", 1)
                                db.update("zcategory", "   ZISSELECTED=0", values, null)
                            }
                            res.shouldClose = true
                            return res
                        }
                    }
                    // changed is set whenever the POI was open, whether or not the insert
                    // succeeded.
                    res.changed = true
                } else {
                    res.poiClosed = true
                }
            }
            return res
        }

        /**
         * @param idmtrip
         * @param placeName
         * @param nColumnName
         * @param poiCorrectionType
         * @param importJsonData
         * @param writableDatabase
         * @return
         */
        @JvmStatic
        fun insertPoiCorrection(
            idmtrip: Int, placeName: String?, nColumnName: Int, poiCorrectionType: String?,
            importJsonData: String?, writableDatabase: DatabaseHelper2,
        ): Boolean {
            // Ids below 1 are rejected before anything is written.
            if (idmtrip < 1) {
                return false
            }
            val colNameCorrespondingToIndex = MapPlace.getColumnName(nColumnName)
            val initialValues = ContentValues()
            initialValues.put("ZPOIIDMTRIP", idmtrip)
            // When the index maps to no column, the correction is stored as a type plus raw JSON.
            // Otherwise placeName goes into the mapped column, and the type and JSON are not
            // stored.
            if (CommonUtils.isBlank(colNameCorrespondingToIndex)) {
                initialValues.put("ztype", poiCorrectionType)
                initialValues.put("zinfo", importJsonData)
            } else {
                initialValues.put(colNameCorrespondingToIndex, placeName)
            }
            initialValues.put(
                "ZCREATEDAT", DeviceUtils.currentEpochSeconds(),
            )

            val rowId = writableDatabase.insert(
                "ZSUGGESTPOICORRECTION",
                initialValues
            )
            // A row id of 0 or below counts as failure.
            return rowId > 0
        }

        @JvmStatic
        fun setFavoriteIcon(isFav: Boolean, nearbyType: Boolean, view: TextView) {
            val ctx = view.context
            if (isFav) {
                view.setTextColor(
                    n1.h_2.getColor(
                        ctx,
                        R.color.favIconBrowseColor,
                    ),
                )
                view.text = ctx.getString(R.string.view_icon_heart_filled)
            } else {
                // -0x1 is the ARGB int 0xFFFFFFFF, opaque white, used for nearby types instead of
                // the dark grey resource.
                view.setTextColor(
                    if (nearbyType) -0x1 else n1.h_2.getColor(
                        ctx,
                        R.color.darkGreyColor,
                    ),
                )
                view.text = ctx.getString(R.string.view_icon_heart)
            }
        }

        /**
         * @param guideSku
         * @param writableDatabase
         * @return
         */
        @JvmStatic
        fun updateDatabaseForTrip(
            guideSku: Int, writableDatabase: DatabaseHelper2,
        ): Boolean {
            // Any Throwable ends the work and returns false. Steps already committed stay in
            // place.
            try {
                val voyageId = com.bumptech.glide.e_2.r0(writableDatabase)

                // Each step below runs in its own transaction, so a later failure does not undo
                // steps already committed. The order matters. Everything is first reset, then
                // items are re-activated from the voyage's active items, and only then are
                // subjects of inactive ancillaries switched off.
                writableDatabase.beginTransaction()

                //Main City turn all to main except guide
                AppHelper.updateMainCity(
                    guideSku, "city_area",
                    writableDatabase,
                )
                AppHelper.updateMainCity(
                    guideSku, "city", writableDatabase,
                )

                // Prepare mass deactivation
                //mass deactivation of subjects of the current guide
                if (voyageId > 0) {
                    val deactivateNotUsedSubjectsUsingGuide =
                        "update zsubject set zisactive=0 where zisactive=1  and zsubject.zidmtrip in (select distinct ZSUBJECTCONFITEM.zsubject from zguide  left join ZSUBJECTCONFITEM on ZSUBJECTCONFITEM.ZSUBJECTCONF=ZGUIDE.ZSUBJECTCONF  left join zsubject on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject  where  ZGUIDE.zidmtrip= " + guideSku + " )"
                    writableDatabase.execSQL(
                        deactivateNotUsedSubjectsUsingGuide,
                    )
                }
                writableDatabase.execSQL(
                    "update ZANCILLARY set ZISACTIVE=0 where ZISACTIVE=1 ",
                )
                writableDatabase.execSQL(
                    "update ZARTICLECATEGORY set ZISACTIVE=1 where ZISACTIVE=0 ",
                )
                writableDatabase.setTransactionSuccessful()
                writableDatabase.endTransaction()

                // Ancillaries and subjects listed as active in ZACTIVEITEM for this voyage are
                // switched back on after the blanket reset above.
                writableDatabase.beginTransaction()
                //mass activate active items
                //ancillaries
                val reqActivateAncillaries =
                    " update ZANCILLARY set ZISACTIVE=1 WHERE ZIDMTRIP IN ( select ZACTIVEITEM.ZIDMTRIP FROM ZACTIVEITEM WHERE  ZACTIVEITEM.ZVOYAGEID =" + voyageId + " AND ZACTIVEITEM.ZISACTIVE=1 AND ZACTIVEITEM.ZACTIVEITEMTYPE='Ancillary' )"
                writableDatabase.execSQL(
                    reqActivateAncillaries,
                )

                //subjects
                val reqActivateSubjects =
                    " update ZSUBJECT set ZISACTIVE=1  WHERE  ZIDMTRIP IN ( select ZACTIVEITEM.ZIDMTRIP FROM ZACTIVEITEM WHERE  ZACTIVEITEM.ZVOYAGEID =" + voyageId + " AND ZACTIVEITEM.ZISACTIVE=1 AND ZACTIVEITEM.ZACTIVEITEMTYPE='Subject')"
                writableDatabase.execSQL(
                    reqActivateSubjects,
                )

                //article categories
                val catReq =
                    "update ZArticleCategory set ZISACTIVE=0 WHERE  ( select ZACTIVEITEM.ZIDMTRIP FROM ZACTIVEITEM WHERE  ZVOYAGEID =" + voyageId + " AND ZISACTIVE=1 AND ZACTIVEITEMTYPE='ArticleCategory' limit 1 ) > 0 and ZIDMTRIP NOT IN ( select ZACTIVEITEM.ZIDMTRIP FROM ZACTIVEITEM WHERE  ZVOYAGEID =" + voyageId + " AND ZISACTIVE=1 AND ZACTIVEITEMTYPE='ArticleCategory')"
                // Article categories are narrowed only when the voyage has an active
                // ArticleCategory item with a positive id. With none, the limit 1 subquery yields
                // NULL, the comparison fails, and every category stays active from the first
                // transaction.
                writableDatabase.execSQL(catReq)

                writableDatabase.setTransactionSuccessful()
                writableDatabase.endTransaction()

                // This has to follow the ancillary activation, because it reads
                // ZANCILLARY.ZISACTIVE to find subjects whose ancillary stayed off.
                writableDatabase.beginTransaction()
                // turn off subjects which belong to an ancillary that is not active
                val deactivateSubjectFromNotUsedAncillaries =
                    "update ZSUBJECT set ZISACTIVE=0 WHERE ZISACTIVE=1  and ZANCILLARY>0  AND ZANCILLARY NOT IN ( SELECT ZIDMTRIP FROM ZANCILLARY where ZISACTIVE=1) and zsubject.zidmtrip in ( select distinct ZSUBJECTCONFITEM.zsubject from zguide  left join ZSUBJECTCONFITEM on ZSUBJECTCONFITEM.ZSUBJECTCONF=ZGUIDE.ZSUBJECTCONF   left join zsubject on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject  where ZGUIDE.zidmtrip= $guideSku )"
                writableDatabase.execSQL(
                    deactivateSubjectFromNotUsedAncillaries,
                )
                writableDatabase.setTransactionSuccessful()
                writableDatabase.endTransaction()

                // Both columns are written on every zancillary row. Where no Ancillary item of the
                // voyage matches, the scalar subquery yields NULL and the stored id is cleared.
                writableDatabase.beginTransaction()
                // copy the affiliate ids of the active items to the ancillaries
                writableDatabase.execSQL(
                    "update zancillary set" +
                            " ZAFFILIATE_ID=" +
                            "(select ZAFFILIATEID from zactiveitem WHERE  ZVOYAGEID =" + voyageId + " and zactiveitemtype='Ancillary' and zancillary.zidmtrip=zactiveitem.zidmtrip )," +
                            " ZAFFILIATE_SUB_ID=" + "(select ZAFFILIATESUBID from zactiveitem WHERE  ZVOYAGEID =" + voyageId + " and zactiveitemtype='Ancillary' and zancillary.zidmtrip=zactiveitem.zidmtrip  )",
                )
                writableDatabase.setTransactionSuccessful()
                writableDatabase.endTransaction()

                // activate / deactivate poi of each ancillary
                try {
                    // All ancillaries are processed in one transaction. The finally marks it
                    // successful, so updates made before an exception inside the loop are still
                    // committed.
                    queryAncillaries(guideSku, writableDatabase).use { cur ->
                        writableDatabase.beginTransaction()
                        // A null cursor skips the loop. Column order follows queryAncillaries: 0
                        // is the active flag, 1 the ancillary id, 2 the city id.
                        while (cur != null && cur.moveToNext()) {
                            // ancillary id
                            val ancillaryId = cur.getInt(1)
                            // ancillary active
                            val isActive = cur.getInt(0) == 1
                            // city id
                            val cityId = cur.getInt(2)
                            updateHiddenPois(ancillaryId, cityId, writableDatabase, isActive)
                        }
                    }
                } catch (ignored: Exception) {
                } finally {
                    writableDatabase.setTransactionSuccessful()
                    writableDatabase.endTransaction()
                }

                // This runs after the ancillary pass, so a POI unhidden there is hidden again when
                // ZEXCLUDEDPOI lists it for this guide.
                writableDatabase.execSQL(
                    "update ZPOI set zhidden=1 WHERE  ZISACTIVE=1 and zhidden=0 " +
                            " and ZPOI.zidmtrip in ( select ZEXCLUDEDPOI.ZPOIID from ZEXCLUDEDPOI " +
                            " where  ZEXCLUDEDPOI.ZGUIDEID=" + guideSku + ") ",
                )
                return true
            } catch (ignored: Throwable) {
            }
            return false
        }

        /**
         * @param view : View
         * @param cardfrag    : BorderItemCardView
         * @param cursor  : Cursor
         * @param context : Context
         */
        @JvmStatic
        fun bindFeaturedCard(view: View, cardfrag: BorderItemCardView, cursor: Cursor, context: Context) {
            view.visibility = View.GONE
            // The view starts hidden and is shown only for a featured value of 1. When the column
            // is absent, the view stays hidden and the card colour is left unchanged.
            val index = cursor.getColumnIndex("ZA_ZFEATURED")
            if (index > 0) {
                val b = k0_2.x("ZA_ZFEATURED", cursor)
                if (b == 1) {
                    view.visibility = View.VISIBLE
                    val ctx = context
                    cardfrag.setCardBackgroundColor(
                        n1.h_2.getColor(
                            ctx,
                            R.color.featuredColor,
                        ),
                    )
                } else {
                    val ctx = context
                    cardfrag.setCardBackgroundColor(
                        n1.h_2.getColor(
                            ctx,
                            R.color.card_view_background_color,
                        ),
                    )
                }
            }
        }

        /**
         * Sub query
         *
         * @param ancillaryId : int
         * @param isActive : boolean
         */
        @JvmStatic
        fun updateHiddenPois(
            ancillaryId: Int,
            cycleNumber: Int,
            writableDatabase: DatabaseHelper2,
            isActive: Boolean,
        ) {
            // all poi of the active subjects linked to this ancillary in the city follow the ancillary state
            val UpdatePoiHiddenByAncillaryReactivation =
                "update ZPOI set zhidden=" + (if (isActive) "0" else "1") +
                        " WHERE  " + "zhidden= " + (if (isActive) "1" else "0") +
                        " AND ZPOI.Z_PK in ( " +
                        "SELECT distinct ZPOI.Z_PK FROM zpoi " +
                        "left join zsubject on zsubject.zidmtrip=zpoi.zsubject  " +
                        "LEFT JOIN zsource ON (ZSOURCE.ZMODELTYPE='poi'  " +
                        "AND ZSOURCE.ZMODELID=ZPOI.zidmtrip)  " +
                        "LEFT JOIN zsourcetype ON zsourcetype.zidmtrip=zsource.zsourcetype " +
                        "LEFT JOIN zancillary ON zancillary.zidmtrip=zsourcetype.zancillary " +
                        "WHERE  ZPOI.zhidden=" + (if (!isActive) "0 " else "1") +
                        " AND zpoi.zcity= " + cycleNumber + " " +
                        "AND zsubject.zisactive=1  " +
                        "AND zancillary.zidmtrip=" + ancillaryId + ")"

            // isActive=true builds "set zhidden=0 WHERE zhidden= 1", and false builds the reverse,
            // so only POIs whose state differs are touched. The POIs affected are those whose
            // zpoi.zcity equals cycleNumber, that have an active subject, and that are linked to
            // this ancillary through zsource and zsourcetype.
            writableDatabase.execSQL(
                UpdatePoiHiddenByAncillaryReactivation,
            )
        }

        /**
         * @param mainCursor     : Cursor
         * @param mCost        : TextView
         * @param mBrowseMode     : h7.x_2
         */
        @JvmStatic
        fun bindPriceCategory(mainCursor: Cursor?, mCost: TextView?, mBrowseMode: h7.x_2) {
            if (mCost != null && mainCursor != null) {
                var index = mainCursor.getColumnIndex("ZA_ZPRICECAT")
                if (index != -1) {
                    mCost.visibility = View.VISIBLE
                    // A NULL price is detected with getString and passed on as -1.0. A missing
                    // column leaves the label untouched.
                    mCost.text = mBrowseMode.t(if (mainCursor.getString(index) == null) -1.0 else mainCursor.getDouble(index))
                }
            }
        }

        @JvmStatic
        fun checkMainThread() {
            val isMainThread = isMainThread()
            z1.d_2.g(isMainThread, "Not in application's main thread")
        }

        /**
         * @param type: int, 1 gives va.e_2, any other value va.m_2
         * @return k0_2
         */
        @JvmStatic
        fun createStrategy(type: Int): k0_2 {
            return when (type) {
                0 -> va.m_2()
                1 -> va.e_2()
                else -> va.m_2()
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun createSplitInputStream(model: gz.j_2): fz.h_2 {
            // Only a name ending exactly in .zip.001, case-sensitive, takes the split-archive path
            // with the file list from k0_2.j. Anything else is opened directly as a
            // RandomAccessFile in READ mode.
            if (model.f.name.endsWith(".zip.001")) {
                val file = model.f
                val splitStream = fz.f_2()
                val mode = hz.e_2.READ.value
                val files = k0_2.j(file)
                splitStream.a = fz.g_2(file, mode, files)
                return splitStream
            }
            val file = model.f
            val isSplit = model.e
            val lastSplitIndex = model.b.a
            val stream = fz.l_2()
            stream.e = 0
            stream.f = ByteArray(1)
            val mode = hz.e_2.READ.value
            stream.a = RandomAccessFile(file, mode)
            stream.b = file
            stream.d = isSplit
            stream.c = lastSplitIndex
            // For a split file, stream.e starts at lastSplitIndex instead of 0.
            if (isSplit) {
                stream.e = lastSplitIndex
            }
            return stream
        }

        @JvmStatic
        @Throws(NoSuchMethodException::class, InvocationTargetException::class)
        fun createWorkManager(context: Context, configuration: y6.b_2): q_2 {
            val executor = configuration.c
            val taskExecutor = h7.o_2()
            val mainLooper = Looper.getMainLooper()
            taskExecutor.c = Handler(mainLooper)
            taskExecutor.d = f0.e_2(taskExecutor, 2)
            val serialExecutor = d6.f0_2(executor)
            taskExecutor.a = serialExecutor
            taskExecutor.b = ly.n0_2.f(serialExecutor)
            val applicationContext = context.applicationContext
            val serialTaskExecutor = taskExecutor.a as d6.f0_2
            val useTestDatabase = context.resources.getBoolean(R.bool.workmanager_test_configuration)
            val clock = configuration.d

            // database builder
            val builder: d6.t_2
            // The test configuration builds with a null name and sets builder.i, which later
            // becomes allowMainThreadQueries. The named database instead stores mc.j_2 in
            // builder.h, which is then used below in place of if_.f_2(2).
            if (useTestDatabase) {
                builder = d6.t_2(applicationContext, null)
                builder.i = true
            } else {
                if ("androidx.work.workdb".isBlank()) {
                    throw IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder")
                }
                builder = d6.t_2(applicationContext, "androidx.work.workdb")
                builder.h = mc.j_2(applicationContext)
            }
            builder.f = serialTaskExecutor
            val callbacks = builder.c
            callbacks.add(a_2(clock))
            builder.a(c_2.h)
            builder.a(e_2(2, applicationContext, 3))
            builder.a(c_2.i)
            builder.a(c_2.j)
            builder.a(e_2(5, applicationContext, 6))
            builder.a(c_2.k)
            builder.a(c_2.l)
            builder.a(c_2.m)
            builder.a(e_2(applicationContext))
            builder.a(e_2(10, applicationContext, 11))
            builder.a(c_2.d)
            builder.a(c_2.e)
            builder.a(c_2.f)
            builder.a(c_2.g)
            builder.a(e_2(21, applicationContext, 22))
            builder.k = false
            builder.l = true

            // builder.f was set to the serial task executor above, so the second branch runs and
            // transactions share that same serial executor. Otherwise each branch fills whichever
            // executor is missing from the other one, and n.a_2.c is used for both when neither is
            // set.
            val queryExecutor = builder.f
            if (queryExecutor == null && builder.g == null) {
                builder.g = n.a_2.c
                builder.f = builder.g
            } else if (queryExecutor != null && builder.g == null) {
                builder.g = queryExecutor
            } else if (queryExecutor == null) {
                builder.f = builder.g
            }

            val migrationStartAndEndVersions = builder.p
            val migrationsNotRequiredFrom = builder.o
            // No version may appear in both builder.p and builder.o. The first overlap throws
            // IllegalArgumentException.
            if (migrationStartAndEndVersions != null) {
                for (version in migrationStartAndEndVersions) {
                    if (migrationsNotRequiredFrom.contains(version)) {
                        throw IllegalArgumentException(
                            "Inconsistency detected. A Migration was supplied to addMigration(Migration... migrations) that has a start or end version equal to a start version supplied to fallbackToDestructiveMigrationFrom(int... startVersions). Start version: " + version
                        )
                    }
                }
            }
            val factory: i6.c_2 = builder.h ?: if_.f_2(2)
            if (builder.m > 0L) {
                if (builder.b != null) {
                    throw IllegalArgumentException("Required value was null.")
                }
                throw IllegalArgumentException("Cannot create auto-closing database for an in-memory database.")
            }
            val allowMainThreadQueries = builder.i
            val journalMode = builder.j.`resolve$room_runtime_release`(builder.a)
            val queryExec = builder.f ?: throw IllegalArgumentException("Required value was null.")
            val transactionExec = builder.g ?: throw IllegalArgumentException("Required value was null.")
            val config = d6.f_2(
                builder.a, builder.b, factory, builder.n, callbacks, allowMainThreadQueries, journalMode,
                queryExec, transactionExec, builder.k, builder.l, builder.o, builder.d, builder.e,
            )

            // look up the generated implementation of the database
            val fullPackage = WorkDatabase::class.java.getPackage()!!.name
            var canonicalName = WorkDatabase::class.java.canonicalName!!
            if (fullPackage.length != 0) {
                canonicalName = canonicalName.substring(fullPackage.length + 1)
            }
            // For WorkDatabase in package androidx.work.impl, the canonical name minus the package
            // is WorkDatabase, so the class loaded is androidx.work.impl.WorkDatabase_Impl. A
            // nested class A.B would become A_B_Impl.
            val implName = canonicalName.replace('.', '_') + "_Impl"
            // The generated class is loaded with WorkDatabase's own class loader and built through
            // its no-arg constructor. Each lookup failure is rethrown as a RuntimeException naming
            // the class.
            val instance: Any = try {
                val implClass = Class.forName(
                    if (fullPackage.length == 0) implName else "$fullPackage.$implName",
                    true,
                    WorkDatabase::class.java.classLoader,
                )
                implClass.getDeclaredConstructor().newInstance()
            } catch (e: ClassNotFoundException) {
                throw RuntimeException(
                    "Cannot find implementation for " + WorkDatabase::class.java.canonicalName + ". " + implName + " does not exist"
                )
            } catch (e: IllegalAccessException) {
                throw RuntimeException("Cannot access the constructor " + WorkDatabase::class.java.canonicalName)
            } catch (e: InstantiationException) {
                throw RuntimeException("Failed to create an instance of " + WorkDatabase::class.java.canonicalName)
            }
            val database = instance as WorkDatabase
            database.d = database.e(config)

            // auto migration specs
            val usedSpecs = BitSet()
            val specs = database.h
            val providedSpecs = config.n
            // Each spec the database declares is matched against the provided specs from last to
            // first, so when several are assignable the one added latest is used. A declared spec
            // with no match throws. So does any provided spec that the next loop finds unused.
            for (spec in database.i()) {
                var foundIndex = -1
                for (providedIndex in providedSpecs.indices.reversed()) {
                    if (spec.isAssignableFrom(providedSpecs[providedIndex].javaClass)) {
                        usedSpecs.set(providedIndex)
                        foundIndex = providedIndex
                        break
                    }
                }
                if (foundIndex < 0) {
                    throw IllegalArgumentException(
                        "A required auto migration spec (" + spec.canonicalName + ") is missing in the database configuration."
                    )
                }
                specs[spec] = providedSpecs[foundIndex]
            }
            for (providedIndex in providedSpecs.indices.reversed()) {
                if (!usedSpecs.get(providedIndex)) {
                    throw IllegalArgumentException("Unexpected auto migration specs found. Annotate AutoMigrationSpec implementation with @ProvidedAutoMigrationSpec annotation or remove this spec from the builder.")
                }
            }
            // An auto migration is registered only when config.d has no migration with the same
            // start version and the same autoMigration.b key, so migrations already present take
            // precedence.
            for (autoMigration in database.g(specs)) {
                val startVersion = autoMigration.a
                val migrationContainer = config.d
                val migrations = migrationContainer.a
                val containsKey = if (migrations.containsKey(startVersion)) {
                    (migrations[startVersion] ?: emptyMap()).containsKey(autoMigration.b)
                } else {
                    false
                }
                if (!containsKey) {
                    migrationContainer.a(autoMigration)
                }
            }
            WorkDatabase.s(d6.b0_2::class.java, database.h())
            WorkDatabase.s(d6.a_2::class.java, database.h())
            // Write-ahead logging is enabled only when the resolved journal mode is
            // d6.u_2.WRITE_AHEAD_LOGGING. Any other mode switches it off on the helper.
            val writeAheadLogging = config.g == d6.u_2.WRITE_AHEAD_LOGGING
            database.h().setWriteAheadLoggingEnabled(writeAheadLogging)
            database.g = config.e
            database.b = config.h
            database.c = d6.f0_2(config.i)
            database.f = config.f

            // type converters
            val usedConverters = BitSet()
            val providedConverters = config.m
            // Converters follow the same rule as the specs. They are searched from the last
            // provided one backwards, a missing required converter throws and names its DAO class,
            // and an unused provided converter throws after the loop.
            for (entry in database.j().entries) {
                val daoClass = entry.key
                for (converter in entry.value) {
                    var foundIndex = -1
                    for (providedIndex in providedConverters.indices.reversed()) {
                        if (converter.isAssignableFrom(providedConverters[providedIndex].javaClass)) {
                            usedConverters.set(providedIndex)
                            foundIndex = providedIndex
                            break
                        }
                    }
                    if (foundIndex < 0) {
                        throw IllegalArgumentException(
                            "A required type converter (" + converter + ") for " + daoClass.canonicalName + " is missing in the database configuration."
                        )
                    }
                    database.l[converter] = providedConverters[foundIndex]
                }
            }
            for (providedIndex in providedConverters.indices.reversed()) {
                if (!usedConverters.get(providedIndex)) {
                    throw IllegalArgumentException(
                        "Unexpected type converter " + providedConverters[providedIndex] + ". Annotate TypeConverter class with @ProvidedTypeConverter annotation or remove this converter from the builder."
                    )
                }
            }

            val trackers = androidx.camera.core.impl.e_2(context.applicationContext, taskExecutor)
            val processor = d_2(context.applicationContext, configuration, taskExecutor, database)
            val systemJobScheduler = c7.e_2(context, database, configuration)
            i7.g_2.a(context, SystemJobService::class.java, true)
            y6.k_2.b()
            val schedulers = listOf<f_2>(
                systemJobScheduler,
                a7.c_2(context, configuration, trackers, processor, rq.a_2(processor, taskExecutor), taskExecutor),
            )
            return q_2(context.applicationContext, configuration, taskExecutor, database, schedulers, processor, trackers)
        }

        @JvmStatic
        fun decodeStringWithCharset(data: ByteArray, isUtf8: Boolean, charset: Charset?): String {
            // An explicit charset wins over the isUtf8 flag. With neither, the bytes are decoded
            // as Cp437, and a runtime without that charset falls back to the platform default.
            if (charset != null) {
                return String(data, charset)
            }
            if (isUtf8) {
                return String(data, kz.b_2.b)
            }
            return try {
                java.lang.String(data, "Cp437").toString()
            } catch (e: UnsupportedEncodingException) {
                String(data, Charset.defaultCharset())
            }
        }

        @JvmStatic
        fun querySubjectIds(
            guideSku: String?, isActive: Boolean,
            writableDatabase: DatabaseHelper2,
        ): Cursor? {
            val query: String
            //no active items use the default subjects
            if (!isActive) {
                // This branch returns the active Subject items of the main voyage (zismain=1) that
                // belong to the guide's subject config. Any subject named in the ZDATA of an
                // inactive Ancillary item is excluded. The other branch returns the distinct
                // active subjects of the guide's config.
                query = " " +
                        "SELECT ZSUBJECTCONFITEM.zsubject  FROM ZACTIVEITEM  " +
                        "left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1  " +
                        "left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " +
                        " LEFT JOIN zguide ON zguide.zsku=?  " +
                        "LEFT JOIN ZSUBJECTCONFITEM ON ZSUBJECTCONFITEM.ZSUBJECTCONF=ZGUIDE.ZSUBJECTCONF  " +
                        "AND ZSUBJECTCONFITEM.zsubject=ZACTIVEITEM.ZIDMTRIP " +
                        " WHERE ZACTIVEITEM.ZVOYAGEID=zvoyage.zidmtrip " +
                        " AND ZACTIVEITEM.ZISACTIVE=1 " +
                        " AND ZACTIVEITEM.ZACTIVEITEMTYPE='Subject' " +
                        " AND ZSUBJECTCONFITEM.zsubject not in " + " ( SELECT ZACTIVEITEM.ZDATA  FROM ZACTIVEITEM " +
                        " WHERE ifnull(ZACTIVEITEM.ZDATA,'')!='' " +
                        " AND ZVOYAGEID =zvoyage.zidmtrip  " +
                        "AND ZISACTIVE=0  " +
                        "AND ZACTIVEITEMTYPE='Ancillary')" + "" + ""
            } else {
                // active items use active only
                query = " select distinct " +
                        "ZSUBJECTCONFITEM.zsubject  from zguide  " +
                        "left join ZSUBJECTCONFITEM on ZSUBJECTCONFITEM.ZSUBJECTCONF=ZGUIDE.ZSUBJECTCONF  " +
                        "left join zsubject on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject  " +
                        "where ZGUIDE.zsku=? " +
                        "and zsubject.zisactive=1 "
            }
            // A null guideSku is bound as the text "null" through toString.
            return writableDatabase.rawQuery(
                query,
                arrayOf(guideSku.toString())
            )
        }

        @JvmStatic
        fun queryAncillaries(guideId: Int, writableDatabase: DatabaseHelper2): Cursor? {
            // Columns are 0 zancillary.zisactive, 1 zancillary.zidmtrip, 2 city.zidmtrip, the
            // order updateDatabaseForTrip reads them in. Ancillaries whose zsourcetype is 0 or
            // less are left out.
            val query =
                "" +
                        " SELECT " +
                        " zancillary.zisactive , zancillary.zidmtrip, city.zidmtrip" +
                        " FROM zancillary " + " LEFT JOIN ZSOURCECONFITEM ON ZSOURCECONFITEM.zsourcetype=zancillary.zsourcetype" +
                        " LEFT JOIN ZGUIDE ON ZGUIDE.ZSOURCECONF =ZSOURCECONFITEM.ZSOURCECONF" + DatabaseAccessor.joinCityForGuide() +
                        "" +
                        " WHERE  " + "" + "zguide.ZIDMTRIP= " + guideId + " AND zancillary.zsourcetype>0 " + ""
            return writableDatabase.rawQuery(
                query,
                null
            )
        }

        /**
         * Resolves the dimension of a theme attribute when the value is an attribute reference,
         * otherwise reads it from the TypedArray.
         */
        @JvmStatic
        fun getDimensionPixelSizeAttr(
            context: Context,
            attributes: TypedArray,
            index: Int,
            defValue: Int,
        ): Int {
            val value = TypedValue()
            // TypedArray cannot read an unresolved attribute reference as a dimension, so such a
            // value is resolved against the context theme. If the theme lacks it, defValue is
            // returned. The temporary array is recycled before returning.
            return if (attributes.getValue(index, value) && value.type == TypedValue.TYPE_ATTRIBUTE) {
                val a = context.theme.obtainStyledAttributes(
                    intArrayOf(value.data),
                )
                val dimension = a.getDimensionPixelSize(0, defValue)
                a.recycle()
                dimension
            } else {
                attributes.getDimensionPixelSize(index, defValue)
            }
        }

        /**
         * Retrieves a drawable by resolving its resource id from the TypedArray, falling back to the TypedArray itself.
         */
        @JvmStatic
        fun getDrawableAttr(
            context: Context,
            attributes: TypedArray,
            index: Int,
        ): Drawable? {
            // A non-zero resource id is loaded through a.a_2.o. A missing value, id 0, or a null
            // result falls back to the TypedArray's own getDrawable.
            if (attributes.hasValue(index)) {
                val resourceId = attributes.getResourceId(index, 0)
                if (resourceId != 0) {
                    val drawable = a.a_2.o(context, resourceId)
                    if (drawable != null) return drawable
                }
            }
            return attributes.getDrawable(index)
        }

        /**
         * Retrieves a ColorStateList by resolving its resource id from the wrapped TypedArray, falling back to the wrapper.
         */
        @JvmStatic
        fun getColorStateListFromWrapper(context: Context, typedArrayWrapper: t5.r0_2, index: Int): ColorStateList? {
            // The wrapped object must be a TypedArray, or the cast throws. A resource id that
            // resolves to a list wins; otherwise the wrapper's z supplies the value.
            val attrs = typedArrayWrapper.c as TypedArray
            if (attrs.hasValue(index)) {
                val resourceId = attrs.getResourceId(index, 0)
                if (resourceId != 0) {
                    val value = n1.h_2.getColorStateList(context, resourceId)
                    if (value != null) {
                        return value
                    }
                }
            }
            return typedArrayWrapper.z(index)
        }

        @JvmStatic
        fun getColorStateListFromArray(context: Context, tv: TypedArray, p: Int): ColorStateList? {
            // Same order as above: a resolvable resource id first, then the TypedArray's own
            // getColorStateList.
            if (tv.hasValue(p)) {
                val resourceId = tv.getResourceId(p, 0)
                if (resourceId != 0) {
                    val value =
                        n1.h_2.getColorStateList(context, resourceId)
                    if (value != null) {
                        return value
                    }
                }
            }
            return tv.getColorStateList(p)
        }

        /**
         * Get the sort key of a city.
         *
         * @param cityId     : int
         * @param defaultSortByTripDate: boolean
         * @param currentTrip      : Trip
         * @param currentVgSku   : String
         * @param writableDatabase : DatabaseHelper2
         * @return sort key : String
         */
        @JvmStatic
        fun resolveSortKey(cityId: Int, defaultSortByTripDate: Boolean, currentTrip: Trip?, currentVgSku: String?, writableDatabase: DatabaseHelper2): String? {
            try {
                // The preference stored under the guide sku wins. A blank one falls back to the
                // guide sort key for the city.
                var sortKey = UserPreferences.getInstance(writableDatabase.context).getString(currentVgSku, "")
                if (CommonUtils.isBlank(sortKey)) {
                    sortKey = GuideItem2.getSortKey(cityId, writableDatabase)
                }
                // A trip_dates key falls back to ac_date only when a trip is known and has no
                // dates. With a null trip the comparison is false and trip_dates is kept. When
                // defaultSortByTripDate is set, any key other than trip_dates or ac_date becomes
                // ac_date; for example, a stored "name" becomes ac_date.
                return if ("trip_dates".equals(sortKey, ignoreCase = true) &&
                    currentTrip?.hasDates() == false
                ) {
                    "ac_date"
                } else if (defaultSortByTripDate &&
                    !"trip_dates".equals(
                        sortKey,
                        ignoreCase = true,
                    ) && !"ac_date".equals(sortKey, ignoreCase = true)
                ) {
                    "ac_date"
                } else {
                    sortKey
                }
            } catch (ignored: IllegalArgumentException) {
                // An IllegalArgumentException gives popularityRank, or ac_date when
                // defaultSortByTripDate is set.
                if (!defaultSortByTripDate) return "popularityRank"
            }
            return "ac_date"
        }

        /**
         * get the query to show the list of pois
         *
         * @param cityId     :int
         * @param sortBy     :String
         * @param search     :String
         * @param writableDatabase :DatabaseHelper2
         * @return
         */
        @JvmStatic
        fun buildPoiQuery(cityId: Int, sortBy: String?, search: String?, writableDatabase: DatabaseHelper2): Cursor? {
            // asc stays 1 unless the lookup below finds a default sort key equal to sortBy. A
            // blank sortBy, a cityId below 1, no row, or any exception all keep 1.
            var asc = 1
            try {
                if (CommonUtils.isBlank(sortBy) || cityId < 1) {
                    asc = 1
                } else {
                    // cityId is compared with zsubject.zidmtrip, here and in the where clause
                    // below. The subject's own default sort key config is used when its id is 1 or
                    // more, otherwise the guide's default.
                    val query = "SELECT " +
                            "  CASE WHEN SUBJECTSORTKEYCONFITEM.ZIDMTRIP<1" +
                            " OR ifnull( SUBJECTSORTKEYCONFITEM.ZIDMTRIP , '') = '' " +
                            " THEN SORTKEYCONFITEMDEFAULT.ZASCEND " +
                            " ELSE SUBJECTSORTKEYCONFITEM.ZASCEND " +
                            " END " +
                            " as ASCEND ," +
                            "zsortkey.zsortkey " +
                            " FROM zsubject " +
                            " left join zguide on zguide.zisselected = 1" +
                            " LEFT JOIN ZSUBJECTCONFITEM" +
                            " ON ZSUBJECT.zidmtrip = ZSUBJECTCONFITEM.ZSUBJECT " +
                            " AND ZSUBJECTCONFITEM.ZSUBJECTCONF = ZGUIDE.ZSUBJECTCONF" +
                            " LEFT JOIN ZSORTKEYCONFITEM SORTKEYCONFITEMDEFAULT" +
                            " ON SORTKEYCONFITEMDEFAULT.ZSORTKEYCONF=zguide.ZSORTKEYCONF " +
                            " AND SORTKEYCONFITEMDEFAULT.ZDEFAULTKEY=1" +
                            " LEFT JOIN ZSORTKEYCONFITEM SUBJECTSORTKEYCONFITEM" +
                            " ON SUBJECTSORTKEYCONFITEM.ZSORTKEYCONF=zsubject.ZSORTKEYCONF " +
                            " AND SUBJECTSORTKEYCONFITEM.ZDEFAULTKEY=1" +
                            " LEFT JOIN zsortkey" +
                            " ON  CASE WHEN SUBJECTSORTKEYCONFITEM.ZIDMTRIP<1" +
                            " OR ifnull( SUBJECTSORTKEYCONFITEM.ZIDMTRIP , '') = '' " +
                            " THEN zsortkey.zidmtrip=SORTKEYCONFITEMDEFAULT.ZSORTKEY " +
                            " ELSE zsortkey.zidmtrip=SUBJECTSORTKEYCONFITEM.ZSORTKEY " +
                            " END " +
                            " where  zsubject.zidmtrip= ? "

                    val c = writableDatabase.rawQuery(query, arrayOf("" + cityId))
                    if (null != c) {
                        try {
                            // Column 0 is the ASCEND flag and column 1 the sort key name, which is
                            // compared with sortBy ignoring case.
                            if (c.moveToFirst() && sortBy.equals(c.getString(1), ignoreCase = true)) {
                                asc = c.getInt(0)
                            }
                        } finally {
                            c.close()
                        }
                    }
                }
            } catch (ignored: Exception) {
            }
            val lang = UserPreferences.getLanguageCode(writableDatabase.context)
            val ctx = writableDatabase.context
            val language = AppSettings.getLanguage(ctx)

            val queryColumns = PoiQueryColumns.POI_LIST_COLUMNS
            val joinTranslation = DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", lang)
            val joinCityAreaAlias = DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", lang)
            val poiCityJoinType = DatabaseAccessor.joinCityRegionType("ZPOI.zcity")
            val joinPoiTranslation = DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", lang)
            val joinPicture = DatabaseAccessor.joinPicture(lang)
            // The default picture in the app language is joined only when the joined zpicture row
            // has no rowid or one below 1. It must also match the POI on zidmtrip, ZIDSHARE and
            // ZIDLOCAL.
            val joinLinkedZPicture =
                (" LEFT JOIN zpicture DEFAULT_ZPICTURE ON ( zpicture.rowid is null or zpicture.rowid <1) " +
                        " AND DEFAULT_ZPICTURE.ZLANGUAGE = '" +
                        language +
                        "'" +
                        " AND ZPOI.zidmtrip = DEFAULT_ZPICTURE.zpoi " +
                        " AND ZPOI.ZIDSHARE = DEFAULT_ZPICTURE.ZPOIIDSHARE " +
                        " AND ZPOI.ZIDLOCAL = DEFAULT_ZPICTURE.ZPOIIDLOCAL ")

            val joins = " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip " +
                    " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " +
                    " left join zguide ON zguide.zisselected=1 " +
                    joinTranslation +
                    joinCityAreaAlias +
                    poiCityJoinType +
                    " LEFT JOIN ZOPERATIONHOURS ON ZOPERATIONHOURS.ZPOI=ZPOI.zidmtrip " +
                    joinPoiTranslation +
                    joinPicture +
                    joinLinkedZPicture +
                    " LEFT JOIN ZSUBJECTCONFITEM ON ZSUBJECT.zidmtrip = ZSUBJECTCONFITEM.ZSUBJECT " +
                    " AND ZSUBJECTCONFITEM.ZSUBJECTCONF = ZGUIDE.ZSUBJECTCONF"

            // A row needs a non-empty ZA_ZPICTURE, an active and visible POI, operation hours
            // ending today or later (or none at all), and a selected category. The search
            // condition is added only for a non-blank search.
            val mBuilder = StringBuilder(" ifnull( ZA_ZPICTURE , '') != '' ")
                .append(" AND zsubject.zidmtrip=")
                .append(cityId)
                .append(" AND ZPOI.ZISACTIVE=1")
                .append(" AND zpoi.ZHIDDEN ")
                .append(" = 0 ")
                .append(" AND (ZOPERATIONHOURS.zendDate >=")
                .append(DeviceUtils.currentDayTimestamp())
                .append(" OR ZOPERATIONHOURS.zendDate is null)  ")
                .append(
                    if (CommonUtils.isBlank(search)) "" else " AND " + DatabaseAccessor.searchPoiNameCondition(
                        search,
                    ),
                )
                .append(" AND zcategory.ZISSELECTED=1 ")
            val unknownMunicipality = ctx.getString(R.string.Others)
            val sort: String

            if ("distance".equals(sortBy, ignoreCase = true)) {
                sort = " order by" +
                        "   ZA_ZNAME COLLATE NOCASE " +
                        " " + ""
            } else if ("cityArea.name".equals(sortBy, ignoreCase = true)) {
                sort = " order by " +
                        " coalesce( CITYAREATRANSLATION.ZNAME ,  CITYAREA.zname )" +
                        " COLLATE NOCASE  asc ," +
                        "ZPOI.ZFEATURED desc," +
                        " coalesce( POITRANSLATION.ZNAME ,  ZPOI.zname ) " +
                        " COLLATE NOCASE  asc "
            } else if ("municipality".equals(sortBy, ignoreCase = true)) {
                // A POI without a municipality sorts under the localized Others label, so it falls
                // alphabetically among the named ones.
                sort = " order by coalesce( ZPOI.ZMUNICIPALITY ,'" +
                        CommonUtils.nullToDefault(unknownMunicipality, "") +
                        "') COLLATE NOCASE asc "
            } else if ("name".equals(sortBy, ignoreCase = true)) {
                sort = " order by ZPOI.ZFEATURED desc, ZA_ZNAME COLLATE NOCASE "
            } else if ("popularityRank".equals(sortBy, ignoreCase = true)) {
                // asc affects only the popularityRank, price and fallback orders.
                sort = " order by ZPOI.ZFEATURED desc, ZPOI.ZPOPULARITYRANK " +
                        (if (asc == 1) " asc " else " desc ") +
                        " , ZA_ZNAME COLLATE NOCASE asc "
            } else if ("price".equals(sortBy, ignoreCase = true)) {
                sort = " order by ZPOI.ZPRICERANGE " +
                        (if (asc == 1) " asc " else " desc ") +
                        " , ZA_ZNAME COLLATE NOCASE asc "
            } else if ("subject.name".equals(sortBy, ignoreCase = true)) {
                sort = " order by ZPOI.ZFEATURED desc, ZA_ZNAME COLLATE NOCASE "
            } else if ("trip_dates".equals(sortBy, ignoreCase = true) ||
                "ac_date".equals(sortBy, ignoreCase = true)
            ) {
                sort = " order by ZA_ZNAME COLLATE NOCASE "
            } else {  // default: popularity rank
                sort = " order by ZPOI.ZFEATURED desc, ZPOI.ZPOPULARITYRANK " +
                        (if (asc == 1) " asc " else " desc ") +
                        " , ZA_ZNAME COLLATE NOCASE asc "
            }

            // The order clause is appended to the selection string rather than passed separately,
            // and no selection arguments are bound.
            mBuilder.append(sort)

            return writableDatabase.query(
                "ZPOI",
                joins,
                queryColumns,
                mBuilder.toString(),
                arrayOf<String>(),
                null,
            )
        }

        @JvmStatic
        fun buildMediaItem(mediaId: Int, mediaType: Int, context: Context, title: String?, filePath: String): k3.g0_2 {
            val uri = CommonUtils.getUriForFile(context, File(filePath))
            val metadataBuilder = k3.i0_2()
            metadataBuilder.G = if (mediaType == 7) 6 else if (mediaType == 6) 15 else null
            metadataBuilder.a = CommonUtils.nullToDefault(title, "")
            val clippingBuilder = k3.u_2()
            val drmBuilder = k3.x_2()
            val subtitles = com.google.common.collect.ImmutableList.of<Any>()
            val liveBuilder = k3.z_2()
            val requestMetadata = k3.c0_2.d
            // The media id is mediaId in decimal form. A null uri gives an item with no local
            // configuration.
            val id = mediaId.toString()
            val metadata = k3.j0_2(metadataBuilder)
            n3.b_2.i(drmBuilder.b == null || drmBuilder.a != null)
            val localConfiguration = if (uri != null) {
                k3.b0_2(
                    uri,
                    null,
                    if (drmBuilder.a != null) k3.y_2(drmBuilder) else null,
                    null,
                    emptyList(),
                    null,
                    subtitles,
                    -9223372036854775807L,
                )
            } else {
                null
            }
            return k3.g0_2(id, k3.w_2(clippingBuilder), localConfiguration, k3.a0_2(liveBuilder), metadata, requestMetadata)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun getOrientation(parsers: ArrayList<*>, stream: InputStream?, arrayPool: gd.c_2): Int {
            var input = stream ?: return -1
            // Each parser has to be rerun from the start, which needs mark and reset. A stream
            // without mark support is therefore wrapped in d8.z_2, and from here on it is read
            // only through that wrapper.
            if (!input.markSupported()) {
                input = d8.z_2(input, arrayPool)
            }
            // 5242880 is 5 * 1024 * 1024, a 5 MiB read limit. A parser that reads past it may
            // invalidate the mark, and the reset in finally can then throw instead of rewinding.
            input.mark(5242880)
            for (i in 0 until parsers.size) {
                val parser = parsers[i] as u7.f_2
                val orientation: Int
                // Reset runs in finally, so every parser starts from the marked position, and so
                // does the caller after a parser throws. The first result other than -1 wins, so
                // list order is the priority order. An empty list or a null stream gives -1.
                orientation = try {
                    parser.d(input, arrayPool)
                } finally {
                    input.reset()
                }
                if (orientation != -1) {
                    return orientation
                }
            }
            return -1
        }

        @JvmStatic
        @Throws(IOException::class)
        fun getImageTypeFromStream(parsers: ArrayList<*>, stream: InputStream?, arrayPool: gd.c_2): ImageType {
            var input = stream ?: return ImageType.UNKNOWN
            if (!input.markSupported()) {
                input = d8.z_2(input, arrayPool)
            }
            // The same 5 MiB mark limit applies here: a parser must read less than that, or the
            // reset after it can fail.
            input.mark(5242880)
            for (i in 0 until parsers.size) {
                val parser = parsers[i] as u7.f_2
                val type: ImageType
                // Each parser gets the stream rewound to the mark in finally. The first answer
                // other than UNKNOWN is returned, so earlier parsers take precedence.
                type = try {
                    parser.c(input)
                } finally {
                    input.reset()
                }
                if (type !== ImageType.UNKNOWN) {
                    return type
                }
            }
            return ImageType.UNKNOWN
        }
    }
}
