package at.billa.shopping.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One element of the "my Billa" page (MyBillaDataVO: teaser image, shortcut or image cell), its
 * kind in type; images is kept as text.
 */
@Entity(tableName = "my_billa_data_entity")
data class MyBillaDataEntity(
    @PrimaryKey(autoGenerate = true)
    val uid: Int = 0,
    val type: String,
    val target: String?,
    val iconUrl: String?,
    val title: String?,
    val images: String?
)
