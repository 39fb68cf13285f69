package purchase

import android.content.Context
import android.content.SharedPreferences

/** The customer's purchases on this device (order count, last purchase), as the rating prompt reads them. */
class PurchaseStorage(context: Context) {
    class Preferences(val sharedPrefs: SharedPreferences)

    val preferences = Preferences(context.getSharedPreferences("purchase", Context.MODE_PRIVATE))
}
