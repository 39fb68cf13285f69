package dbsupport

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Room's open-helper delegate runs inside the database class and uses three protected members of
 * RoomDatabase (mCallbacks, mDatabase, internalInitInvalidationTracker); the delegates here are
 * classes of their own and reach the same members by reflection.
 */
@Suppress("UNCHECKED_CAST")
internal fun RoomDatabase.callbacks(): List<RoomDatabase.Callback>? =
    RoomDatabase::class.java.getDeclaredField("mCallbacks").apply { isAccessible = true }.get(this) as List<RoomDatabase.Callback>?

/**
 * What the generated onOpen does first: keeps the opened database and starts the invalidation tracker on it.
 */
internal fun RoomDatabase.attachOpened(db: SupportSQLiteDatabase) {
    RoomDatabase::class.java.getDeclaredField("mDatabase").apply { isAccessible = true }.set(this, db)
    RoomDatabase::class.java.getDeclaredMethod("internalInitInvalidationTracker", SupportSQLiteDatabase::class.java)
        .apply { isAccessible = true }.invoke(this, db)
}
