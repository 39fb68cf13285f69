/*
 * Resolves the six child views of an expandable section by id and assigns them to its public
 * fields, then sets all six back to null on unbind. Typed lookups fail if the view found is not of
 * the stated class, such as ExpandableLinearLayout; the two triangle views are fetched untyped, as
 * plain Views.
 */
package at.billa.shopping.components.general.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.billa.service.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.aakira.expandablelayout.ExpandableLinearLayout;

public class ExpandableView_ViewBinding implements Unbinder {
  public ExpandableView target;

  public ExpandableView_ViewBinding(ExpandableView target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mContentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'mContentContainer'", ViewGroup.class);
    target.mExpandableLayout = Utils.findRequiredViewAsType(source, R.id.expandable_layout, "field 'mExpandableLayout'", ExpandableLinearLayout.class);
    target.mCollapseExpandButton = Utils.findRequiredViewAsType(source, R.id.button, "field 'mCollapseExpandButton'", ViewGroup.class);
    target.mTriangleDown = Utils.findRequiredView(source, R.id.triangle_down, "field 'mTriangleDown'");
    target.mTriangleUp = Utils.findRequiredView(source, R.id.triangle_up, "field 'mTriangleUp'");
  }

  @Override
  public void unbind() {
    ExpandableView target = this.target;
    // Guards against unbinding twice: the first call sets the target reference to null before it
    // clears the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mContentContainer = null;
    target.mExpandableLayout = null;
    target.mCollapseExpandButton = null;
    target.mTriangleDown = null;
    target.mTriangleUp = null;
  }
}
