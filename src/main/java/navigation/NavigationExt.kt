package navigation

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.navOptions
import navutils.navigateSafely as navigateOnce

/** Navigates to resId unless it is shown already (a second tap opens nothing twice). */
fun NavController.navigateSafely(resId: Int, args: Bundle? = null) = navigateOnce(resId, args)

/** Navigates to id with the options set on builder (its pop-up destination, single top). */
fun NavController.navigateWithOptions(id: Int, bundle: Bundle?, builder: NavOptionsBuilder) = navigate(id, bundle, navOptions {
    if (builder.popUpToId != -1) popUpTo(builder.popUpToId)
    launchSingleTop = builder.launchSingleTop
})
