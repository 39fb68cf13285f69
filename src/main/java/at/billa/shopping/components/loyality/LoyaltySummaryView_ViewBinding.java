/*
 * Fills the four child-view fields of LoyaltySummaryView from its inflated layout, and nulls them
 * again on unbind.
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

public class LoyaltySummaryView_ViewBinding implements Unbinder
{
	public LoyaltySummaryView target;

	@UiThread
	public LoyaltySummaryView_ViewBinding(LoyaltySummaryView target, View source)
	{
		this.target = target;

		// Each lookup throws if the id is absent or the view has the wrong class, so a layout
		// mismatch shows up at bind time.
		target.mLoyaltyPoints = Utils.findRequiredViewAsType(source, R.id.teaser_points, "field 'mLoyaltyPoints'", TextView.class);
		target.mIcon = Utils.findRequiredViewAsType(source, R.id.teaser_icon, "field 'mIcon'", ImageView.class);
		target.mTeaserHeadline = Utils.findRequiredViewAsType(source, R.id.teaser_headline, "field 'mTeaserHeadline'", TextView.class);
		target.mTeaserLink = Utils.findRequiredViewAsType(source, R.id.teaser_link, "field 'mTeaserLink'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind()
	{
		LoyaltySummaryView target = this.target;
		// Calling unbind twice throws, because the first call nulled the target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mLoyaltyPoints = null;
		target.mIcon = null;
		target.mTeaserHeadline = null;
		target.mTeaserLink = null;
	}
}
