package sqlite

import androidx.sqlite.db.framework.FrameworkSQLiteDatabase

/** Keeps the wrapper of the open database, so that its callers share one wrapper per database. */
class DatabaseRef(@JvmField var wrapper: FrameworkSQLiteDatabase?)
