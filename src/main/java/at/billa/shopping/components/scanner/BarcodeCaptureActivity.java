package at.billa.shopping.components.scanner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import at.billa.shopping.BaseActivity;

/**
 * Barcode scanner activity
 */
public class BarcodeCaptureActivity extends BaseActivity {

    /**
     * Get barcode scanner activity Intent
     *
     * @param ctx context
     * @return Intent for the barcode scanner
     */
    public static Intent createIntent(Context ctx) {
        // Each call returns a new explicit Intent that targets this activity.
        return new Intent(ctx, BarcodeCaptureActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tag = BarcodeScannerFragment.class.getName();
        // If a fragment is already found under this tag, it is shown again instead of creating a
        // second scanner instance.
        Fragment f = findFragment2(tag);
        final Fragment scanner = f == null ? BarcodeScannerFragment.newInstance() : f;

        // The class name is used as the tag, so the next lookup finds this fragment.
        showFragment(scanner, false, tag);
    }
}
