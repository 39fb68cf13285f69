// Stand-in for the OneTrust CMP SDK's OTEventListener (not served by any registry): the events the app handles.
package com.onetrust.otpublishers.headless.Public;

public abstract class OTEventListener {
    public abstract void onShowPreferenceCenter();

    public abstract void onHidePreferenceCenter();

    public abstract void onPreferenceCenterConfirmChoices();
}
