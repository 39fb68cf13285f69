package at.billa.shopping.db;

import androidx.room.RoomDatabase;

/**
 * Room DAO for the my_billa_data_entity table. MyBillaDao declares no queries yet, so this holds only the database.
 */
public final class MyBillaDaoImpl implements MyBillaDao {
  private final RoomDatabase __db;

  public MyBillaDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }
}
