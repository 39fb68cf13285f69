package app.shop.core.manager;

import io.reactivex.functions.Consumer;

/** Tells the screen why its favourites failed, with the status code of the failure. */
public class FavoritesErrorConsumer implements Consumer<Throwable> {

  private final FavoritesManager manager;
  private final FavoritesManager.Listener listener;

  public FavoritesErrorConsumer(FavoritesManager manager, FavoritesManager.Listener listener) {
    this.manager = manager;
    this.listener = listener;
  }

  @Override
  public void accept(Throwable error) {
    listener.onFavoritesError(FavoritesManager.errorCode(error), error);
  }
}
