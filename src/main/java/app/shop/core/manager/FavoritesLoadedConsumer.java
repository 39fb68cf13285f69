package app.shop.core.manager;

import app.shop.core.listener.CartChangeListener;
import at.billa.shopping.api.response.ArticleVO;

import io.reactivex.functions.Consumer;

import java.util.List;

/** Hands loaded favourites to the screen; a later cart change reaches the screen as its cart listener. */
public class FavoritesLoadedConsumer implements Consumer<List<ArticleVO>> {

  private final FavoritesManager manager;
  private final FavoritesManager.Listener listener;
  public final CartChangeListener cartListener;

  public FavoritesLoadedConsumer(FavoritesManager manager, FavoritesManager.Listener listener,
      CartChangeListener cartListener) {
    this.manager = manager;
    this.listener = listener;
    this.cartListener = cartListener;
  }

  @Override
  public void accept(List<ArticleVO> articles) {
    manager.favoritesService.favorites = articles;
    listener.onFavoritesLoaded(articles);
  }
}
