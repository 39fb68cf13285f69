/*
 * An RxJava success callback for a favourites reload: each emitted article list goes unchanged to
 * the listener's onFavoritesLoaded, so the listener decides how to show it.
 */
package app.shop.core.manager;

import at.billa.shopping.api.response.ArticleVO;

import io.reactivex.functions.Consumer;

import java.util.List;

/** Hands reloaded favourites to the screen. */
public class FavoritesReloadedConsumer implements Consumer<List<ArticleVO>> {

  private final FavoritesManager.Listener listener;

  public FavoritesReloadedConsumer(FavoritesManager.Listener listener) {
    this.listener = listener;
  }

  @Override
  public void accept(List<ArticleVO> articles) {
    listener.onFavoritesLoaded(articles);
  }
}
