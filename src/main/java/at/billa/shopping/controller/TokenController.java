package at.billa.shopping.controller;

import android.app.Application;

import at.billa.frischgekocht.service.webservices.general.AccountManagerWrapper;
import at.service.rewe.authapi.model.CustomerToken;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The shop's view of the app's login: a customer is logged in while the app's account exists (its token is renewed
 * on demand by the shop API's authenticator). The screens ask the one check under several names.
 */
@Singleton
public class TokenController {

  private final Application application;

  @Inject
  public TokenController(Application application) {
    this.application = application;
  }

  public boolean isLoggedIn() {
    return new AccountManagerWrapper(application).isExistAccount();
  }

  public boolean hasValidToken() {
    return isLoggedIn();
  }

  public boolean canSubmit() {
    return isLoggedIn();
  }

  public boolean canProceed() {
    return isLoggedIn();
  }

  /** The cached customer token, or null when logged out or none is cached. */
  public CustomerToken currentToken() {
    AccountManagerWrapper account = new AccountManagerWrapper(application);
    return account.isExistAccount() ? account.peekAuthToken() : null;
  }
}
