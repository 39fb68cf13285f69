package navigation

import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.IdRes
import androidx.navigation.NavDirections
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * Where a flow goes on after a screen saved its choice: a destination of the graph with its arguments, or an action of
 * the graph (one that pops back to the screen that opened the flow).
 */
@Parcelize
data class NavigationKey(@IdRes val destination: Int, val args: Bundle? = null) : NavDirections, Parcelable {
    @IgnoredOnParcel
    override val actionId: Int get() = destination

    @IgnoredOnParcel
    override val arguments: Bundle get() = args ?: Bundle()
}
