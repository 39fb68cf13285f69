/*
 * Supplies ShoppingListToDbMapper through Provider: get delegates to newInstance and builds a new
 * mapper on each call, whereas create always returns the same factory.
 */
package at.billa.shopping.components.shoppinglist.data;

import javax.inject.Provider;

public final class ShoppingListToDbMapper_Factory implements Provider<ShoppingListToDbMapper> {
  @Override
  public ShoppingListToDbMapper get() {
    return newInstance();
  }

  public static ShoppingListToDbMapper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ShoppingListToDbMapper newInstance() {
    return new ShoppingListToDbMapper();
  }

  /**
   * INSTANCE is built on the first create call, through lazy class initialization.
   */
  public static final class InstanceHolder {
    private static final ShoppingListToDbMapper_Factory INSTANCE = new ShoppingListToDbMapper_Factory();

    private InstanceHolder() {}
  }
}
