package checkoutui

/** The checkout's view model under its other package name. */
typealias CheckoutViewModel = checkout.CheckoutViewModel
