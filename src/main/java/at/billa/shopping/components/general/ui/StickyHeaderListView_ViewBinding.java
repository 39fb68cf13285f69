/*
 * Stores the header TextView found by id in the sticky header's field and sets it to null on
 * unbind. A missing id or a view that is not a TextView fails at construction, and a second unbind
 * throws because the target is cleared first.
 */
package at.billa.shopping.components.general.ui;

import android.view.View;
import android.widget.TextView;

import at.billa.service.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class StickyHeaderListView_ViewBinding implements Unbinder {
  public StickyHeaderListView target;

  public StickyHeaderListView_ViewBinding(StickyHeaderListView target, View source) {
    this.target = target;

    target.mHeaderText = Utils.findRequiredViewAsType(source, R.id.header_text, "field 'mHeaderText'", TextView.class);
  }

  @Override
  public void unbind() {
    StickyHeaderListView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderText = null;
  }
}
