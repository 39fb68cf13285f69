/*
 * An RxJava success callback for the shop start page that puts the page's groups and teaser images
 * into the fragment's adapter, redraws it and switches the status presenter to the content.
 */
package app.shop.core.ui.articlegroup.screen;

import at.billa.shopping.api.response.ShopStartPageVO;
import at.billa.shopping.components.articlegroup.ui.ArticleGroupFragment;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/** Shows the shop's article groups and teaser images on the fragment, if it is still added. */
public class ArticleGroupsLoadedConsumer implements Consumer<ShopStartPageVO> {

  private final ArticleGroupFragment fragment;

  public ArticleGroupsLoadedConsumer(ArticleGroupFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void accept(ShopStartPageVO startPage) {
    // A result that arrives after the fragment was removed is dropped.
    if (!fragment.isAdded()) {
      return;
    }
    // Both lists are copied, so later changes to the page's lists don't reach the adapter.
    fragment.articleGroupAdapter.articleGroups = new ArrayList<>(startPage.getArticleGroups());
    fragment.articleGroupAdapter.teaserImages = new ArrayList<>(startPage.getTeaserImages());
    fragment.articleGroupAdapter.notifyDataSetChanged();
    fragment.statusPresenter.showContent();
  }
}
