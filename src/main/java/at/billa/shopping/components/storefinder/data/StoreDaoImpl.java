package at.billa.shopping.components.storefinder.data;

import androidx.room.RoomDatabase;

/**
 * Room DAO for the Stores table. StoreDao declares no queries yet, so this holds only the database.
 */
public final class StoreDaoImpl implements StoreDao {
  private final RoomDatabase __db;

  public StoreDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }
}
