package app.shop.core.manager;

import at.billa.shopping.controller.TokenController;

/** Whether a customer is logged in (the app's login). */
public class UserSession {

  private final TokenController tokenController;

  public UserSession(TokenController tokenController) {
    this.tokenController = tokenController;
  }

  public boolean isLoggedIn() {
    return tokenController.isLoggedIn();
  }
}
