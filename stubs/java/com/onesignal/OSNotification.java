// Stand-in for the OneSignal Android SDK 4.x: a received notification (its title and the URL it opens, if any).
package com.onesignal;

public class OSNotification {

    private final String title;
    private final String launchURL;

    public OSNotification(String title, String launchURL) {
        this.title = title;
        this.launchURL = launchURL;
    }

    public String getTitle() {
        return title;
    }

    public String getLaunchURL() {
        return launchURL;
    }
}
