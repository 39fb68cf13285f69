/*
 * A mutable holder for a tracked event: the title has a getter and a setter, and the value is a
 * public field.
 */
package app.shop.core.ui.common.model;

/** A tracked event's title and value. */
public class TrackingEvent {

  private String title;
  public String value;

  public TrackingEvent(String title) {
    this.title = title;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }
}
