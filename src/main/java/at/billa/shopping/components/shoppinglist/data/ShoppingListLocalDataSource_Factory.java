/*
 * Builds ShoppingListLocalDataSource objects from a ShoppingListDao provider. get asks daoProvider
 * for a dao on every call and passes it to newInstance, so whether that dao is shared is decided
 * by the provider.
 */
package at.billa.shopping.components.shoppinglist.data;

import javax.inject.Provider;

public final class ShoppingListLocalDataSource_Factory implements Provider<ShoppingListLocalDataSource> {
  private final Provider<ShoppingListDao> daoProvider;

  public ShoppingListLocalDataSource_Factory(Provider<ShoppingListDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public ShoppingListLocalDataSource get() {
    return newInstance(daoProvider.get());
  }

  public static ShoppingListLocalDataSource_Factory create(Provider<ShoppingListDao> daoProvider) {
    return new ShoppingListLocalDataSource_Factory(daoProvider);
  }

  public static ShoppingListLocalDataSource newInstance(ShoppingListDao dao) {
    return new ShoppingListLocalDataSource(dao);
  }
}
