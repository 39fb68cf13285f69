// Stand-in for the OneTrust CMP SDK's OTPublishersHeadlessSDK (not served by any registry): no download from the
// CMP's CDN; startSDK answers success at once, the preference center is recorded as shown.
package com.onetrust.otpublishers.headless.Public;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams;
import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

import java.util.ArrayList;
import java.util.List;

public class OTPublishersHeadlessSDK {
    /** The last SDK started (for a look from outside). */
    public static OTPublishersHeadlessSDK lastStarted;

    public String domainId;
    public String languageCode;
    public boolean preferenceCenterShown;
    public final List<OTEventListener> listeners = new ArrayList<>();

    public OTPublishersHeadlessSDK(Context context) {
    }

    public void startSDK(String domainUrl, String domainId, String languageCode, OTSdkParams params, OTCallback callback) {
        this.domainId = domainId;
        this.languageCode = languageCode;
        lastStarted = this;
        callback.onSuccess(new OTResponse("OneTrust", 200, "Data downloaded successfully", ""));
    }

    public void addEventListener(OTEventListener listener) {
        listeners.add(listener);
    }

    public void showPreferenceCenterUI(AppCompatActivity activity) {
        preferenceCenterShown = true;
        for (OTEventListener l : listeners) {
            l.onShowPreferenceCenter();
        }
    }
}
