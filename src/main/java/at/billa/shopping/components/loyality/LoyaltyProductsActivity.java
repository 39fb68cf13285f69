/*
 * Entry point for the loyalty product list. createIntent packs a non-null LoyaltyDataVO into the
 * Intent as a Parcelable extra, and onCreate reads it back and hands it to the
 * LoyaltyProductsFragment it shows.
 */
package at.billa.shopping.components.loyality;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import at.billa.shopping.BaseActivity;
import at.billa.shopping.api.response.LoyaltyDataVO;
import at.billa.shopping.utils.checks.Checks;

public class LoyaltyProductsActivity extends BaseActivity
{
	private static final String EXTRA_LOYALTY_DATA = "EXTRA_LOYALTY_DATA";

	public static Intent createIntent(Context context, LoyaltyDataVO loyaltyData)
	{
		Checks.checkNotNull(context);
		Checks.checkNotNull(loyaltyData);
		Intent intent = new Intent(context, LoyaltyProductsActivity.class);
		intent.putExtra(EXTRA_LOYALTY_DATA, loyaltyData);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// The extra is read on every creation, but it is only passed on when no fragment with the
		// tag exists yet. A restored fragment keeps the data from its own arguments.
		LoyaltyDataVO loyaltyData = intent.getParcelableExtra(EXTRA_LOYALTY_DATA);

		String tag = LoyaltyProductsFragment.class.getName();
		Fragment fragment = findFragment(tag);
		fragment = fragment != null ? fragment : LoyaltyProductsFragment.newInstance(this, loyaltyData);
		showFragment(fragment, false, tag);
	}

}
