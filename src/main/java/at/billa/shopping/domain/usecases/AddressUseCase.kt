package at.billa.shopping.domain.usecases

import at.billa.shopping.api.CustomerApi
import at.billa.shopping.api.response.CustomerVO
import at.billa.shopping.common.ApiError
import at.billa.shopping.datastores.ApiResult
import at.billa.shopping.repos.CustomerRepository
import io.reactivex.Single
import javax.inject.Inject

/** The customer with the addresses: the one held, or (forceReload or none held) loaded from the shop API and held. */
class AddressUseCase @Inject constructor(
    private val customerApi: CustomerApi,
    private val customerRepository: CustomerRepository
) {

    /** Blocking; called off the main thread. */
    fun getCustomer(forceReload: Boolean): ApiResult<CustomerVO> = try {
        ApiResult.Success(getAddresses(forceReload).blockingGet())
    } catch (e: Exception) {
        ApiResult.Failure(e)
    }

    fun getAddresses(forceReload: Boolean): Single<CustomerVO> {
        val held = customerRepository.getCustomer()
        if (!forceReload && held != null) return Single.just(held)
        return customerApi.getCustomer().map { response ->
            val body = response.body()
            if (!response.isSuccessful || body == null) throw ApiError(response)
            customerRepository.saveCustomer(body)
            body
        }
    }
}
