package at.billa.shopping.components.storefinder.data

import androidx.room.Dao

/** Queries of the `Stores` table (BillaDb); none is called in src yet. */
@Dao
interface StoreDao
