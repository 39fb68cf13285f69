package app.shop.core.util;

import android.content.Context;

import at.billa.shopping.utils.NetworkUtils;

/** Whether a request can be sent: 2 when it needs a login and there is none, 3 when offline, else 0. */
public final class RequestChecker {

  private RequestChecker() {
  }

  public static int getErrorCode(Context context, boolean loginRequired, boolean loggedIn) {
    if (loginRequired && !loggedIn) {
      return 2;
    }
    return NetworkUtils.getConnectionState(context, false);
  }
}
