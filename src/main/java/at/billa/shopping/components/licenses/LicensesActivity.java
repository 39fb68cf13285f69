/*
 * Hosts the licenses screen. createIntent builds the launch Intent, and onCreate puts a
 * LicensesFragment on screen under a tag equal to its class name.
 */
package at.billa.shopping.components.licenses;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import at.billa.shopping.BaseActivity;
import at.billa.shopping.utils.checks.Checks;

public class LicensesActivity extends BaseActivity
{
	public static Intent createIntent(Context context)
	{
		Checks.checkNotNull(context);
		Intent intent = new Intent(context, LicensesActivity.class);
		return intent;

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String tag = LicensesFragment.class.getName();
		// A fragment already registered under this tag is reused rather than replaced, so
		// recreating the activity does not stack a second copy; a new one is built only when the
		// lookup returns null.
		Fragment fragment = findFragment(tag);
		fragment = fragment != null ? fragment : LicensesFragment.newInstance(this);
		showFragment(fragment, false, tag);
	}
}
