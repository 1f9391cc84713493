/*
 * Pairs two untyped references with a fixed integer kind; each secondary constructor maps its
 * arguments onto primary and secondary and chooses the kind, and clear releases both references.
 */
package app.messages

import android.view.ViewGroup
import com.ceag.app.R
import com.velbevik.view.component.AirLineImageView
import com.velbevik.view.component.police.TextViewStyleBase
import com.velbevik.view.travel.destination.TripEntryActivity
import app.trip.support.TripEntryController

class CompositeHolder(
    @JvmField var primary: Any?,
    @JvmField var secondary: Any?,
    @JvmField val kind: Int,
) {

    /**
     * flag is unused, and both references start null.
     */
    constructor(kind: Int, flag: Boolean) : this(null, null, kind)

    // Note the swapped order: the first value goes to secondary, the second to primary
    constructor(secondary: Any?, primary: Any?, flag: Boolean, kind: Int) : this(primary, secondary, kind)

    /**
     * Kind 13, with secondary set to the container view looked up in the activity.
     */
    constructor(menu: TripEntryController, activity: TripEntryActivity) : this(
        menu,
        activity.findViewById<ViewGroup>(R.id.menuItemContainerLL),
        13,
    )

    /**
     * airlineImage is not kept, and kind is 9.
     */
    constructor(first: TextViewStyleBase, airlineImage: AirLineImageView, second: TextViewStyleBase) : this(first, second, 9)

    fun clear() {
        this.primary = null
        this.secondary = null
    }

}
