package at.billa.shopping.db

import androidx.room.Dao

/** Queries of the `Flyers` table (BillaDb); none is called in src yet. */
@Dao
interface FlyerDao
