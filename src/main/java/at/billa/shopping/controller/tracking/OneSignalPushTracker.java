package at.billa.shopping.controller.tracking;

import android.app.Application;

import at.billa.shopping.components.push.PushUrlHandler;

import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * OneSignal's notification-opened handler: an opened push counts as a view of the screen "Push:<title>", and its URL
 * (if it has one) opens the screen or page it names.
 */
@Singleton
public class OneSignalPushTracker implements OneSignal.OSNotificationOpenedHandler {

  private final Application application;
  private final ScreenTracker tracker;

  @Inject
  public OneSignalPushTracker(Application application, ScreenTracker tracker) {
    this.application = application;
    this.tracker = tracker;
  }

  @Override
  public void notificationOpened(OSNotificationOpenedResult result) {
    tracker.trackScreen("Push:" + result.getNotification().getTitle());
    String url = result.getNotification().getLaunchURL();
    if (url != null && !url.isEmpty()) {
      PushUrlHandler.openUrl(application, url);
    }
  }
}
