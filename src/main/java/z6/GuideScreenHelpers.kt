/*
 * Provides static helpers for the guide's place-list screens and its local database. The view
 * helpers bind cursor columns, trip services and favorite state onto views, and choose which
 * dialog or screen follows a selection. The database helpers build raw SQL for pictures to
 * suggest, place corrections, subject and ancillary lists, activation flags and the sorted place
 * list. They return either an open Cursor that the caller must close, or write directly.
 * updateDatabaseForTrip must run its writes in the order shown, because later statements read the
 * active flags that earlier ones set. buildPoiQuery first reads a sort direction and then joins,
 * filters and orders one query.
 */
package z6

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
import app.location.worker.TravelHelper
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
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import app.messages.BrowserCallbacks
import app.cursor.CursorReader
import com.google.android.material.shape.MaterialShapeDrawable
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
 * Helpers of the guide's screens and database: place lists and their rows, a trip's days, place
 * corrections and pictures, and the media items of documents.
 */
abstract class GuideScreenHelpers {

    companion object {
        /**
         * Maps a service tag key to a one-character glyph string. Keys are matched exactly and
         * case-sensitively, and any other key, including an empty one, gives an empty string, so
         * the caller shows nothing for unknown tags.
         */
        @JvmStatic
        fun getTagSymbol(value: String): String {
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

        /**
         * Returns pictures flagged ZISSUGGEST=1 that have not been suggested yet. Each row gives
         * the place id, the image file name, the picture rowid and the city sku, in that order.
         * The city alias comes from the join that DatabaseAccessor.joinCityForPoi adds. The caller
         * owns the returned Cursor and must close it.
         */
        @JvmStatic
        fun queryPoiPictures(
            writableDatabase: DatabaseHelper2,
        ): Cursor? {
            // The LEFT JOIN to ZPOI behaves like an inner join here, because the WHERE clause
            // requires ZPOI.zidmtrip>0, which drops pictures without a matching place.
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

            // Passes no bind arguments, because every condition is written into the SQL text.
            return writableDatabase.rawQuery(sql, null)
        }

        /**
         * Sets ZALREADYSUGGESTED to 1 on one zpicture row so that queryPoiPictures stops returning
         * it. The number is compared with rowid, the third column that queryPoiPictures returns,
         * and not with a place id.
         */
        @JvmStatic
        fun markPictureSuggested(
            idMTrip: Int,
            writableDatabase: DatabaseHelper2,
        ) {
            val values = ContentValues()
            values.put("ZALREADYSUGGESTED", 1)
            // At most one row changes, since rowid is unique within a SQLite table; an unknown
            // rowid changes nothing and raises no error.
            writableDatabase.update(
                "zpicture", "rowid=?", values,
                arrayOf("" + idMTrip)
            )
        }

        /**
         * Sets the label text after passing it through CommonUtils.nullToDefault with an empty
         * default, then shows the label only when useForAlternate is true. The text is set in both
         * cases, so a hidden label still holds the latest value if it is shown later.
         */
        @JvmStatic
        fun setTextOrHide(
            text: String?,
            useForAlternate: Boolean,
            label: TextView,
        ) {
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
            // Without a label there is nothing to bind, so the method reports false and touches
            // nothing.
            if (label == null) return false
            // A missing cursor hides the label and reports false.
            if (mainCursor == null) {
                label.visibility = View.GONE
                return false
            }
            // The label is made visible before any read. It stays visible when a value is found
            // and is hidden again only when both columns are blank.
            label.visibility = View.VISIBLE

            // The flag only picks which column is tried first. True reads ZA_ZMUNICIPALITY and
            // falls back to ZCITYAREA_ZNAME; false does the reverse. For example, with
            // municipality=false, a blank city-area name and a municipality value of X, the label
            // shows X and the method returns true.
            try {
                // got municipality
                return if (municipality) {
                    var area = CursorReader.readString(
                        "ZA_" + "ZMUNICIPALITY",
                        mainCursor
                    )
                    if (!CommonUtils.isBlank(area)) {
                        label.text = area
                        true
                    } else {
                        area = CursorReader.readString(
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
                    var area = CursorReader.readString(
                        "ZCITYAREA_" + "ZNAME",
                        mainCursor
                    )
                    if (!CommonUtils.isBlank(area)) {
                        label.text = area
                        true
                    } else {
                        area = CursorReader.readString(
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

        /**
         * Changes the corner size only when the background is a MaterialShapeDrawable; any other
         * background, or none, is left as it is. The radius is passed through with no unit
         * conversion.
         */
        @JvmStatic
        fun setBackgroundRadius(
            vg: ViewGroup,
            cornerRadius: Float,
        ) {
            val background = vg.background
            if (background is MaterialShapeDrawable) {
                background.setCornerSize(cornerRadius)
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
            // Every existing child is hidden first, so rows left from an earlier trip with more
            // services stay hidden, and only rows for the current services are shown again below.
            for (i in 0 until s.childCount) {
                val cdView = s.getChildAt(i)
                cdView?.visibility = View.GONE
            }
            val items = trip.services
            // When CommonUtils.isEmptyList reports no services, the loop is skipped. The container
            // then keeps its previous visibility, with all children hidden.
            if (!CommonUtils.isEmptyList(items)) {
                s.visibility = View.VISIBLE
                for (idx in 0 until items.size) {
                    // Each element must be a ServiceItem; the cast throws ClassCastException for
                    // anything else.
                    val item = items[idx] as ServiceItem
                    val childLayout: Int
                    val opt = item.index
                    // An index equal to 141654 selects the
                    // trip_destination_other_service_from_layover_row_holder layout; every other
                    // index uses trip_entry_other_service_holder.
                    childLayout = if (opt == 141654) {
                        R.layout.trip_destination_other_service_from_layover_row_holder
                    } else {
                        R.layout.trip_entry_other_service_holder
                    }
                    var holder: OtherServiceViews
                    // Views are reused by position, and only when the child at idx holds a holder
                    // tagged under the same layout id. Using the layout id as the tag key keeps
                    // the holders of the two layouts apart. For example, if child 0 was built with
                    // the standard layout and the first service now needs the layover layout, a
                    // new view is inserted at 0 and the old one moves to 1, where the next service
                    // can reuse it if it needs the standard layout.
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
                        // addView with an index inserts rather than replaces, so later children
                        // shift one place and stay attached, hidden.
                        s.addView(itemView, idx)
                    } else holder = itemView.getTag(childLayout) as OtherServiceViews

                    // now bind row
                    holder.rootView.visibility = View.VISIBLE
                    // Visibility was restored on the holder's root just before this call, because
                    // the first loop hid every child; bind then fills the row from the item.
                    holder.bind(item)
                }
            }
        }

        /**
         * @param message        : String
         * @param viewLifecycleOwner     : LifecycleOwner
         */
        @JvmStatic
        fun showMissingInfoError(message: String?, viewLifecycleOwner: LifecycleOwner) {
            // Resolves a context from the lifecycle owner; when none is found, no dialog is shown.
            val fragment = GuideDataUtils.getContextOf(viewLifecycleOwner)
            fragment ?: return
            // The dialog body is the generic error string followed by the message. A null message
            // is concatenated as the text null, following Kotlin string templating.
            pk.AppUtils.showMessageDialog(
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
            // ADD_TO_MY_TRIP, ACCOMMODATION and GUIDE all show the NortaRiaDialog for the id
            // through the fragment's child fragment manager. Only GUIDE calls saveState(true)
            // first. Modes are compared by reference identity.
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
                // Coming from favorites, the activity sets RESULT_OK and the itinerary is opened,
                // but the activity is not finished here.
                fragment.activity!!.setResult(Activity.RESULT_OK)
                NavigationHelper.openItinerary(fragment.activity, true)
            } else {
                // Any other mode returns RESULT_OK to the calling activity and closes the current
                // one.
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
            // ACCOMMODATION_GENIUS hands the value, fragment manager, activity and range callback
            // to AppHelpers.dispatchCallback. Every other mode builds PoiDialog arguments and
            // shows that dialog instead.
            if (mBrowseMode === BrowseMode.ACCOMMODATION_GENIUS) {
                AppHelpers.dispatchCallback(
                    value,
                    fragmentManager,
                    activity,
                    holder,
                )
            } else {
                // The fixed arguments are passed as they stand: 1000, the -1 values, the -500.0
                // pair and the three trailing booleans. Only the value, the add-by-default flag,
                // city, browse type, guide sku, travel mode, start date and action type come from
                // the caller.
                val b = PoiDialog.createArgs(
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
            // The keyboard is hidden after either branch whenever closeDialog is set, whatever the
            // browse mode.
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
            // MapResult starts with its own defaults, and only the flags set below change. The
            // caller therefore reads a combination of isAdded, isClosed, shouldSubmitSelection,
            // shouldSavePage and shouldOpenItinerary.
            val res = MapResult()
            // Uses the shared DatabaseHelper2 instance obtained from the context rather than one
            // passed in by the caller.
            val db: DatabaseHelper2 = DatabaseHelper2.getInstance(context)
            //1  search for visit / poi already exists if true delete it / else continue
            val hasVisit = VisitQueries.hasVisit(
                visitCategory,
                trip.currentDayNumber,
                trip.currentPeriod,
                trip.pk,
                db,
            )
            // A visit already present for this category, day, period and trip is toggled off. A
            // successful delete reports not added and asks for both a submit and a save. A failed
            // delete returns the result with its defaults untouched.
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
                    res.isAdded = false
                    res.shouldSubmitSelection = true
                    res.shouldSavePage = true
                }
            } else {
                //2 open hours get current POI
                val poi = Poi(visitCategory)
                // The Poi is built with the category, and its poiId is set to mPoiId before the
                // opening-hours check reads it.
                poi.poiId = mPoiId
                val startTripDate: OffsetDateTime = trip.startDate
                val nTrip: Int = trip.currentDayNumber
                val dateScheduled: OffsetDateTime
                // Day numbers count from 1. Any day below 2, including 0 or negatives, uses the
                // trip's start date, and day n uses the start date plus n-1 days; for example, day
                // 3 of a trip starting on the 10th is checked against the 12th.
                dateScheduled = if (nTrip < 2) startTripDate else startTripDate.plusDays(
                    nTrip.toLong() - 1,
                )
                // currentPeriod is converted with TripItemType.valueOf, so it has to be a name
                // that type accepts before opening hours can be checked for that period.
                val isOpenJoin = (poi.isOpenAt(
                    dateScheduled,
                    TripItemType.valueOf(trip.currentPeriod),
                    db,
                ))
                // true continues / else the poi is closed
                if (isOpenJoin) {
                    // Only an open place is inserted, as a visit for the current day, period and
                    // trip.
                    val inserted: Boolean = VisitQueries.addNearbyVisit(
                        visitCategory, trip.currentDayNumber, trip.currentPeriod, trip.pk, db,
                    )
                    if (inserted) {
                        res.isAdded = true
                        val closeAfterSelection = TravelHelper.isCloseAfterSelection(
                            trip.currentPeriod,
                            db,
                        )
                        // When selection closes the path, closeOthers sets ZISSELECTED to 1 on
                        // every zcategory row that has 0. The method then returns with
                        // shouldOpenItinerary set, leaving shouldSavePage as it was.
                        if (!closeAfterSelection) {
                            // When selection does not close the path, the caller is told to submit
                            // the selection; shouldSavePage is then set below.
                            res.shouldSubmitSelection = true
                        } else {
                            if (closeOthers) {
                                val values = ContentValues()
                                values.put("ZISSELECTED", 1)
                                db.update("zcategory", "   ZISSELECTED=0", values, null)
                            }
                            res.shouldOpenItinerary = true
                            return res
                        }
                    }
                    // The page is kept whenever the POI was open, whether or not the insert
                    // succeeded.
                    res.shouldSavePage = true
                } else {
                    // A closed place sets only isClosed, and nothing is written to the database.
                    res.isClosed = true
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
            // Ids below 1 are refused before any write, and the method returns false.
            if (idmtrip < 1) {
                return false
            }
            // The column index decides the shape of the row. When MapPlace.getColumnName gives a
            // blank name for it, the correction is stored as a type plus JSON info. Otherwise
            // placeName goes into the named column, and the type and JSON are not stored.
            val colNameCorrespondingToIndex = MapPlace.getColumnName(nColumnName)
            val initialValues = ContentValues()
            initialValues.put("ZPOIIDMTRIP", idmtrip)
            if (CommonUtils.isBlank(colNameCorrespondingToIndex)) {
                initialValues.put("ztype", poiCorrectionType)
                initialValues.put("zinfo", importJsonData)
            } else {
                initialValues.put(colNameCorrespondingToIndex, placeName)
            }
            // ZCREATEDAT takes the current time from DeviceUtils.currentEpochSeconds.
            initialValues.put(
                "ZCREATEDAT", DeviceUtils.currentEpochSeconds(),
            )

            val rowId = writableDatabase.insert(
                "ZSUGGESTPOICORRECTION",
                initialValues
            )
            // Only a positive row id counts as success.
            return rowId > 0
        }

        /**
         * A favorite shows the filled heart in favIconBrowseColor. A non-favorite shows the
         * outline heart, in the fixed color value -0x1 for nearby rows or in darkGreyColor
         * otherwise. Both color and text are set on every call, so a recycled view does not keep
         * the other state's look.
         */
        @JvmStatic
        fun setFavoriteIcon(isFav: Boolean, nearbyType: Boolean, view: TextView) {
            val ctx = view.context
            if (isFav) {
                view.setTextColor(
                    ContextCompat.getColor(
                        ctx,
                        R.color.favIconBrowseColor,
                    ),
                )
                view.text = ctx.getString(R.string.view_icon_heart_filled)
            } else {
                view.setTextColor(
                    if (nearbyType) -0x1 else ContextCompat.getColor(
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
            // The whole refresh sits in one try that catches Throwable. The method returns true
            // only when every step up to the final hide completes, and false when an error
            // escapes; blocks already committed stay committed.
            try {
                // voyageId is read once and reused in every later statement. A value of 0 or less
                // skips the guide subject deactivation but is still written into the activation
                // queries.
                val voyageId = com.bumptech.glide.TripHelper.getMainTripId(writableDatabase)

                // First transaction, which resets flags. AppHelper.updateMainCity runs for
                // city_area and then city, the guide's subjects are switched off, all ancillaries
                // are switched off and all article categories are switched on, so the next block
                // can switch on only what the voyage lists.
                writableDatabase.beginTransaction()
                try {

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
                    // Subjects are matched through the guide's ZSUBJECTCONF items, so only
                    // subjects configured for the guide whose zidmtrip equals guideSku are turned
                    // off.
                    val deactivateNotUsedSubjectsUsingGuide =
                        "update zsubject set zisactive=0 where zisactive=1  and zsubject.zidmtrip in (select distinct ZSUBJECTCONFITEM.zsubject from zguide  left join ZSUBJECTCONFITEM on ZSUBJECTCONFITEM.ZSUBJECTCONF=ZGUIDE.ZSUBJECTCONF  left join zsubject on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject  where  ZGUIDE.zidmtrip= " + guideSku + " )"
                    writableDatabase.execSQL(
                        deactivateNotUsedSubjectsUsingGuide, null
                )
                }
                writableDatabase.execSQL(
                    "update ZANCILLARY set ZISACTIVE=0 where ZISACTIVE=1 ", null
                )
                writableDatabase.execSQL(
                    "update ZARTICLECATEGORY set ZISACTIVE=1 where ZISACTIVE=0 ", null
                )
                    // Each block calls setTransactionSuccessful as its last step and ends the
                    // transaction in finally. An exception inside a block skips the success call
                    // and then reaches the outer catch.
                    writableDatabase.setTransactionSuccessful()
                } finally {
                    writableDatabase.endTransaction()
                }

                // Second transaction: ancillaries and subjects that have an active ZACTIVEITEM row
                // of type Ancillary or Subject for this voyage are switched back on.
                writableDatabase.beginTransaction()
                try {
                //mass activate active items
                //ancillaries
                val reqActivateAncillaries =
                    " update ZANCILLARY set ZISACTIVE=1 WHERE ZIDMTRIP IN ( select ZACTIVEITEM.ZIDMTRIP FROM ZACTIVEITEM WHERE  ZACTIVEITEM.ZVOYAGEID =" + voyageId + " AND ZACTIVEITEM.ZISACTIVE=1 AND ZACTIVEITEM.ZACTIVEITEMTYPE='Ancillary' )"
                writableDatabase.execSQL(
                    reqActivateAncillaries, null
                )

                //subjects
                val reqActivateSubjects =
                    " update ZSUBJECT set ZISACTIVE=1  WHERE  ZIDMTRIP IN ( select ZACTIVEITEM.ZIDMTRIP FROM ZACTIVEITEM WHERE  ZACTIVEITEM.ZVOYAGEID =" + voyageId + " AND ZACTIVEITEM.ZISACTIVE=1 AND ZACTIVEITEM.ZACTIVEITEMTYPE='Subject')"
                writableDatabase.execSQL(
                    reqActivateSubjects, null
                )

                //article categories
                val catReq =
                    "update ZArticleCategory set ZISACTIVE=0 WHERE  ( select ZACTIVEITEM.ZIDMTRIP FROM ZACTIVEITEM WHERE  ZVOYAGEID =" + voyageId + " AND ZISACTIVE=1 AND ZACTIVEITEMTYPE='ArticleCategory' limit 1 ) > 0 and ZIDMTRIP NOT IN ( select ZACTIVEITEM.ZIDMTRIP FROM ZACTIVEITEM WHERE  ZVOYAGEID =" + voyageId + " AND ZISACTIVE=1 AND ZACTIVEITEMTYPE='ArticleCategory')"
                // Article categories are narrowed only when the voyage has at least one active
                // ArticleCategory item whose first id is above 0; every category not listed is
                // then turned off. For example, active items for categories 4 and 9 leave only 4
                // and 9 active. With no such item, all categories stay active from the first
                // block.
                writableDatabase.execSQL(catReq, null)

                    writableDatabase.setTransactionSuccessful()
                } finally {
                    writableDatabase.endTransaction()
                }

                // This block must run after ancillaries are settled, because it reads
                // ZANCILLARY.ZISACTIVE. Guide subjects tied to an ancillary id above 0 that is not
                // active are switched off, even if the second block activated them.
                writableDatabase.beginTransaction()
                try {
                // turn off subjects which belong to an ancillary that is not active
                val deactivateSubjectFromNotUsedAncillaries =
                    "update ZSUBJECT set ZISACTIVE=0 WHERE ZISACTIVE=1  and ZANCILLARY>0  AND ZANCILLARY NOT IN ( SELECT ZIDMTRIP FROM ZANCILLARY where ZISACTIVE=1) and zsubject.zidmtrip in ( select distinct ZSUBJECTCONFITEM.zsubject from zguide  left join ZSUBJECTCONFITEM on ZSUBJECTCONFITEM.ZSUBJECTCONF=ZGUIDE.ZSUBJECTCONF   left join zsubject on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject  where ZGUIDE.zidmtrip= $guideSku )"
                writableDatabase.execSQL(
                    deactivateSubjectFromNotUsedAncillaries, null
                )
                    writableDatabase.setTransactionSuccessful()
                } finally {
                    writableDatabase.endTransaction()
                }

                // Copies ZAFFILIATEID and ZAFFILIATESUBID from this voyage's Ancillary items into
                // every ancillary row. The update has no WHERE clause, so rows without a matching
                // item get NULL from the subqueries.
                writableDatabase.beginTransaction()
                try {
                // copy the affiliate ids of the active items to the ancillaries
                writableDatabase.execSQL(
                    "update zancillary set" +
                            " ZAFFILIATE_ID=" +
                            "(select ZAFFILIATEID from zactiveitem WHERE  ZVOYAGEID =" + voyageId + " and zactiveitemtype='Ancillary' and zancillary.zidmtrip=zactiveitem.zidmtrip )," +
                            " ZAFFILIATE_SUB_ID=" + "(select ZAFFILIATESUBID from zactiveitem WHERE  ZVOYAGEID =" + voyageId + " and zactiveitemtype='Ancillary' and zancillary.zidmtrip=zactiveitem.zidmtrip  )", null
                )
                    writableDatabase.setTransactionSuccessful()
                } finally {
                    writableDatabase.endTransaction()
                }

                // activate / deactivate poi of each ancillary
                try {
                    // Each of the guide's ancillaries is passed to updateHiddenPois inside one
                    // transaction, reading columns by position as queryAncillaries orders them: 0
                    // is zisactive, 1 the ancillary id and 2 the city id. The places of its active
                    // subjects in that city then follow the ancillary's state.
                    queryAncillaries(guideSku, writableDatabase).use { cur ->
                        writableDatabase.beginTransaction()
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

                // Runs last, outside any explicit transaction: places listed in ZEXCLUDEDPOI for
                // this guide are hidden. Because it follows the per-ancillary pass, an active
                // ancillary cannot leave them visible.
                writableDatabase.execSQL(
                    "update ZPOI set zhidden=1 WHERE  ZISACTIVE=1 and zhidden=0 " +
                            " and ZPOI.zidmtrip in ( select ZEXCLUDEDPOI.ZPOIID from ZEXCLUDEDPOI " +
                            " where  ZEXCLUDEDPOI.ZGUIDEID=" + guideSku + ") ", null
                )
                return true
            } catch (ignored: Throwable) {
            }
            return false
        }

        /**
         * @param view : View
         * @param cardfrag    : CardView
         * @param cursor  : Cursor
         * @param context : Context
         */
        @JvmStatic
        fun bindFeaturedCard(view: View, cardfrag: CardView, cursor: Cursor, context: Context) {
            // The badge view starts hidden and is shown only for a featured row. When the cursor
            // has no ZA_ZFEATURED column, the card color is left untouched, so a recycled card
            // keeps the color it last had.
            view.visibility = View.GONE
            val index = cursor.getColumnIndex("ZA_ZFEATURED")
            if (index >= 0) {
                // 1 means featured; any other value, including 0, gets the normal card background.
                val b = CursorReader.readInt("ZA_ZFEATURED", cursor)
                if (b == 1) {
                    view.visibility = View.VISIBLE
                    val ctx = context
                    cardfrag.setCardBackgroundColor(
                        ContextCompat.getColor(
                            ctx,
                            R.color.featuredColor,
                        ),
                    )
                } else {
                    val ctx = context
                    cardfrag.setCardBackgroundColor(
                        ContextCompat.getColor(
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

            // With isActive true the statement sets zhidden from 1 to 0, and with false from 0 to
            // 1. Both the outer and inner zhidden tests select only rows that would change.
            // cycleNumber is compared with zpoi.zcity. For example, ancillary 12 turned off in
            // city 3 hides every visible place in city 3 whose active subject is linked to 12
            // through zsource, zsourcetype and zancillary.
            writableDatabase.execSQL(
                UpdatePoiHiddenByAncillaryReactivation, null
                )
        }

        /**
         * @param mainCursor     : Cursor
         * @param mCost        : TextView
         * @param mBrowseMode     : BrowserCallbacks
         */
        @JvmStatic
        fun bindPriceCategory(mainCursor: Cursor?, mCost: TextView?, mBrowseMode: BrowserCallbacks) {
            // Nothing happens when the view or cursor is missing, or when the cursor lacks
            // ZA_ZPRICECAT; the view's visibility is then left as it was.
            if (mCost != null && mainCursor != null) {
                var index = mainCursor.getColumnIndex("ZA_ZPRICECAT")
                if (index != -1) {
                    mCost.visibility = View.VISIBLE
                    // getString is used only to detect a SQL NULL, which is passed to formatPrice
                    // as -1.0; otherwise the column is read as a double.
                    mCost.text = mBrowseMode.formatPrice(if (mainCursor.getString(index) == null) -1.0 else mainCursor.getDouble(index))
                }
            }
        }

        /**
         * Returns one column of subject ids for the guide whose zsku equals guideSku, bound to the
         * single ? placeholder in both branches. A null sku is bound as the text null through
         * toString. The caller closes the cursor.
         */
        @JvmStatic
        fun querySubjectIds(
            guideSku: String?, isActive: Boolean,
            writableDatabase: DatabaseHelper2,
        ): Cursor? {
            val query: String
            //no active items use the default subjects
            if (!isActive) {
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
            return writableDatabase.rawQuery(
                query,
                arrayOf(guideSku.toString())
            )
        }

        /**
         * Lists every ancillary with a source type above 0 whose source type belongs to the
         * guide's source configuration, returning zisactive, the ancillary id and the city id in
         * that order. updateDatabaseForTrip reads them by those positions. The city alias comes
         * from DatabaseAccessor.joinCityForGuide, and the caller closes the cursor.
         */
        @JvmStatic
        fun queryAncillaries(guideId: Int, writableDatabase: DatabaseHelper2): Cursor? {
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
                // The user's stored sort key for the guide sku wins; a blank one falls back to the
                // city's default from GuideItem2.getSortKey.
                var sortKey = UserPreferences.getInstance(writableDatabase.context).getStringPref(currentVgSku, "")
                if (CommonUtils.isBlank(sortKey)) {
                    sortKey = GuideItem2.getSortKey(cityId, writableDatabase)
                }
                // trip_dates needs dates: when the trip exists and hasDates() is false, ac_date is
                // used instead, while a null trip skips this rule and keeps trip_dates. With
                // defaultSortByTripDate set, any key other than trip_dates or ac_date becomes
                // ac_date; for example, name becomes ac_date and trip_dates stays. All comparisons
                // ignore case.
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
                // An IllegalArgumentException during the lookup gives popularityRank, or ac_date
                // when defaultSortByTripDate is set.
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
            // asc holds the direction for the popularity and price sorts, where 1 means ascending
            // and any other value descending. It stays 1 unless the lookup below finds a
            // configured default key that matches sortBy.
            var asc = 1
            try {
                if (CommonUtils.isBlank(sortBy) || cityId < 1) {
                    asc = 1
                } else {
                    // Looks up the subject's default sort key and its ZASCEND. The subject's own
                    // config item is used when its id is 1 or more, and otherwise the default item
                    // of the selected guide's configuration. cityId is bound as the subject id
                    // here and in the list filter below.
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
                            // The direction is taken only when the first row's key equals sortBy,
                            // ignoring case. For example, sortBy price against a default key of
                            // price with ZASCEND 0 gives a descending price order. Any failure in
                            // the lookup is ignored and leaves ascending.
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
            // lang feeds the translation, city area and picture joins, while the language from
            // AppSettings goes into the fallback picture join.
            val lang = UserPreferences.getLanguageCode(writableDatabase.context)
            val ctx = writableDatabase.context
            val language = AppSettings.getLanguage(ctx)

            val queryColumns = PoiQueryColumns.poiListColumns
            val joinTranslation = DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", lang)
            val joinCityAreaAlias = DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", lang)
            val poiCityJoinType = DatabaseAccessor.joinCityRegionType("ZPOI.zcity")
            val joinPoiTranslation = DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", lang)
            val joinPicture = DatabaseAccessor.joinPicture(lang)
            // The fallback picture join applies only when the translated picture join found no
            // row, that is, when zpicture.rowid is null or below 1. It then matches a picture for
            // the same place ids in the app language, written into the SQL text.
            val joinLinkedZPicture =
                (" LEFT JOIN zpicture DEFAULT_ZPICTURE ON ( zpicture.rowid is null or zpicture.rowid <1) " +
                        " AND DEFAULT_ZPICTURE.ZLANGUAGE = '" +
                        language +
                        "'" +
                        " AND ZPOI.zidmtrip = DEFAULT_ZPICTURE.zpoi " +
                        " AND ZPOI.ZIDSHARE = DEFAULT_ZPICTURE.ZPOIIDSHARE " +
                        " AND ZPOI.ZIDLOCAL = DEFAULT_ZPICTURE.ZPOIIDLOCAL ")

            // zguide is joined on zisselected=1 with no other condition, so the subject
            // configuration items come from the selected guide.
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

            // Rows must have a non-empty ZA_ZPICTURE and belong to subject cityId. They must be
            // active and not hidden, and have operation hours ending today or later, or none. They
            // must also match the search when one is given and sit in a selected category.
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
            // The localized Others string replaces a NULL municipality in the municipality sort
            // and is written into the SQL literal.
            val unknownMunicipality = ctx.getString(R.string.Others)
            val sort: String

            // Featured places come first in the name, subject.name, popularity and default sorts,
            // and second, after the city area, in the cityArea.name sort. Price sorts by price
            // range in the asc direction and then by name. trip_dates and ac_date order by name
            // only, and an unknown key falls to featured first and then popularity rank.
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
                sort = " order by coalesce( ZPOI.ZMUNICIPALITY ,'" +
                        CommonUtils.nullToDefault(unknownMunicipality, "") +
                        "') COLLATE NOCASE asc "
            } else if ("name".equals(sortBy, ignoreCase = true)) {
                sort = " order by ZPOI.ZFEATURED desc, ZA_ZNAME COLLATE NOCASE "
            } else if ("popularityRank".equals(sortBy, ignoreCase = true)) {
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

            // The ORDER BY is appended to the filter text, so DatabaseHelper2.query receives the
            // filter and the sort as one string.
            mBuilder.append(sort)

            // No selection arguments are bound, because every value is already in the SQL text.
            // The caller closes the returned cursor.
            return writableDatabase.query(
                "ZPOI",
                joins,
                queryColumns,
                mBuilder.toString(),
                arrayOf<String>(),
                null,
            )
        }

        /**
         * Builds a MediaItem with the id as text, the title (empty when null) and, when
         * CommonUtils.getUriForFile returns a URI for the file, that URI. mediaType 7 becomes
         * metadata media type 6, and 6 becomes 15. Any other value leaves the media type unset.
         */
        @JvmStatic
        fun buildMediaItem(mediaId: Int, mediaType: Int, context: Context, title: String?, filePath: String): MediaItem {
            val uri = CommonUtils.getUriForFile(context, File(filePath))
            val metadata = MediaMetadata.Builder()
                .setMediaType(if (mediaType == 7) 6 else if (mediaType == 6) 15 else null)
                .setTitle(CommonUtils.nullToDefault(title, ""))
                .build()
            val builder = MediaItem.Builder().setMediaId(mediaId.toString()).setMediaMetadata(metadata)
            // Without a URI the item carries only its id and metadata.
            if (uri != null) {
                builder.setUri(uri)
            }
            return builder.build()
        }

    }
}
