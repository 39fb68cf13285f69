package at.billa.shopping.repos

import at.billa.shopping.api.response.AddressVO
import at.billa.shopping.api.response.CustomerVO
import io.reactivex.Observable
import javax.inject.Inject
import javax.inject.Singleton

/** The logged-in customer as the shop API last answered it (held for the running app). */
@Singleton
class CustomerRepository @Inject constructor() {

    @Volatile
    private var held: CustomerVO? = null

    fun getCustomer(): CustomerVO? = held

    fun saveCustomer(customer: CustomerVO?) {
        held = customer
    }

    fun setCustomer(customer: CustomerVO?) = saveCustomer(customer)

    /** The customer's first billing address; nothing when there is none. */
    fun getBillingAddress(): Observable<AddressVO> = Observable.defer {
        held?.billingAddresses?.firstOrNull()?.let { Observable.just(it) } ?: Observable.empty()
    }
}
