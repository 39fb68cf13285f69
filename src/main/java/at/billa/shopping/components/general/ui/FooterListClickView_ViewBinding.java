/*
 * Assigns the RecyclerView found by id under the source view to the footer list view's field, and
 * sets it to null on unbind. The lookup fails at construction if the id is missing or the view is
 * not a RecyclerView, and unbinding a second time throws.
 */
package at.billa.shopping.components.general.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import at.billa.service.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FooterListClickView_ViewBinding implements Unbinder {
  public FooterListClickView target;

  public FooterListClickView_ViewBinding(FooterListClickView target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FooterListClickView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
