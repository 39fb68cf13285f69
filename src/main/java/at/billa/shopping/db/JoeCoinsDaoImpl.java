package at.billa.shopping.db;

import androidx.room.RoomDatabase;

/**
 * Room DAO for the joe_coins table. JoeCoinsDao declares no queries yet, so this holds only the database.
 */
public final class JoeCoinsDaoImpl implements JoeCoinsDao {
  private final RoomDatabase __db;

  public JoeCoinsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }
}
