package at.billa.shopping.controller.tracking;

import android.app.Application;
import android.content.Context;

import at.billa.service.tracking.googleanalytics.GoogleTMFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Screen views of the shop, sent like those of the legacy screens: an open-screen event on the Tag Manager data
 * layer. The static form serves callers without an injected tracker once the app component has built one.
 */
@Singleton
public class ScreenTracker {

  private static Context context;

  @Inject
  public ScreenTracker(Application application) {
    context = application;
  }

  /** Sends "screen:tag", e.g. the screen's name and the part of it that was shown. */
  public static void track(String screen, String tag) {
    if (context != null) {
      GoogleTMFactory.getInstance().getTrackingClient(context).pushOpenScreenEvent(context, screen + ":" + tag);
    }
  }

  public void trackScreen(String screen) {
    GoogleTMFactory.getInstance().getTrackingClient(context).pushOpenScreenEvent(context, screen);
  }

  /** The names BaseFragment's callers use for a screen view. */
  public void track(String screen) {
    trackScreen(screen);
  }

  public void sendScreenView(String screen) {
    trackScreen(screen);
  }

  public void trackPage(String screen) {
    trackScreen(screen);
  }
}
