/*
 * Assembles a ShoppingListRepo from five dependencies: a local and a remote data source, a
 * to-database and a from-database mapper, and a Context. Each get resolves all five providers in
 * argument order and passes them to newInstance, which calls the repo constructor. create and the
 * constructor only store the providers, so nothing is resolved until get runs.
 */
package at.billa.shopping.components.shoppinglist.data;

import android.content.Context;

import javax.inject.Provider;

public final class ShoppingListRepo_Factory implements Provider<ShoppingListRepo> {
  private final Provider<ShoppingListLocalDataSource> localDataSourceProvider;

  private final Provider<ShoppingListRemoteDataSource> remoteDataSourceProvider;

  private final Provider<ShoppingListToDbMapper> toDbMapperProvider;

  private final Provider<ShoppingListFromDbMapper> fromDbMapperProvider;

  private final Provider<Context> contextProvider;

  public ShoppingListRepo_Factory(Provider<ShoppingListLocalDataSource> localDataSourceProvider,
      Provider<ShoppingListRemoteDataSource> remoteDataSourceProvider,
      Provider<ShoppingListToDbMapper> toDbMapperProvider,
      Provider<ShoppingListFromDbMapper> fromDbMapperProvider, Provider<Context> contextProvider) {
    this.localDataSourceProvider = localDataSourceProvider;
    this.remoteDataSourceProvider = remoteDataSourceProvider;
    this.toDbMapperProvider = toDbMapperProvider;
    this.fromDbMapperProvider = fromDbMapperProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ShoppingListRepo get() {
    // Arguments are evaluated left to right, so the local data source provider is asked first and
    // the Context provider last; each call constructs a new ShoppingListRepo.
    return newInstance(localDataSourceProvider.get(), remoteDataSourceProvider.get(),
        toDbMapperProvider.get(), fromDbMapperProvider.get(), contextProvider.get());
  }

  public static ShoppingListRepo_Factory create(
      Provider<ShoppingListLocalDataSource> localDataSourceProvider,
      Provider<ShoppingListRemoteDataSource> remoteDataSourceProvider,
      Provider<ShoppingListToDbMapper> toDbMapperProvider,
      Provider<ShoppingListFromDbMapper> fromDbMapperProvider, Provider<Context> contextProvider) {
    return new ShoppingListRepo_Factory(localDataSourceProvider, remoteDataSourceProvider,
        toDbMapperProvider, fromDbMapperProvider, contextProvider);
  }

  /**
   * Lets callers build the repo directly from already resolved parts, skipping providers, with the
   * parameters in the same order as the repo constructor.
   */
  public static ShoppingListRepo newInstance(ShoppingListLocalDataSource localDataSource,
      ShoppingListRemoteDataSource remoteDataSource, ShoppingListToDbMapper toDbMapper,
      ShoppingListFromDbMapper fromDbMapper, Context context) {
    return new ShoppingListRepo(localDataSource, remoteDataSource, toDbMapper, fromDbMapper,
        context);
  }
}
