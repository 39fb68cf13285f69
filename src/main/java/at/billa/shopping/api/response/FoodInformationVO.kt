/*
 * Holds a product's food details and moves them through an Android Parcel. writeToParcel writes
 * plain strings and count-prefixed lists in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order, so any field that is added, removed or
 * moved must change on both sides together.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import java.util.ArrayList

/**
 * Every property defaults to an empty string or an empty list, so an instance can be built with no
 * arguments.
 */
data class FoodInformationVO (
        val ingredients: String = "",
        val fromDate: String = "",
        val nutritions: List<NutritionOverviewVO> = ArrayList(),
        val measurements: List<MeasurementVO> = ArrayList(),
        val contacts: List<ContactVO> = ArrayList(),
        val storageHint: String = "",
        val allergens: List<AllergensVO> = ArrayList(),
        val preperations: List<PreparationVO> = ArrayList(),
        val name: String = "",
        val origin: String = "",
        val sustenanceClaim: String = "",
        val attributeGroups: List<AttributeGroupVO> = ArrayList(),
        val mandatoryIndicator: String = ""
): Parcelable {

    /**
     * Each list takes its element count once as the loop bound and then reads that many elements;
     * for example, a stored count of 2 reads two NutritionOverviewVO entries before the next
     * field. A null string comes back as an empty string.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "", //ingredients
            parcel.readString() ?: "", //fromDate
            mutableListOf<NutritionOverviewVO>().apply { for (i in 0 until parcel.readInt()) add(NutritionOverviewVO.CREATOR.createFromParcel(parcel)) }, //nutritions
            mutableListOf<MeasurementVO>().apply { for (i in 0 until parcel.readInt()) add(parcelableCreator<MeasurementVO>().createFromParcel(parcel)) }, //measurements
            mutableListOf<ContactVO>().apply { for (i in 0 until parcel.readInt()) add(ContactVO.CREATOR.createFromParcel(parcel)) }, //contacts
            parcel.readString() ?: "", //storageHint
            mutableListOf<AllergensVO>().apply { for (i in 0 until parcel.readInt()) add(AllergensVO.CREATOR.createFromParcel(parcel)) }, //allergens
            mutableListOf<PreparationVO>().apply { for (i in 0 until parcel.readInt()) add(PreparationVO.CREATOR.createFromParcel(parcel)) }, //preparations
            parcel.readString() ?: "", //name
            parcel.readString() ?: "", //origin
            parcel.readString() ?: "", //sustenanceClaim
            mutableListOf<AttributeGroupVO>().apply { for (i in 0 until parcel.readInt()) add(AttributeGroupVO.CREATOR.createFromParcel(parcel)) }, //attributes
            parcel.readString() ?: "" //mandatoryIndicator
    )

    /**
     * Each list's elements are written with flags 0 right after its size, which matches the
     * reading loop for that list in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(ingredients)
            writeString(fromDate)
            writeInt(nutritions.size)
            nutritions.forEach { it.writeToParcel(this, 0) }
            writeInt(measurements.size)
            measurements.forEach { it.writeToParcel(this, 0) }
            writeInt(contacts.size)
            contacts.forEach { it.writeToParcel(this, 0) }
            writeString(storageHint)
            writeInt(allergens.size)
            allergens.forEach { it.writeToParcel(this, 0) }
            writeInt(preperations.size)
            preperations.forEach { it.writeToParcel(this, 0) }
            writeString(name)
            writeString(origin)
            writeString(sustenanceClaim)
            writeInt(attributeGroups.size)
            attributeGroups.forEach { it.writeToParcel(this, 0) }
            writeString(mandatoryIndicator)
        }
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int = 0

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<FoodInformationVO> {
            override fun createFromParcel(parcel: Parcel) = FoodInformationVO(parcel)
            override fun newArray(size: Int): Array<FoodInformationVO?> = arrayOfNulls(size)
        }
    }
}
