/*
 * Screen that hosts an AccountInputFragment in BaseActivity's fragment container, titled with the
 * navigation_data string.
 */
package at.billa.shopping.components.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import at.billa.service.R;
import at.billa.shopping.BaseActivity;
import at.billa.shopping.utils.checks.Checks;

public class AccountInputActivity extends BaseActivity {

  public static Intent createIntent(Context context) {
    Checks.checkNotNull(context);
    return new Intent(context, AccountInputActivity.class);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    String fragmentTag = AccountInputFragment.class.getName();
    // After recreation the fragment manager may already hold the fragment under this tag, so it is
    // reused instead of creating a second copy.
    Fragment fragment = findFragment2(fragmentTag);
    if (fragment == null) {
      fragment = AccountInputFragment.newInstance(getString(R.string.navigation_data));
    }

    // No back-stack entry is added, so back leaves the screen.
    showFragment(fragment, false, fragmentTag);
  }
}
