/*
 * An RxJava error callback for a favourites reload that passes each failure to the held listener,
 * together with the code FavoritesManager.errorCode derives from it.
 */
package app.shop.core.manager;

import io.reactivex.functions.Consumer;

/** Tells the screen why reloading its favourites failed. */
public class FavoritesReloadErrorConsumer implements Consumer<Throwable> {

  private final FavoritesManager.Listener listener;

  public FavoritesReloadErrorConsumer(FavoritesManager.Listener listener) {
    this.listener = listener;
  }

  @Override
  public void accept(Throwable error) {
    listener.onFavoritesError(FavoritesManager.errorCode(error), error);
  }
}
