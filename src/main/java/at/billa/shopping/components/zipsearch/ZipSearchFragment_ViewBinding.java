/*
 * Connects ZipSearchFragment to its inflated layout. The constructor finds each view by id, checks
 * its type and stores it in the fragment's fields, and unbind clears them again.
 */
package at.billa.shopping.components.zipsearch;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import at.billa.service.R;
import at.billa.shopping.components.general.ui.BillaLoadingView;
import at.billa.shopping.components.general.ui.BillaStatusView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ZipSearchFragment_ViewBinding implements Unbinder {
  public ZipSearchFragment target;

  public View selectZipButtonView;

  public ZipSearchFragment_ViewBinding(final ZipSearchFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted description if the id is missing or the view
    // has a different type, so the layout and the fields must stay in step.
    target.mZipInputText = Utils.findRequiredViewAsType(source, R.id.zip_input, "field 'mZipInputText'", EditText.class);
    target.mZipStatusText = Utils.findRequiredViewAsType(source, R.id.zip_status_text, "field 'mZipStatusText'", TextView.class);
    // The select button is looked up once for both the field and the click handler. It is kept in
    // selectZipButtonView so that unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.select_zip_button, "field 'mSelectZipButton' and method 'onSelectZipButtonClick'");
    target.mSelectZipButton = Utils.castView(view, R.id.select_zip_button, "field 'mSelectZipButton'", Button.class);
    selectZipButtonView = view;
    // DebouncingOnClickListener drops clicks that follow too quickly, so a double tap does not
    // start two selections.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSelectZipButtonClick();
      }
    });
    target.mBillaLoadingView = Utils.findRequiredViewAsType(source, R.id.billa_loading_view, "field 'mBillaLoadingView'", BillaLoadingView.class);
    target.mBillaStatusView = Utils.findRequiredViewAsType(source, R.id.billa_status_view, "field 'mBillaStatusView'", BillaStatusView.class);
    target.mMainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mMainContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    ZipSearchFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mZipInputText = null;
    target.mZipStatusText = null;
    target.mSelectZipButton = null;
    target.mBillaLoadingView = null;
    target.mBillaStatusView = null;
    target.mMainContainer = null;

    selectZipButtonView.setOnClickListener(null);
    selectZipButtonView = null;
  }
}
