package at.billa.shopping;

import at.billa.shopping.modules.AppComponent;
import at.billa.shopping.modules.DaggerAppComponent;

/**
 * The shop's application base on top of the legacy one: one start runs the legacy start-up (super.onCreate) and
 * the shop's. It holds the one app component, which the code reaches under four names.
 */
public abstract class BaseApplication extends at.billa.service.BillaApplication {

  private AppComponent appComponent;

  public synchronized AppComponent getAppComponent() {
    if (appComponent == null) {
      appComponent = DaggerAppComponent.builder().application(this).build();
    }
    return appComponent;
  }

  public AppComponent appComponent() {
    return getAppComponent();
  }

  public AppComponent getComponent() {
    return getAppComponent();
  }

  public AppComponent component() {
    return getAppComponent();
  }
}
