/*
 * Adapts the catalogue screens' tracking calls to the shop's ScreenTracker: pages go through its
 * instance, events through its static track.
 */
package app.shop.core.loader.tracking;

import app.shop.core.ui.common.model.TrackingEvent;
import app.shop.core.ui.common.model.TrackingParams;
import at.billa.shopping.controller.tracking.ScreenTracker;

/** The catalogue screens' tracking, sent through the shop's screen tracker: pages, and events as "event:value". */
public class Tracker {

  private final ScreenTracker screenTracker;

  public Tracker(ScreenTracker screenTracker) {
    this.screenTracker = screenTracker;
  }

  public void trackPage(String page, TrackingParams params) {
    screenTracker.trackPage(page);
  }

  public void trackEvent(String event, TrackingEvent value) {
    // For example, title "Sort" and value "Price" send "Sort:Price".
    ScreenTracker.track(event, value.getTitle() + ":" + value.value);
  }

  public void trackEvent(String event, int category, TrackingParams params) {
    // Sends the search term from params as the event's value.
    ScreenTracker.track(event, params.getSearchTerm());
  }
}
