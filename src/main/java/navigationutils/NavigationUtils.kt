package navigationutils

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavOptions

/** Navigates to the destination id with its arguments and options. */
fun NavController.navigateTo(id: Int, bundle: Bundle? = null, navOptions: NavOptions? = null) = navigate(id, bundle, navOptions)
