/*
 * Supplies an empty list for any Context, ignoring the context it is given.
 */
package datastore

import android.content.Context

object EmptyListFunction : (Context) -> List<Any> {
    override fun invoke(it: Context): List<Any> = emptyList<Any>()
}
