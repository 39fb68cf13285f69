/*
 * Hosts the checkout confirmation screen: createIntent packs the checkout data into the launch
 * intent, and onCreate hands that data to a single CheckoutSuccessFragment found by its class-name
 * tag.
 */
package at.billa.shopping.components.checkoutsuccess;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import at.billa.shopping.BaseActivity;
import at.billa.shopping.components.general.model.CheckoutSuccessData;
import at.billa.shopping.utils.checks.Checks;

public class CheckoutSuccessActivity extends BaseActivity {

  private static final String EXTRA_CHECKOUT_SUCCESS = "EXTRA_CHECKOUT_SUCCESS";

  @NonNull
  public static Intent createIntent(@NonNull Context context,
      @NonNull CheckoutSuccessData checkoutSuccessData) {
    Checks.checkNotNull(context);
    Checks.checkNotNull(checkoutSuccessData);

    Intent intent = new Intent(context, CheckoutSuccessActivity.class);
    intent.putExtra(EXTRA_CHECKOUT_SUCCESS, checkoutSuccessData);
    return intent;
  }

  @SuppressWarnings({"ConstantConditions", "ResourceType"})
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    CheckoutSuccessData checkoutSuccessData = getIntent().getParcelableExtra(EXTRA_CHECKOUT_SUCCESS);

    // After a configuration change the fragment manager has already restored the tagged fragment,
    // so a new one is added only on first creation to avoid stacking two.
    if (getSupportFragmentManager().findFragmentByTag(CheckoutSuccessFragment.class.getName()) == null) {
      showFragment(CheckoutSuccessFragment.Companion.newInstance(checkoutSuccessData), false, CheckoutSuccessFragment.class.getName());
    }
  }

  @Override
  public void onBackPressed() {
    // Back presses go to the fragment's own handler while it is attached; otherwise the default
    // back behaviour applies.
    CheckoutSuccessFragment fragment = (CheckoutSuccessFragment) getSupportFragmentManager()
        .findFragmentByTag(CheckoutSuccessFragment.class.getName());
    if (fragment != null) {
      fragment.handleBackPress();
    } else {
      super.onBackPressed();
    }
  }
}
