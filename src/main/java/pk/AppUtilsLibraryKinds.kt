package pk

// The first commit's AppUtils.kt held this piece too: Room's foreign-key row reading (its records are
// androidx.room's internal ForeignKeyColumn), a copy of a library's internals that the shrinker merged
// into it and that nothing in the program calls. It was cut from AppUtils.kt so that it compiles; it
// stands here unchanged, as a fragment, and this file stays on the exclude list.

// first commit, lines 684-712:

        /**
         * Read records from [Cursor] and return a sorted list.
         *
         * @param cursor A [Cursor] to read.
         * @return A list of [ForeignKeyColumn]
         */
        @JvmStatic
        fun readRecordsFromCursor(cursor: Cursor): List<ForeignKeyColumn> {
            val index_id = cursor.getColumnIndex("id")
            val index_seq = cursor.getColumnIndex("seq")
            val index_from = cursor.getColumnIndex("from")
            val index_to = cursor.getColumnIndex("to")

            val list = ArrayList<ForeignKeyColumn>()
            while (cursor.moveToNext()) {
                val id = cursor.getInt(index_id)
                val seq = cursor.getInt(index_seq)
                val from = cursor.getString(index_from)
                val to = cursor.getString(index_to)
                list.add(ForeignKeyColumn(
                        from, id, seq, to
                ))
            }

            // Sorting uses ForeignKeyColumn's own Comparable order.
            return list.sorted()
        }

