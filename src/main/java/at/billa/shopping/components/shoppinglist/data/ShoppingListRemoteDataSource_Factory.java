/*
 * Builds ShoppingListRemoteDataSource objects around a ShoppingListApi: get resolves the api from
 * the stored provider each time and hands it to newInstance.
 */
package at.billa.shopping.components.shoppinglist.data;

import at.billa.shopping.api.ShoppingListApi;

import javax.inject.Provider;

public final class ShoppingListRemoteDataSource_Factory implements Provider<ShoppingListRemoteDataSource> {
  private final Provider<ShoppingListApi> shoppingListApiProvider;

  public ShoppingListRemoteDataSource_Factory(Provider<ShoppingListApi> shoppingListApiProvider) {
    this.shoppingListApiProvider = shoppingListApiProvider;
  }

  @Override
  public ShoppingListRemoteDataSource get() {
    return newInstance(shoppingListApiProvider.get());
  }

  /**
   * create returns a new factory on each call; unlike the mapper factories there is no shared
   * instance, since each factory holds its own provider.
   */
  public static ShoppingListRemoteDataSource_Factory create(
      Provider<ShoppingListApi> shoppingListApiProvider) {
    return new ShoppingListRemoteDataSource_Factory(shoppingListApiProvider);
  }

  public static ShoppingListRemoteDataSource newInstance(ShoppingListApi shoppingListApi) {
    return new ShoppingListRemoteDataSource(shoppingListApi);
  }
}
