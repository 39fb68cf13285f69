/*
 * Fills the three child-view fields of LoyaltyProductHeaderView from its inflated layout, and
 * nulls them again on unbind.
 */
package at.billa.shopping.components.loyality;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import at.billa.service.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LoyaltyProductHeaderView_ViewBinding implements Unbinder
{
	public LoyaltyProductHeaderView target;

	@UiThread
	public LoyaltyProductHeaderView_ViewBinding(LoyaltyProductHeaderView target, View source)
	{
		this.target = target;

		// Each lookup throws if the id is missing or the view is not of the given class, so a
		// layout mismatch fails at bind time rather than on first use.
		target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
		target.mPoints = Utils.findRequiredViewAsType(source, R.id.points, "field 'mPoints'", TextView.class);
		target.mLoyaltyLabel = Utils.findRequiredViewAsType(source, R.id.loyalty_label, "field 'mLoyaltyLabel'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind()
	{
		LoyaltyProductHeaderView target = this.target;
		// Calling unbind a second time throws, because the first call nulled the target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mImage = null;
		target.mPoints = null;
		target.mLoyaltyLabel = null;
	}
}
