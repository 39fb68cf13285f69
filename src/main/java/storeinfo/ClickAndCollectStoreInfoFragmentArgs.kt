/*
 * Carries the picked store into the click & collect store info screen under the key "store";
 * toBundle writes it and fromBundle reads it.
 */
package storeinfo

import android.os.Build
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs
import selection.PickupStore

/** The arguments of the click & collect store info (as Safe Args writes them): the store. */
data class ClickAndCollectStoreInfoFragmentArgs(val store: PickupStore) : NavArgs {
    fun toBundle(): Bundle = bundleOf("store" to store)

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ClickAndCollectStoreInfoFragmentArgs {
            // The class loader lets the bundle rebuild the PickupStore parcelable. API 33 and up
            // uses the typed lookup and older versions the deprecated one; a missing store throws
            // IllegalArgumentException.
            bundle.classLoader = PickupStore::class.java.classLoader
            val store = if (Build.VERSION.SDK_INT >= 33) {
                bundle.getParcelable("store", PickupStore::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable("store")
            }
            return ClickAndCollectStoreInfoFragmentArgs(requireNotNull(store) { "Argument \"store\" is missing." })
        }
    }
}
