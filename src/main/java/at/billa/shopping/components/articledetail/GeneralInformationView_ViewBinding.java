/*
 * Binds the ten TextView fields of GeneralInformationView, a title and a text for each of its five
 * sections, to views found by id under source, and nulls them on unbind. A missing id, or a view
 * of another type, makes the constructor throw with the field name in the message, so the layout
 * must contain all ten views.
 */
package at.billa.shopping.components.articledetail;

import android.view.View;
import android.widget.TextView;

import at.billa.service.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GeneralInformationView_ViewBinding implements Unbinder {
  public GeneralInformationView target;

  public GeneralInformationView_ViewBinding(GeneralInformationView target, View source) {
    // The target is kept so that unbind can later clear the same view's fields.
    this.target = target;

    target.mDescriptionTitle = Utils.findRequiredViewAsType(source, R.id.description_title, "field 'mDescriptionTitle'", TextView.class);
    target.mDescriptionText = Utils.findRequiredViewAsType(source, R.id.description_text, "field 'mDescriptionText'", TextView.class);
    target.mOriginTitle = Utils.findRequiredViewAsType(source, R.id.origin_title, "field 'mOriginTitle'", TextView.class);
    target.mOriginText = Utils.findRequiredViewAsType(source, R.id.origin_text, "field 'mOriginText'", TextView.class);
    target.mMeasurementsTitle = Utils.findRequiredViewAsType(source, R.id.measurements_title, "field 'mMeasurementsTitle'", TextView.class);
    target.mMeasurementsDescription = Utils.findRequiredViewAsType(source, R.id.measurements_description, "field 'mMeasurementsDescription'", TextView.class);
    target.mContactTitle = Utils.findRequiredViewAsType(source, R.id.contact_title, "field 'mContactTitle'", TextView.class);
    target.mContactDescription = Utils.findRequiredViewAsType(source, R.id.contact_description, "field 'mContactDescription'", TextView.class);
    target.mStorageTitle = Utils.findRequiredViewAsType(source, R.id.storage_title, "field 'mStorageTitle'", TextView.class);
    target.mStorageDescription = Utils.findRequiredViewAsType(source, R.id.storage_description, "field 'mStorageDescription'", TextView.class);
  }

  @Override
  public void unbind() {
    GeneralInformationView target = this.target;
    // Unbinding twice throws. The reference is dropped before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once the fields are null, any later setter call on the view throws NullPointerException, so
    // unbind only when the view will not be updated again.
    target.mDescriptionTitle = null;
    target.mDescriptionText = null;
    target.mOriginTitle = null;
    target.mOriginText = null;
    target.mMeasurementsTitle = null;
    target.mMeasurementsDescription = null;
    target.mContactTitle = null;
    target.mContactDescription = null;
    target.mStorageTitle = null;
    target.mStorageDescription = null;
  }
}
