// Stand-in for the OneSignal Android SDK 4.x (com.onesignal:OneSignal, not served offline): the start-up calls
// the shop makes (context, app id, notification-opened handler), kept in memory; no push service.
package com.onesignal;

import android.content.Context;

public class OneSignal {

    private static Context appContext;
    private static String appId;
    private static OSNotificationOpenedHandler notificationOpenedHandler;

    public interface OSNotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenedResult result);
    }

    public static void initWithContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setAppId(String newAppId) {
        appId = newAppId;
    }

    public static void setNotificationOpenedHandler(OSNotificationOpenedHandler callback) {
        notificationOpenedHandler = callback;
    }
}
