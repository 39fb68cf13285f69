/*
 * Lists the products the view model reports as moved, under the title, subtext and button text
 * passed in by the caller. A spinner shows until either the moved list or an error arrives. The
 * button pops the back stack of the view's nav controller.
 */
package digital.riag.appsolution.shoppingcart.ui.unavailableproducts

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.navigation.findNavController
import theme.AppTheme
import unavailableproductsmodel.UnavailableProductsViewModel

/** The articles moved from the cart to the wishlist; the button goes back to the checkout. */
@Composable
fun UnavailableProductsScreen(viewModel: UnavailableProductsViewModel, title: String, subtext: String, actionButtonText: String) {
    val moved = viewModel.movedProducts.collectAsState().value
    val error = viewModel.error.collectAsState().value
    val view = LocalView.current
    AppTheme {
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            Text(title, style = MaterialTheme.typography.h6)
            Text(subtext)
            error?.let { Text(it, color = MaterialTheme.colors.error) }
            // The spinner shows only while both values are null. An empty moved list shows neither
            // rows nor the spinner.
            if (moved == null && error == null) CircularProgressIndicator()
            // Each row shows the quantity and then the name. For example, 2 and "Milk" give "2 ×
            // Milk".
            moved?.forEach { Text("${it.quantity} × ${it.name}") }
            // The button leaves through the view's nav controller, so the view must be inside a
            // navigation host. The boolean that popBackStack returns is ignored.
            Button(onClick = { view.findNavController().popBackStack() }, Modifier.fillMaxWidth()) { Text(actionButtonText) }
        }
    }
}
