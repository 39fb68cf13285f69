/*
 * Connects the views of a CheckoutArticleItem to its fields by id, and clears them again in
 * unbind. Unbind may run only once.
 */
package at.billa.shopping.components.checkout.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.billa.service.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CheckoutArticleItem_ViewBinding implements Unbinder {
  public CheckoutArticleItem target;

  /**
   * A missing id, or a wrong type for a typed lookup, throws an exception naming the field.
   */
  public CheckoutArticleItem_ViewBinding(CheckoutArticleItem target, View source) {
    this.target = target;

    target.articleImageView = Utils.findRequiredViewAsType(source, R.id.checkout_article_icon, "field 'articleImageView'", ImageView.class);
    target.articleName = Utils.findRequiredViewAsType(source, R.id.checkout_article_name, "field 'articleName'", TextView.class);
    target.articleQuantity = Utils.findRequiredViewAsType(source, R.id.checkout_article_quantity, "field 'articleQuantity'", TextView.class);
    target.articleUnit = Utils.findRequiredViewAsType(source, R.id.checkout_article_unit, "field 'articleUnit'", TextView.class);
    // The line is only needed as a View, so this lookup skips the type check.
    target.articleLine = Utils.findRequiredView(source, R.id.checkout_article_line, "field 'articleLine'");
  }

  @Override
  public void unbind() {
    CheckoutArticleItem target = this.target;
    // A repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.articleImageView = null;
    target.articleName = null;
    target.articleQuantity = null;
    target.articleUnit = null;
    target.articleLine = null;
  }
}
