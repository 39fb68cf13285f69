package app.shop.core.util;

import android.content.Context;

import at.billa.shopping.utils.NetworkUtils;

/** The device's connection, for the status a failed call is shown with. */
public class NetworkMonitor {

  private final Context context;

  public NetworkMonitor(Context context) {
    this.context = context;
  }

  public boolean isOnline() {
    return NetworkUtils.getConnectionState(context, false) == NetworkUtils.CONNECTED;
  }
}
