/*
 * Article line with id, name, availability, quantity and its display text, parcelled field by
 * field in a fixed order that createFromParcel repeats.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class PositionVO(
    val articleId: String,
    val articleName: String,
    val available: Boolean = false,
    val quantity: Float = 0f,
    val quantityString: String
) : Parcelable {
  override fun describeContents() = 0
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(articleId)
    dest.writeString(articleName)
    // available is stored as 1 or 0; on reading, any non-zero int counts as true.
    dest.writeInt(if (available) 1 else 0)
    dest.writeFloat(quantity)
    dest.writeString(quantityString)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<PositionVO> = object : Parcelable.Creator<PositionVO> {
      override fun createFromParcel(source: Parcel): PositionVO {
        // Reads must follow the write order exactly: two strings, an int, a float, then a string.
        return PositionVO(source.readString(),
            source.readString(),
            source.readInt() != 0,
            source.readFloat(),
            source.readString())
      }

      override fun newArray(size: Int): Array<PositionVO?> = arrayOfNulls(size = size)
    }
  }
}
