package at.billa.shopping.db;

import androidx.room.RoomDatabase;

/**
 * Room DAO for the Flyers table. FlyerDao declares no queries yet, so this holds only the database.
 */
public final class FlyerDaoImpl implements FlyerDao {
  private final RoomDatabase __db;

  public FlyerDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }
}
