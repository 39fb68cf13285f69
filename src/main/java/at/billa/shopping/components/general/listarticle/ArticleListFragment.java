package at.billa.shopping.components.general.listarticle;

import at.billa.shopping.BaseFragment;
import at.billa.shopping.api.response.ArticleVO;
import at.billa.shopping.controller.BasketController;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Base of the shop's article lists: the cart they add to (the basket controller), their image loader, and the
 * loaded articles handed to the list's adapter.
 */
public abstract class ArticleListFragment extends BaseFragment {

  /** The adapter of an article list. */
  public interface ArticlesAdapter {
    void setArticles(List<ArticleVO> articles);
  }

  public BasketController getCartManager() {
    return getComponent().basketController();
  }

  public Picasso getImageLoader() {
    return Picasso.get();
  }

  /** Shows the articles in the adapter, then reports them to onArticlesLoaded. */
  public void setArticles(ArticlesAdapter adapter, List<ArticleVO> articles) {
    adapter.setArticles(articles);
    onArticlesLoaded(articles);
  }

  public abstract void onArticlesLoaded(List<ArticleVO> articles);

  public abstract void showError(int status, Throwable throwable);
}
