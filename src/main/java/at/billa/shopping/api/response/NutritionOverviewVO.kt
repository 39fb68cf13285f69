/*
 * Holds a nutrition table made of a preparation grade, a unit, a reference value and a list of
 * nutrient entries. Parcelling writes the three scalars, then the entry count, then each
 * NutritionDetailVO through its own writeToParcel. Reading mirrors that exact sequence, so both
 * sides must change together or later fields will be misread.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class NutritionOverviewVO(
    val preperationGrade: String = "",
    val unit: String = "",
    val relationValue: Float,
    val nutritions: List<NutritionDetailVO> = ArrayList()
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(preperationGrade)
        dest.writeString(unit)
        dest.writeFloat(relationValue)
        dest.writeInt(nutritions.size)
        // Each entry writes itself with flags 0, and no class name is written, so the reader must
        // already know the element type.
        nutritions.forEach { it.writeToParcel(dest, 0) }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NutritionOverviewVO> {
            override fun createFromParcel(parcel: Parcel): NutritionOverviewVO {
                val preperationGrade = parcel.readString()!!
                val unit = parcel.readString()!!
                val relationValue = parcel.readFloat()
                // Entries follow the count directly, without per-item null markers
                var count = parcel.readInt()
                val nutritions = ArrayList<NutritionDetailVO>(count)
                // Reads exactly count entries in order. For example, a count of 2 reads two
                // entries, and a count of 0 leaves the list empty.
                while (count != 0) {
                    nutritions.add(NutritionDetailVO.CREATOR.createFromParcel(parcel))
                    count--
                }
                return NutritionOverviewVO(preperationGrade, unit, relationValue, nutritions)
            }

            override fun newArray(size: Int): Array<NutritionOverviewVO?> {
                return arrayOfNulls(size)
            }
        }
    }
}
