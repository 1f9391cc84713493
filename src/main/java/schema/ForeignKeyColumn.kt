package schema

/**
 * One column pair of a table's foreign key, as "PRAGMA foreign_key_list" lists it: the key's id,
 * the column's place in the key, and the columns it maps from and to. Sorted by key, then place.
 */
data class ForeignKeyColumn(val from: String, val id: Int, val seq: Int, val to: String) : Comparable<ForeignKeyColumn> {
    override fun compareTo(other: ForeignKeyColumn): Int {
        val byId = id.compareTo(other.id)
        return if (byId != 0) byId else seq.compareTo(other.seq)
    }
}
