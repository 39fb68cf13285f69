package at.billa.shopping.sharedprefs;

import android.app.Application;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

/** The shop's app-wide settings from the client config (preferences file "shop_app"). */
@Singleton
public class AppSharedPreferences {

  private static final String MILES_AND_MORE = "milesAndMoreEnabled";

  private final SharedPreferences prefs;

  @Inject
  public AppSharedPreferences(Application application) {
    prefs = application.getSharedPreferences("shop_app", 0);
  }

  public boolean isMilesAndMoreEnabled() {
    return prefs.getBoolean(MILES_AND_MORE, false);
  }

  public void setMilesAndMoreEnabled(boolean enabled) {
    prefs.edit().putBoolean(MILES_AND_MORE, enabled).apply();
  }
}
