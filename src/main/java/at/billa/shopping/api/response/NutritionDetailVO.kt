/*
 * Holds one nutrient's name, value and unit and makes it Parcelable, writing a string, a float and
 * a string in a fixed order.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class NutritionDetailVO(
    val nutritionName: String = "",
    val nutritionalValue: Float,
    val unit: String = ""
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(nutritionName)
        dest.writeFloat(nutritionalValue)
        dest.writeString(unit)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NutritionDetailVO> {
            override fun createFromParcel(parcel: Parcel): NutritionDetailVO {
                // Argument order must match writeToParcel, because NutritionOverviewVO also calls
                // this directly for each nested entry in its own parcel.
                return NutritionDetailVO(parcel.readString()!!, parcel.readFloat(), parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<NutritionDetailVO?> {
                return arrayOfNulls(size)
            }
        }
    }
}
