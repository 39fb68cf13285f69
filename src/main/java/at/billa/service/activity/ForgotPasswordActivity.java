/*
 * Shows the password-reset page, whose URL comes from BillaProperties, in a WebView with
 * JavaScript and cookies enabled. Links stay inside that WebView. The close button finishes the
 * screen with RESULT_CANCELED, and this class sets no other result.
 */
package at.billa.service.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import at.billa.frischgekocht.service.properties.billa.BillaProperties;
import at.billa.service.R;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectView;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    @InjectView(id = R.id.close, click = true)
    private ImageView close;
    @InjectView(id = R.id.web_view)
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_forgot_password);

        // Must follow setContentView, since the views are looked up in the inflated layout. With
        // click true, this activity is also set as the close button's click listener.
        Injector.inject(this);

        BillaProperties props = BillaProperties.getInstance(this);
        String urlWebserivceForgotPassword = props.getUrlWebserivceForgotPassword();
        // CookieManager is process-wide, so this setting affects every WebView in the app.
        CookieManager.getInstance().setAcceptCookie(true);
        webView.loadUrl(urlWebserivceForgotPassword);
        webView.setWebViewClient(new MyWebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
    }

    @Override
    public void onClick(View v) {
        if (v == close) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private static class MyWebViewClient extends WebViewClient {
        /**
         * Returning false lets this WebView load the link itself rather than handing it to another
         * app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //every link is opened inside this web view
            return false;
        }
    }
}
