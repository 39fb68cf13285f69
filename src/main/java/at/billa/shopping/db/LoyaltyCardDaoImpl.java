package at.billa.shopping.db;

import androidx.room.RoomDatabase;

/**
 * Room DAO for the LoyaltyCard table. LoyaltyCardDao declares no queries yet, so this holds only the database.
 */
public final class LoyaltyCardDaoImpl implements LoyaltyCardDao {
  private final RoomDatabase __db;

  public LoyaltyCardDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }
}
