// Stand-in for the OneSignal Android SDK 4.x: a received notification (its title).
package com.onesignal;

public class OSNotification {

    private final String title;

    public OSNotification(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
