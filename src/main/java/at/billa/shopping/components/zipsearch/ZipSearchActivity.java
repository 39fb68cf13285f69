/*
 * Hosts the postal-code search screen. createIntent builds the launch intent, and onCreate shows a
 * single ZipSearchFragment under its class-name tag.
 */
package at.billa.shopping.components.zipsearch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import at.billa.shopping.BaseActivity;
import at.billa.shopping.utils.checks.Checks;

public class ZipSearchActivity extends BaseActivity {
    public static Intent createIntent(Context ctx) {
        Checks.checkNotNull(ctx);

        return new Intent(ctx, ZipSearchActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String tag = ZipSearchFragment.class.getName();
        // Looking the fragment up by tag first reuses one the framework restored after recreation,
        // so a second copy is not stacked on top.
        Fragment fragment = findFragment(tag);

        if (fragment == null) {
            fragment = ZipSearchFragment.newInstance();
        }

        showFragment(fragment, false, tag);
    }
}
