/*
 * Titled group of positions that can be sent through an Android Parcel, written as the title, a
 * count, then each position in order.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class PositionSectionVO(val title: String,
                             val positions: MutableList<PositionVO> = mutableListOf())
  : Parcelable {
  override fun describeContents() = 0
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(title)
    // The count tells the reader how many positions follow; an empty list writes 0 and reads back
    // as an empty list.
    dest.writeInt(positions.size)
    positions.forEach { it.writeToParcel(dest, 0) }
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<PositionSectionVO> = object : Parcelable.Creator<PositionSectionVO> {
      override fun createFromParcel(source: Parcel): PositionSectionVO = PositionSectionVO(
          source.readString(), source.readInt().let { count ->
            (0 until count).mapTo(mutableListOf<PositionVO>(), {
              PositionVO.CREATOR.createFromParcel(source)
            })
          })
      override fun newArray(size: Int): Array<PositionSectionVO?> = arrayOfNulls(size)
    }
  }
}
