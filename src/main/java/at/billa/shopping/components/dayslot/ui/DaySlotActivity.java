/*
 * Hosts the day and time slot picker: newIntent builds a launch intent with the show-all flag set
 * to false, and onCreate hands that flag to a new DaySlotFragment unless one is already attached
 * under the fragment's class name.
 */
package at.billa.shopping.components.dayslot.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import at.billa.shopping.BaseActivity;
import at.billa.shopping.utils.checks.Checks;

public class DaySlotActivity extends BaseActivity {

  // ----- Constants -----

  private static final String INTENT_EXTRA_SHOW_ALL = "INTENT_EXTRA_SHOW_ALL";

  // ----- Static members -----

  public static Intent newIntent(Context context) {
    Checks.checkNotNull(context);
    return new Intent(context, DaySlotActivity.class).putExtra(INTENT_EXTRA_SHOW_ALL, false);
  }

  // ----- Public API -----

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();
    String fragmentTag = DaySlotFragment.class.getName();
    // The fragment is looked up by tag first, so the instance restored after recreation is reused
    // instead of a second one being stacked on top.
    Fragment fragment = findFragment(fragmentTag);
    if (fragment == null) {
      fragment = DaySlotFragment.newInstance(intent.getBooleanExtra(INTENT_EXTRA_SHOW_ALL, false));
    }

    showFragment(fragment, false, fragmentTag);
  }
}
