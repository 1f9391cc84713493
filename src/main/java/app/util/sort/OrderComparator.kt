/*
 * Compares values by their own Comparable order; reversed switches between the two shared
 * instances and does not build a new comparator.
 */
package app.util.sort

import java.util.Comparator

// direction 0 compares in natural order, any other value in reverse order
class OrderComparator(@JvmField val direction: Int) : Comparator<Any> {
    override fun compare(l: Any, r: Any): Int {
        return when (direction) {
            // The cast throws unless l is Comparable; 1 vs 2 gives a negative result, and
            // direction 1 swaps this to 2 vs 1, which is positive.
            0 -> (l as Comparable<Any>).compareTo(r as Any)
            else -> (r as Comparable<Any>).compareTo(l as Any)
        }
    }

    override fun reversed(): Comparator<Any> {
        return when (direction) {
            0 -> DESCENDING
            else -> ASCENDING
        }
    }

    companion object {
        @JvmField
        val ASCENDING = OrderComparator(0)

        @JvmField
        val DESCENDING = OrderComparator(1)
    }
}
