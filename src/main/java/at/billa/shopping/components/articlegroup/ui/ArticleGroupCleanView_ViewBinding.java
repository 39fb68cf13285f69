/*
 * Connects an ArticleGroupCleanView to its label. The constructor looks up the required view by
 * id, casts it to TextView and stores it in mName, and unbind clears that reference again.
 */
package at.billa.shopping.components.articlegroup.ui;

import android.view.View;
import android.widget.TextView;

import at.billa.service.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ArticleGroupCleanView_ViewBinding implements Unbinder {
  public ArticleGroupCleanView target;

  public ArticleGroupCleanView_ViewBinding(ArticleGroupCleanView target, View source) {
    this.target = target;

    target.mName = Utils.castView(Utils.findRequiredView(source, R.id.totalPriceTitle, "field 'mName'"), R.id.totalPriceTitle, "field 'mName'", TextView.class);
  }

  @Override
  public void unbind() {
    ArticleGroupCleanView target = this.target;
    // A second unbind throws here instead of clearing a target that is already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
  }
}
