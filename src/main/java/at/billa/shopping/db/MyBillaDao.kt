package at.billa.shopping.db

import androidx.room.Dao

/** Queries of the `my_billa_data_entity` table (BillaDb); none is called in src yet. */
@Dao
interface MyBillaDao
