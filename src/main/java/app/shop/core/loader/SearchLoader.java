/*
 * Builds a search request from the screen's term, sort key, group and facets plus the store of the
 * stored delivery area. It runs the request on the io scheduler and hands the articles or the
 * failure to the callback on the main thread. The subscription is added to the caller's
 * disposables, so clearing them drops a pending result.
 */
package app.shop.core.loader;

import app.shop.core.listener.CartChangeListener;
import app.shop.core.util.NetworkMonitor;
import at.billa.shopping.api.CatalogueApi;
import at.billa.shopping.api.request.SearchVO;
import at.billa.shopping.api.response.ArticleFacetVO;
import at.billa.shopping.api.response.ArticleVO;
import at.billa.shopping.api.response.DistributorVO;
import at.billa.shopping.sharedprefs.UserSharedPreferences;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/** Searches the shop's articles (term, sorting, group, facets) in the store of the chosen delivery area. */
public class SearchLoader {

  public interface Callback {
    void onArticlesLoaded(List<ArticleVO> articles);

    void onArticlesUpdated(List<ArticleVO> articles);

    void onLoadError(int code, Throwable throwable);
  }

  private final CatalogueApi api;
  private final UserSharedPreferences preferences;
  private final NetworkMonitor networkMonitor;

  public SearchLoader(CatalogueApi api, UserSharedPreferences preferences, NetworkMonitor networkMonitor) {
    this.api = api;
    this.preferences = preferences;
    this.networkMonitor = networkMonitor;
  }

  /** The sort key "Price" sorts ascending, "PriceDesc" descending; the result goes to the callback on the main thread. */
  public void search(String term, String sortKey, String groupId, List<ArticleFacetVO> facets, Callback callback,
      CartChangeListener cartListener, CompositeDisposable disposables) {
    DistributorVO distributor = preferences.getDistributor();
    // sortKey must not be null. For example, "PriceDesc" gives the field "Price" (its last four
    // letters cut) with the order Descending, while "Price" stays "Price" with Ascending.
    boolean descending = sortKey.endsWith("Desc");
    SearchVO search = new SearchVO(term, groupId, descending ? sortKey.substring(0, sortKey.length() - 4) : sortKey,
        descending ? "Descending" : "Ascending", facets, distributor == null ? null : distributor.getStoreId(), false);
    disposables.add(api.search(search)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(callback::onArticlesLoaded,
            error -> callback.onLoadError(networkMonitor.isOnline() ? 1 : 3, error)));
  }
}
