/*
 * Finds the title, the three circle TextViews and the list container of NutritionView by id under
 * source, and nulls all five on unbind. The container only has to be a ViewGroup, since
 * NutritionView.setNutritions adds rows to it. A missing id throws at construction, and unbinding
 * twice throws IllegalStateException.
 */
package at.billa.shopping.components.articledetail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.billa.service.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NutritionView_ViewBinding implements Unbinder {
  public NutritionView target;

  public NutritionView_ViewBinding(NutritionView target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mNutritionCircle1 = Utils.findRequiredViewAsType(source, R.id.circle_1, "field 'mNutritionCircle1'", TextView.class);
    target.mNutritionCircle2 = Utils.findRequiredViewAsType(source, R.id.circle_2, "field 'mNutritionCircle2'", TextView.class);
    target.mNutritionCircle3 = Utils.findRequiredViewAsType(source, R.id.circle_3, "field 'mNutritionCircle3'", TextView.class);
    target.mNutritionListContainer = Utils.findRequiredViewAsType(source, R.id.nutrition_list_container, "field 'mNutritionListContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    NutritionView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mNutritionCircle1 = null;
    target.mNutritionCircle2 = null;
    target.mNutritionCircle3 = null;
    target.mNutritionListContainer = null;
  }
}
