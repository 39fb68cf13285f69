/*
 * Finds PreparationView's title and description TextViews by id under source, and clears them on
 * unbind. A missing view throws at construction, and a second unbind throws IllegalStateException.
 */
package at.billa.shopping.components.articledetail;

import android.view.View;
import android.widget.TextView;

import at.billa.service.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PreparationView_ViewBinding implements Unbinder {
  public PreparationView target;

  public PreparationView_ViewBinding(PreparationView target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", TextView.class);
  }

  @Override
  public void unbind() {
    PreparationView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mDescription = null;
  }
}
