/*
 * Handles an incoming link and finishes straight away without setting a layout of its own. http
 * and https links are passed to an external browser. billa links are mapped by their last path
 * segment to an in-app route opened through RouterConfig. Other schemes are ignored.
 */
package at.billa.service.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import at.billa.service.utils.RouterConfig;

public class DeepLinkAkitivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The link is handled before finish(), and finish() runs even when onReceive returns
        // early.
        onReceive(getIntent());
        finish();
    }

    /**
     * @param intent the received {@link Intent}
     */
    public void onReceive(Intent intent) {
        Uri url = intent.getData();
        // A missing or empty URI does nothing.
        if (url == null || TextUtils.isEmpty(url.toString())) {
            return;
        }
        switch (url.getScheme()) {
            case "http":
            case "https": {
                openBrowser(url);
                break;
            }
            case "billa": {
                // The mapping has two steps, from segment to index and from index to route. For
                // example, a path ending in card gives 3, which gives "inapp/vtc/card/false". An
                // unknown segment leaves -1, which falls to default.
                int nextScreen = -1;
                String route = "";
                String lastSegment = url.getLastPathSegment();
                // A null last segment is mapped to "" because a switch on a null String throws
                // NullPointerException.
                switch (lastSegment == null ? "" : lastSegment) {
                    case "discount":
                        nextScreen = 1;
                        break;
                    case "loyalty":
                        nextScreen = 2;
                        break;
                    case "card":
                        nextScreen = 3;
                        break;
                    case "offers":
                        nextScreen = 4;
                        break;
                    case "bons":
                        nextScreen = 0;
                        break;
                }
                switch (nextScreen) {
                    case 0:
                        route = "inapp/vtc/voucher/false";
                        break;
                    case 1:
                        route = "inapp/vtc/discount/false";
                        break;
                    case 2:
                        route = "inapp/vtc/points/false";
                        break;
                    case 3:
                        route = "inapp/vtc/card/false";
                        break;
                    case 4:
                        route = "inapp/flyer";
                        break;
                    default:
                        break;
                }
                RouterConfig.getInstance().open(this, route);
                break;
            }
            default:
                break;
        }
    }

    private void openBrowser(Uri data) {
        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        myIntent.setData(data);
        // NEW_TASK starts the browser in its own task, apart from this finishing activity.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            startActivity(myIntent);
        } catch (ActivityNotFoundException ane) {
            Log.e(getClass().getSimpleName(), "not found", ane);
        }
    }
}
