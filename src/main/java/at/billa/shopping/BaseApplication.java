package at.billa.shopping;

import at.billa.shopping.modules.AppComponent;
import at.billa.shopping.modules.DaggerAppComponent;

/**
 * The shop's application base on top of the legacy one: one start runs the legacy start-up (super.onCreate) and
 * the shop's. It holds the one app component, which the code reaches under four names, and the newest generation's
 * app component (injection.AppComponentProvider, which is also gl.AppComponentAware).
 */
public abstract class BaseApplication extends at.billa.service.BillaApplication implements injection.AppComponentProvider {

  private AppComponent appComponent;
  private injection.AppComponent appSolutionComponent;

  @Override
  public synchronized injection.AppComponent appSolutionComponent() {
    if (appSolutionComponent == null) {
      appSolutionComponent = new injection.AppComponentImpl(this);
    }
    return appSolutionComponent;
  }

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
