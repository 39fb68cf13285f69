/*
 * Full-screen viewer driven by two intent extras. INTENT_EXTRA_URL shows a zoomable PhotoView
 * loaded by Picasso. INTENT_EXTRA_VOUCHER shows a landscape image at full screen brightness that
 * closes on tap. onDestroy writes the saved brightness back to the window.
 */
package at.billa.service.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import at.billa.service.R;
import at.billa.service.utils.CmsImageLoader;

import com.squareup.picasso.Picasso;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectDependency;

import uk.co.senab.photoview.PhotoView;

public class FullScreenActivity extends AppCompatActivity {

    //this class should be used fullscreen urls and images without any url events

    @InjectDependency
    private Picasso picasso;
    @InjectDependency
    private CmsImageLoader cmsImageLoader;

    private float screenBrightness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so it is applied when the window is created.
        setTheme(R.style.Theme_Yellow_Fullscreen);
        super.onCreate(savedInstanceState);

        // Injection has to run before picasso or cmsImageLoader are used below.
        Injector.inject(this);

        //show simple FullScreen url
        String url = getIntent().getStringExtra("INTENT_EXTRA_URL");
        if (!TextUtils.isEmpty(url)) {
            setContentView(R.layout.activity_full_screen_image);
            PhotoView photoView = (PhotoView) findViewById(R.id.iv_photo);
            picasso.load(url).into(photoView);
        }

        //show voucher barcode in full screen
        String voucherPath = getIntent().getStringExtra("INTENT_EXTRA_VOUCHER");
        // If both extras are present, this setContentView replaces the PhotoView layout, so the
        // voucher wins.
        if (!TextUtils.isEmpty(voucherPath)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            ImageView iv = new ImageView(this);
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            iv.setOnClickListener((v) -> finish());
            setContentView(iv);
            if (!TextUtils.isEmpty(voucherPath)) {
                // An all-digit path, such as "4711", is loaded through cmsImageLoader; any other
                // value is loaded by Picasso as a URL.
                if (TextUtils.isDigitsOnly(voucherPath)) {
                    cmsImageLoader.loadImage(iv, voucherPath);
                } else {
                    picasso.load(voucherPath).into(iv);
                }
            }
            maxScreenBrightness();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // reset the screen brightness
        restoreScreenBrightness();
    }

    protected void maxScreenBrightness() {
        WindowManager.LayoutParams layout = getWindow().getAttributes();
        // Stores the window's current brightness value before overriding it, so
        // restoreScreenBrightness can write it back.
        screenBrightness = layout.screenBrightness;
        layout.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        getWindow().setAttributes(layout);

    }

    protected void restoreScreenBrightness() {
        WindowManager.LayoutParams layout = getWindow().getAttributes();
        layout.screenBrightness = screenBrightness;
        getWindow().setAttributes(layout);
    }
}
