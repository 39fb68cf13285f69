/*
 * Connects CollectDetailAreaFragment to its layout: the constructor looks up each view by id,
 * stores it in the fragment's public fields and wires the select button to onSelectButtonClick.
 * unbind clears those fields and the click listener again. It may run only once, since a second
 * call finds no target and throws.
 */
package at.billa.shopping.components.collectdetailarea;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import at.billa.service.R;
import at.billa.shopping.components.general.ui.BillaLoadingView;
import at.billa.shopping.components.general.ui.BillaStatusView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class CollectDetailAreaFragment_ViewBinding implements Unbinder {
  public CollectDetailAreaFragment target;

  /**
   * Kept only so unbind can detach the click listener from the same view.
   */
  public View selectButtonView;

  @UiThread
  public CollectDetailAreaFragment_ViewBinding(final CollectDetailAreaFragment target, View source) {
    this.target = target;

    View view;
    // The required lookups fail at bind time with a message naming the field when the layout lacks
    // the id or the view has another type.
    target.mGoogleMapView = Utils.findRequiredViewAsType(source, R.id.google_map_view, "field 'mGoogleMapView'", MapView.class);
    view = Utils.findRequiredView(source, R.id.select_button, "field 'mSelectButton' and method 'onSelectButtonClick'");
    target.mSelectButton = Utils.castView(view, R.id.select_button, "field 'mSelectButton'", Button.class);
    selectButtonView = view;
    // Clicks go through a debouncing listener, which drops a repeated click that arrives before it
    // re-enables, so one tap sends a single selection.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectButtonClick();
      }
    });
    target.mSelectedHint = Utils.findRequiredViewAsType(source, R.id.selected_hint, "field 'mSelectedHint'", TextView.class);
    target.mZipAndCity = Utils.findRequiredViewAsType(source, R.id.zip_city, "field 'mZipAndCity'", TextView.class);
    target.mStreet = Utils.findRequiredViewAsType(source, R.id.street, "field 'mStreet'", TextView.class);
    target.mDisplayName = Utils.findRequiredViewAsType(source, R.id.display_name, "field 'mDisplayName'", TextView.class);
    target.mInfoContainer = Utils.findRequiredViewAsType(source, R.id.info_container, "field 'mInfoContainer'", ViewGroup.class);
    target.mLocateMeButton = Utils.findRequiredViewAsType(source, R.id.id_locate_me, "field 'mLocateMeButton'", FloatingActionButton.class);
    target.mBillaLoadingView = Utils.findRequiredViewAsType(source, R.id.billa_loading_view, "field 'mBillaLoadingView'", BillaLoadingView.class);
    target.mBillaStatusView = Utils.findRequiredViewAsType(source, R.id.billa_status_view, "field 'mBillaStatusView'", BillaStatusView.class);
    target.mContentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'mContentContainer'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectDetailAreaFragment target = this.target;
    // A null target marks bindings that are already cleared, so a second unbind fails here instead
    // of touching the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGoogleMapView = null;
    target.mSelectButton = null;
    target.mSelectedHint = null;
    target.mZipAndCity = null;
    target.mStreet = null;
    target.mDisplayName = null;
    target.mInfoContainer = null;
    target.mLocateMeButton = null;
    target.mBillaLoadingView = null;
    target.mBillaStatusView = null;
    target.mContentContainer = null;

    // Removing the listener stops the released button from still calling into the fragment.
    selectButtonView.setOnClickListener(null);
    selectButtonView = null;
  }
}
