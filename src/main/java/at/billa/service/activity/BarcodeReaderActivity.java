package at.billa.service.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import at.billa.service.R;
import at.billa.service.activity.themes.ActivityYellow;
import at.billa.service.config.Config;
import at.billa.service.fragment.barcode.BarcodeReaderFragment;

public class BarcodeReaderActivity extends ActivityYellow {

    /**
     * Id to identify a camera permission request.
     */
    private static final int RC_HANDLE_CAMERA_PERM = 2;

    /**
     * Taken from the POST_DELAYED_START extra, default false, and passed to the fragment.
     */
    private boolean mDelayed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check for the camera permission before accessing the camera.  If the
        // permission is not granted yet, request permission.
        int rc = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        mDelayed = getIntent().getBooleanExtra("POST_DELAYED_START", false);

        if (rc == PackageManager.PERMISSION_GRANTED) {
            replaceContent(BarcodeReaderFragment.newInstance(mDelayed), false);
        } else {
            // Until the permission result arrives, no content fragment is shown.
            requestCameraPermission();
        }
    }

    /**
     * Handles the requesting of the camera permission.
     */
    private void requestCameraPermission() {
        final String[] permissions = new String[]{Manifest.permission.CAMERA};
        ActivityCompat.requestPermissions(this, permissions, RC_HANDLE_CAMERA_PERM);
    }


    /**
     * The fragment is shown only when the camera permission was granted; a denial closes the
     * screen with no code read. commitAllowingStateLoss avoids an IllegalStateException if this
     * callback arrives after state was saved.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            finish();
            return;
        }
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, BarcodeReaderFragment.newInstance(mDelayed))
                .commitAllowingStateLoss();
    }

    @Override
    public void setBackground(Config c) {
        //not needed
    }

    @Override
    protected void onOpenMenu() {
        super.onOpenMenu();
        // Pauses the content fragment while the menu is open, and onCloseMenu resumes it. Both are
        // skipped while the activity is finishing.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        if (fragment != null && !isFinishing()) {
            fragment.onPause();
        }
    }

    @Override
    public void onCloseMenu() {
        super.onCloseMenu();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        if (fragment != null && !isFinishing()) {
            fragment.onResume();
        }
    }
}
