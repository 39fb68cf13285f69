/*
 * An RxJava error callback for loading the article groups that maps an IOException to status code
 * 3 and any other failure to 1.
 */
package app.shop.core.ui.articlegroup.screen;

import at.billa.shopping.components.articlegroup.ui.ArticleGroupFragment;

import io.reactivex.functions.Consumer;

import java.io.IOException;

/** Shows why the article groups failed: offline (3) or a server error (1). */
public class ArticleGroupsErrorConsumer implements Consumer<Throwable> {

  private final ArticleGroupFragment fragment;

  public ArticleGroupsErrorConsumer(ArticleGroupFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void accept(Throwable error) {
    // Skipping a fragment that is no longer added keeps the callback away from the views of a
    // screen that is gone.
    if (fragment.isAdded()) {
      fragment.statusPresenter.showError(error instanceof IOException ? 3 : 1, error);
    }
  }
}
