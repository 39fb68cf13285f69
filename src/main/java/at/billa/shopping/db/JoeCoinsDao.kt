package at.billa.shopping.db

import androidx.room.Dao

/** Queries of the `joe_coins` table (BillaDb); none is called in src yet. */
@Dao
interface JoeCoinsDao
