package navutils

import android.os.Bundle
import androidx.navigation.NavController

/** Navigates to id unless it is shown already (a second tap opens nothing twice). */
fun NavController.navigateSafely(id: Int, bundle: Bundle?) {
    if (currentDestination?.id != id) navigate(id, bundle)
}
