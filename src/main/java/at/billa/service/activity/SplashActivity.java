/*
 * Shows nothing itself: hands a "route" intent extra to RouterConfig, or starts MainActivity when
 * there is none, and finishes either way.
 */
package at.billa.service.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import at.billa.service.utils.RouterConfig;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!redirect(getIntent())) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent only triggers routing; without a route extra nothing is opened.
        redirect(intent);
    }

    private boolean redirect(Intent intent) {
        boolean redirected = false;

        // True whenever the extra exists, even if its value is null.
        if (intent != null && intent.hasExtra("route")) {
            RouterConfig.getInstance().open(this, intent.getStringExtra("route"));
            redirected = true;
        }
        return redirected;
    }
}
