/*
 * Hosts the basket screen: it shows a single BasketFragment, inflates the basket value menu and
 * slides out when back is pressed.
 */
package at.billa.shopping.components.basket.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.Fragment;

import at.billa.service.R;
import at.billa.shopping.BaseActivity;

public class BasketActivity extends BaseActivity {
    public static Intent createIntent(Context context) {
        return new Intent(context, BasketActivity.class);
    }

    @Override
    public void onBackPressed() {
        // Closes the screen with the basket slide animations instead of the default back
        // behaviour.
        this.overridePendingTransition(R.anim.slide_app_in, R.anim.slide_basket_out);
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String fragmentTag = BasketFragment.class.getName();

        // After a recreation the fragment tagged with its class name is reused instead of a second
        // one being added.
        Fragment fragment = this.findFragment(fragmentTag);

        if (fragment == null) {
            fragment = BasketFragment.newInstance();
        }

        this.showFragment(fragment, false, fragmentTag);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.getMenuInflater().inflate(R.menu.basket_value, menu);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces the options menu to be rebuilt each time the screen comes back, so the basket
        // value menu is refreshed.
        this.invalidateOptionsMenu();
    }
}
