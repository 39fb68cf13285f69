/*
 * Fills BaseActivity's three bound view fields from a root view and clears them again on unbind,
 * implementing ButterKnife's Unbinder.
 */
package at.billa.shopping;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import at.billa.service.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class BaseActivity_ViewBinding implements Unbinder {
  public BaseActivity target;

  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from source or the view has another
    // type, and names the field in its message.
    target.mToolbarContainer = Utils.findRequiredViewAsType(source, R.id.toolbar_container, "field 'mToolbarContainer'", ViewGroup.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mCustomViewContainer = Utils.findRequiredViewAsType(source, R.id.custom_view_container, "field 'mCustomViewContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    BaseActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarContainer = null;
    target.mTabLayout = null;
    target.mCustomViewContainer = null;
  }
}
