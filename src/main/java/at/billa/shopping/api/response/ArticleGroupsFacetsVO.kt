/*
 * Bundles article groups with facets and parcels them as two count-prefixed lists, groups first,
 * so both directions must keep that order.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class ArticleGroupsFacetsVO(val groups: List<ArticleGroupVO> = ArrayList(), val facets: List<ArticleFacetVO> = ArrayList()) :
    Parcelable {

    class Creator : Parcelable.Creator<ArticleGroupsFacetsVO> {
        override fun createFromParcel(parcel: Parcel) = ArticleGroupsFacetsVO(
            groups = ArrayList<ArticleGroupVO>().also {
                // Each group reads all of its own nested data, subgroups included, before the next
                // count, so facets begin only after the last group ends.
                repeat(parcel.readInt()) { _ ->
                    it.add(ArticleGroupVO.CREATOR.createFromParcel(parcel))
                }
            },
            facets = ArrayList<ArticleFacetVO>().also {
                repeat(parcel.readInt()) { _ ->
                    it.add(ArticleFacetVO.CREATOR.createFromParcel(parcel))
                }
            }
        )

        override fun newArray(size: Int) = arrayOfNulls<ArticleGroupsFacetsVO>(size)
    }

    override fun describeContents() = 0

    /**
     * An empty list writes just a zero count, which reads back as an empty ArrayList.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeInt(groups.size)
        groups.forEach {
            it.writeToParcel(dest, 0)
        }
        writeInt(facets.size)
        facets.forEach {
            it.writeToParcel(dest, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ArticleGroupsFacetsVO> = Creator()
    }
}
