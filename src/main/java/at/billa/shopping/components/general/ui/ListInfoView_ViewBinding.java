/*
 * Finds the six child views of an info row by id, checks each against its expected class and
 * stores it in the row's public fields; unbind sets the same six fields to null. Any missing id or
 * class mismatch throws in the constructor, so renaming an id in the layout shows up as soon as
 * the row is built.
 */
package at.billa.shopping.components.general.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.billa.service.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ListInfoView_ViewBinding implements Unbinder {
  public ListInfoView target;

  public ListInfoView_ViewBinding(ListInfoView target, View source) {
    this.target = target;

    target.mLineOneText = Utils.findRequiredViewAsType(source, R.id.line_one, "field 'mLineOneText'", TextView.class);
    target.mLineTwoText = Utils.findRequiredViewAsType(source, R.id.line_two, "field 'mLineTwoText'", TextView.class);
    target.mChangeText = Utils.findRequiredViewAsType(source, R.id.change_text, "field 'mChangeText'", TextView.class);
    target.mSelectedIcon = Utils.findRequiredViewAsType(source, R.id.selected_icon, "field 'mSelectedIcon'", ImageView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
    target.mFullscreenInfoText = Utils.findRequiredViewAsType(source, R.id.fullscreen_info_text, "field 'mFullscreenInfoText'", TextView.class);
  }

  @Override
  public void unbind() {
    ListInfoView target = this.target;
    // The target reference is cleared before the fields, so a repeat call throws here instead of
    // touching the row.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLineOneText = null;
    target.mLineTwoText = null;
    target.mChangeText = null;
    target.mSelectedIcon = null;
    target.mIcon = null;
    target.mFullscreenInfoText = null;
  }
}
