/*
 * Shows the store list after removing the electro and parking filter keys from the UserData
 * preferences, repeating both steps on every new intent.
 */
package at.billa.service.activity;

import android.content.Intent;
import android.os.Bundle;

import at.billa.service.activity.themes.ActivityYellowTextBlack;
import at.billa.service.config.Config;
import at.billa.service.fragment.store.StoresFragment;

public class StoresActivity extends ActivityYellowTextBlack {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init(getIntent());
    }

    private void init(Intent intent) {
        clearFiler();
        // Passing false to replaceContent swaps in a fresh StoresFragment each time.
        replaceContent(StoresFragment.newInstance(), false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        init(intent);
    }

    @Override
    public void setBackground(Config config) {
        // nothing
    }

    private void clearFiler() {
        // Mode 0 is MODE_PRIVATE; apply writes the removals asynchronously.
        getSharedPreferences("UserData", 0).edit()
                .remove("stores_filter_has_electro")
                .remove("stores_filter_has_parking")
                .apply();
    }
}
