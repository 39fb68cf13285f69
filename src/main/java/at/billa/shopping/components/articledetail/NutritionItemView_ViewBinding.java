/*
 * Finds the name and value TextViews of NutritionItemView by id under source, and nulls them on
 * unbind. A missing or wrongly typed view throws at construction, and a second unbind throws
 * IllegalStateException.
 */
package at.billa.shopping.components.articledetail;

import android.view.View;
import android.widget.TextView;

import at.billa.service.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NutritionItemView_ViewBinding implements Unbinder {
  public NutritionItemView target;

  public NutritionItemView_ViewBinding(NutritionItemView target, View source) {
    this.target = target;

    target.mName = Utils.findRequiredViewAsType(source, R.id.nutrition_name, "field 'mName'", TextView.class);
    target.mValue = Utils.findRequiredViewAsType(source, R.id.nutrition_value, "field 'mValue'", TextView.class);
  }

  @Override
  public void unbind() {
    NutritionItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
    target.mValue = null;
  }
}
