/*
 * A Parcelable contract for items that carry a mutable integer filter type.
 */
package at.billa.shopping.api.response

import android.os.Parcelable

interface FilterItem : Parcelable {
    var filterType: Int
}
