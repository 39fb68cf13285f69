package at.billa.shopping.controller.tracking;

import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import javax.inject.Inject;
import javax.inject.Singleton;

/** OneSignal's notification-opened handler: an opened push counts as a view of the screen "Push:<title>". */
@Singleton
public class OneSignalPushTracker implements OneSignal.OSNotificationOpenedHandler {

  private final ScreenTracker tracker;

  @Inject
  public OneSignalPushTracker(ScreenTracker tracker) {
    this.tracker = tracker;
  }

  @Override
  public void notificationOpened(OSNotificationOpenedResult result) {
    tracker.trackScreen("Push:" + result.getNotification().getTitle());
  }
}
