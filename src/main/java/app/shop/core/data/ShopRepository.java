package app.shop.core.data;

import at.billa.shopping.api.CatalogueApi;
import at.billa.shopping.api.response.ShopStartPageVO;

import io.reactivex.Single;

/** The shop's article groups, from its start page. */
public class ShopRepository {

  private final CatalogueApi api;

  public ShopRepository(CatalogueApi api) {
    this.api = api;
  }

  public Single<ShopStartPageVO> loadArticleGroups() {
    return api.getShopStartPage();
  }
}
