/*
 * Fills the loading, status and list-container fields of LoyaltyProductsFragment from its inflated
 * view, and nulls them on unbind.
 */
package at.billa.shopping.components.loyality;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import at.billa.service.R;
import at.billa.shopping.components.general.ui.BillaLoadingView;
import at.billa.shopping.components.general.ui.BillaStatusView;
import at.billa.shopping.components.general.ui.FooterListClickView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LoyaltyProductsFragment_ViewBinding implements Unbinder
{
	public LoyaltyProductsFragment target;

	@UiThread
	public LoyaltyProductsFragment_ViewBinding(LoyaltyProductsFragment target, View source)
	{
		this.target = target;

		// These fields must be bound before onViewCreated runs, because it reads them to build the
		// state helper and the list.
		target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'mLoadingView'", BillaLoadingView.class);
		target.mErrorView = Utils.findRequiredViewAsType(source, R.id.statusView, "field 'mErrorView'", BillaStatusView.class);
		target.mFooterListClickView = Utils.findRequiredViewAsType(source, R.id.footerListClickView, "field 'mFooterListClickView'", FooterListClickView.class);
	}

	@Override
	@CallSuper
	public void unbind()
	{
		LoyaltyProductsFragment target = this.target;
		// A second unbind throws, because the first one nulled the target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mLoadingView = null;
		target.mErrorView = null;
		target.mFooterListClickView = null;
	}
}
