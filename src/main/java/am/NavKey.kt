package am

import android.os.Parcel
import android.os.Parcelable

/** What a screen does once its choice is saved. */
fun interface NavKeyAction {
    fun onSaved()
}

/**
 * The way on after a screen saved its choice. Its action belongs to the running screen, so it is not written to a
 * parcel (a key restored from one has none).
 */
class NavKey(val action: NavKeyAction?) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = Unit

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NavKey> {
            override fun createFromParcel(source: Parcel) = NavKey(null)
            override fun newArray(size: Int) = arrayOfNulls<NavKey>(size)
        }
    }
}
