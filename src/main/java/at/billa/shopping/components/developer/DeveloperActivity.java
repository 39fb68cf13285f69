/*
 * Hosts DeveloperFragment. It reuses the instance already attached under the fragment's class name
 * and creates one through its factory only when none is found; newIntent only requires a non-null
 * context.
 */
package at.billa.shopping.components.developer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import at.billa.shopping.BaseActivity;
import at.billa.shopping.utils.checks.Checks;

public class DeveloperActivity extends BaseActivity {

  // ----- Static members -----

  public static Intent newIntent(Context context) {
    Checks.checkNotNull(context);
    return new Intent(context, DeveloperActivity.class);
  }

  // ----- Public API -----

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    String fragmentTag = DeveloperFragment.class.getName();
    Fragment fragment = findFragment(fragmentTag);
    if (fragment == null) {
      fragment = DeveloperFragment.factory.create();
    }

    showFragment(fragment, false, fragmentTag);
  }
}
