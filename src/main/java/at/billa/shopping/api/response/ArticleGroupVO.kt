/*
 * Holds one article group with its images, optional title and nested subgroups, and copies it
 * through an Android Parcel by hand. writeToParcel and Creator.createFromParcel must mirror each
 * other field for field: id, name, filterType, then each list as a count followed by its elements,
 * with subGroups handled recursively.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class ArticleGroupVO @JvmOverloads constructor(
    var id: String = "",
    var name: String = String(),
    override var filterType: Int = 0,
    var imageURLs: List<ImageVO> = ArrayList(),
    var titleImageURLs: List<ImageVO> = ArrayList(),
    var title: String? = String(),
    var subGroups: List<ArticleGroupVO> = ArrayList(),
) : FilterItem {

    class Creator : Parcelable.Creator<ArticleGroupVO> {
        /**
         * id and name are read with !!, so a parcel holding null in either slot throws here; only
         * title may come back null.
         */
        override fun createFromParcel(parcel: Parcel) = ArticleGroupVO(
            id = parcel.readString()!!,
            name = parcel.readString()!!,
            filterType = parcel.readInt(),
            imageURLs = ArrayList<ImageVO>().also {
                // The count written just before each list decides how many ImageVO records are
                // read; any change in write order shifts every later read.
                repeat(parcel.readInt()) { _ ->
                    it.add(ImageVO.CREATOR.createFromParcel(parcel))
                }
            },
            titleImageURLs = ArrayList<ImageVO>().also {
                repeat(parcel.readInt()) { _ ->
                    it.add(ImageVO.CREATOR.createFromParcel(parcel))
                }
            },
            title = parcel.readString(),
            subGroups = ArrayList<ArticleGroupVO>().also {
                // Recursing through CREATOR reads nested subgroups depth-first, in the same order
                // writeToParcel walked them.
                repeat(parcel.readInt()) { _ ->
                    it.add(CREATOR.createFromParcel(parcel))
                }
            }
        )

        override fun newArray(size: Int) = arrayOfNulls<ArticleGroupVO>(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int): Unit = dest.run {
        writeString(id)
        writeString(name)
        writeInt(filterType)
        writeInt(imageURLs.size)
        imageURLs.forEach {
            it.writeToParcel(dest, 0)
        }
        writeInt(titleImageURLs.size)
        titleImageURLs.forEach {
            it.writeToParcel(dest, 0)
        }
        writeString(title)
        writeInt(subGroups.size)
        subGroups.forEach {
            it.writeToParcel(dest, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ArticleGroupVO> = Creator()
    }
}
