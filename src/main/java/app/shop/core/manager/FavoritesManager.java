package app.shop.core.manager;

import android.content.Context;

import at.billa.shopping.api.CatalogueApi;
import at.billa.shopping.api.request.ArticleIdVO;
import at.billa.shopping.api.response.ArticleVO;

import io.reactivex.Single;

import java.io.IOException;
import java.util.List;

import retrofit2.HttpException;

/** The logged-in customer's favourite articles, from the shop API; the last list is kept until reloaded. */
public class FavoritesManager {

  /** Status codes of BillaStatusView a failure is shown with. */
  public static final int ERROR_SERVER = 1;
  public static final int ERROR_NOT_LOGGED_IN = 2;
  public static final int ERROR_OFFLINE = 3;

  public interface Listener {
    void onFavoritesLoaded(List<ArticleVO> articles);

    void onFavoritesError(int errorType, Throwable error);
  }

  public final Context context;
  public final UserSession userSession;
  public final FavoritesService favoritesService;

  public FavoritesManager(Context context, UserSession userSession, CatalogueApi api) {
    this.context = context;
    this.userSession = userSession;
    this.favoritesService = new FavoritesService(api);
  }

  public void notifyError(Listener listener, int errorCode) {
    listener.onFavoritesError(errorCode, null);
  }

  /** The status code of a failed favourites call: 401 means logged out, no connection means offline. */
  public static int errorCode(Throwable error) {
    if (error instanceof HttpException && ((HttpException) error).code() == 401) {
      return ERROR_NOT_LOGGED_IN;
    }
    return error instanceof IOException ? ERROR_OFFLINE : ERROR_SERVER;
  }

  public static final class FavoritesService {
    private final CatalogueApi api;
    List<ArticleVO> favorites;

    FavoritesService(CatalogueApi api) {
      this.api = api;
    }

    /** The kept list, else the server's. */
    public Single<List<ArticleVO>> loadFavorites() {
      return favorites != null ? Single.just(favorites) : reloadFavorites();
    }

    public Single<List<ArticleVO>> reloadFavorites() {
      return api.getFavorites().doOnSuccess(list -> favorites = list);
    }

    /** Adds the article to the favourites or removes it; the list kept is the server's new one. */
    public Single<List<ArticleVO>> setFavorite(String articleId, boolean favorite) {
      return (favorite ? api.addFavorite(new ArticleIdVO(articleId)) : api.removeFavorite(articleId))
          .doOnSuccess(list -> favorites = list);
    }
  }
}
