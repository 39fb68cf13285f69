/*
 * Lets a teaser, made of images and an optional target, pass through an Android Parcel.
 * writeToParcel writes the image count, each image and then the target, and Creator reads them
 * back in that order.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class TeaserImageVO(
    val images: List<ImageVO>,
    val target: String?
) : Parcelable {

    companion object {
        /**
         * Exposed as a static field because Android finds CREATOR by reflection when it unparcels.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TeaserImageVO> = Creator()
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The count goes first so that createFromParcel knows how many images to read.
        dest.writeInt(images.size)
        for (image in images) {
            image.writeToParcel(dest, 0)
        }
        dest.writeString(target)
    }

    class Creator : Parcelable.Creator<TeaserImageVO> {
        override fun createFromParcel(source: Parcel): TeaserImageVO {
            val imagesSize = source.readInt()
            val images = ArrayList<ImageVO>(imagesSize)
            repeat(imagesSize) {
                // Each image is read with ImageVO's own creator, mirroring the per-image write.
                images.add(ImageVO.CREATOR.createFromParcel(source) as ImageVO)
            }
            val target = source.readString()
            return TeaserImageVO(images, target)
        }

        override fun newArray(size: Int): Array<TeaserImageVO?> {
            return arrayOfNulls(size)
        }
    }
}
