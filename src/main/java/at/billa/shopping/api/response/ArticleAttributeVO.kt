/*
 * Holds one article attribute (a description plus an optional raw value and translated value) and
 * moves it through an Android Parcel. The writer and CREATOR must keep the same sequence: three
 * strings, then the nullable boolean. Changing one side without the other misaligns every later
 * read.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class ArticleAttributeVO(
        val description: String,
        val valueTranslation: String?,
        val value: String?,
        val hasTranslation: Boolean?
) : Parcelable {

    /**
     * The translation is chosen only when hasTranslation is true; false and null both fall back to
     * value, and a missing chosen string becomes "". Example: hasTranslation = null, value = "500
     * g" gives "500 g".
     */
    val translationOrValue: String
        get() = (if (hasTranslation == true) valueTranslation else value) ?: ""

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(description)
        writeString(valueTranslation)
        writeString(value)
        // A non-null flag (1) precedes the boolean value; null is written as a single 0
        writeInt(if (hasTranslation != null) {
            // The flag is written while the outer writeInt's argument is evaluated, so 1 lands in
            // the parcel before the 0/1 value.
            writeInt(1)
            if (hasTranslation) 1 else 0
        } else {
            0
        })
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ArticleAttributeVO> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                ArticleAttributeVO(
                        readString(),
                        readString(),
                        readString(),
                        if (readInt() != 0) {
                            readInt() != 0
                        } else {
                            null
                        }
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<ArticleAttributeVO>(size)
        }
    }
}
