/*
 * Connects the four text fields of AllergensAndIngredientsView to the views with matching ids
 * under source, and nulls them again on unbind. Each lookup throws if the id is missing or the
 * view is not a TextView, and the error message names the field.
 */
package at.billa.shopping.components.articledetail;

import android.view.View;
import android.widget.TextView;

import at.billa.service.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AllergensAndIngredientsView_ViewBinding implements Unbinder {
  public AllergensAndIngredientsView target;

  public AllergensAndIngredientsView_ViewBinding(AllergensAndIngredientsView target,
                                                 View source) {
    this.target = target;

    target.mIngredientsTitle = Utils.findRequiredViewAsType(source, R.id.ingredients_title, "field 'mIngredientsTitle'", TextView.class);
    target.mIngredientsDescription = Utils.findRequiredViewAsType(source, R.id.ingredients_description, "field 'mIngredientsDescription'", TextView.class);
    target.mAllergensTitle = Utils.findRequiredViewAsType(source, R.id.allergens_title, "field 'mAllergensTitle'", TextView.class);
    target.mAllergensDescription = Utils.findRequiredViewAsType(source, R.id.allergens_description, "field 'mAllergensDescription'", TextView.class);
  }

  @Override
  public void unbind() {
    AllergensAndIngredientsView target = this.target;
    // A second unbind is an error, not a no-op. The binding's own reference is dropped before the
    // view's fields are cleared, so the view is no longer held.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIngredientsTitle = null;
    target.mIngredientsDescription = null;
    target.mAllergensTitle = null;
    target.mAllergensDescription = null;
  }
}
