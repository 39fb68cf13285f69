/*
 * Pairs a preparation type with its instruction text and parcels both as strings, type first, the
 * order the creator reads them back.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class PreparationVO(val type: String, val instruction: String) : Parcelable {
  override fun describeContents() = 0
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(type)
    dest.writeString(instruction)
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<PreparationVO> = object : Parcelable.Creator<PreparationVO> {
      // Swapping these reads would silently exchange type and instruction.
      override fun createFromParcel(source: Parcel): PreparationVO = PreparationVO(source.readString(), source.readString())
      override fun newArray(size: Int): Array<PreparationVO?> = arrayOfNulls(size)
    }
  }
}
