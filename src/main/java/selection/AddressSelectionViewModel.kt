package selection

import androidx.lifecycle.ViewModel

/** The address selection's view model (its screen shows the checkout view model's model). */
class AddressSelectionViewModel : ViewModel()
