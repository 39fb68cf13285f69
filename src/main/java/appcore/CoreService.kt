package appcore

/** The app's core API service (the cart, selection and checkout calls). */
typealias CoreService = checkoutdata.CheckoutRepository
