package navext

import android.os.Bundle
import androidx.navigation.NavController

/** Navigates to id unless the screen shown already is it (or lies in it): a second tap opens nothing twice. */
fun NavController.safeNavigate(id: Int, bundle: Bundle?) {
    if (currentDestination?.id != id && currentDestination?.parent?.id != id) navigate(id, bundle)
}
