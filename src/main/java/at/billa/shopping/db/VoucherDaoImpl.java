package at.billa.shopping.db;

import androidx.room.RoomDatabase;

/**
 * Room DAO for the vouchers table. VoucherDao declares no queries yet, so this holds only the database.
 */
public final class VoucherDaoImpl implements VoucherDao {
  private final RoomDatabase __db;

  public VoucherDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }
}
