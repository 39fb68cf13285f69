/*
 * Supplies ShoppingListFromDbMapper through Provider: get calls newInstance, so every call builds
 * a new mapper, while create always returns one shared factory.
 */
package at.billa.shopping.components.shoppinglist.data;

import javax.inject.Provider;

public final class ShoppingListFromDbMapper_Factory implements Provider<ShoppingListFromDbMapper> {
  @Override
  public ShoppingListFromDbMapper get() {
    return newInstance();
  }

  public static ShoppingListFromDbMapper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ShoppingListFromDbMapper newInstance() {
    return new ShoppingListFromDbMapper();
  }

  /**
   * INSTANCE is built on the first create call, through lazy JVM class initialization.
   */
  public static final class InstanceHolder {
    private static final ShoppingListFromDbMapper_Factory INSTANCE = new ShoppingListFromDbMapper_Factory();

    private InstanceHolder() {}
  }
}
