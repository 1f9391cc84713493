package pk

// The first commit's AppUtils.kt held these pieces too: copies of a library's internals that the
// shrinker merged into it and that nothing in the program makes. They were cut from it so that it
// compiles; they stand here unchanged, as fragments, and this file stays on the exclude list.

// first commit, lines 617-632:
        @JvmStatic
        fun putTripItemUserInfo(itemId: Int, userId: Int, type: TravelItemType, role: TravelRole, data: String?, dataSource: DataSource) {
            val values = ContentValues()
            values.put("ZTRAVELID", userId)
            values.put("ZTRIPITEMID", itemId)
            values.put("ZTRIPROLEID", role.id)
            values.put("ZTRIPTYPEID", type.id)
            // Empty data is stored as "" and is not passed through the encoder.
            if (BfAppUtils.isEmpty(data)) {
                values.put("ZDATA", "")
            } else {
                values.put("ZDATA", CursorReader.encode(dataSource.context, data))
            }
            dataSource.insert("ZTI_USER_INFO", values)
        }

