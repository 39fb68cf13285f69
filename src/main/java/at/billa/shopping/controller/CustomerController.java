/*
 * Fetches or updates the logged-in customer through CustomerApi and reports the result to a
 * Listener. Both public calls hand their Single to run, which does the network work on the io
 * scheduler and delivers on the main thread. A successful response with a body is stored in
 * CustomerRepository before the listener hears of it. An unsuccessful response, an empty body or a
 * thrown error all go through fail to onCustomerError.
 */
package at.billa.shopping.controller;

import android.app.Application;

import at.billa.shopping.api.CartListener;
import at.billa.shopping.api.CustomerApi;
import at.billa.shopping.api.response.CustomerVO;
import at.billa.shopping.common.ApiError;
import at.billa.shopping.repos.CustomerRepository;
import at.billa.shopping.utils.StatusResolver;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit2.Response;

/**
 * Loads and updates the logged-in customer through the shop API. The answer is held in the CustomerRepository and
 * told to the listener on the main thread; a failure comes with the status view's state for it.
 */
@Singleton
public class CustomerController {

  public interface Listener {
    void onCustomerLoaded(CustomerVO customer);

    void onCustomerError(int statusCode, Throwable throwable);
  }

  private final Application application;
  private final CustomerApi customerApi;
  private final CustomerRepository customerRepository;
  private final TokenController tokenController;

  @Inject
  public CustomerController(Application application, CustomerApi customerApi, CustomerRepository customerRepository,
    TokenController tokenController) {
    this.application = application;
    this.customerApi = customerApi;
    this.customerRepository = customerRepository;
    this.tokenController = tokenController;
  }

  /** tag names the caller's request. */
  public void loadCustomer(Listener listener, CartListener cartListener, Object tag) {
    run(customerApi.getCustomer(), listener);
  }

  public void updateCustomer(Listener listener, CartListener cartListener, CustomerVO customer, Object tag) {
    run(customerApi.updateCustomer(customer), listener);
  }

  private void run(Single<Response<CustomerVO>> call, Listener listener) {
    call.subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(response -> {
        CustomerVO customer = response.body();
        // Both checks are needed: a 2xx response can still have no body, and that case is reported
        // as an ApiError, just like an HTTP failure.
        if (response.isSuccessful() && customer != null) {
          customerRepository.saveCustomer(customer);
          listener.onCustomerLoaded(customer);
        } else {
          fail(listener, new ApiError(response));
        }
      }, throwable -> fail(listener, throwable));
  }

  private void fail(Listener listener, Throwable throwable) {
    // The status code passed on is resolved from the application and the token current at failure
    // time, not read from the HTTP response, so network errors and API errors take the same path.
    listener.onCustomerError(StatusResolver.resolve(application, true, tokenController.currentToken()), throwable);
  }
}
