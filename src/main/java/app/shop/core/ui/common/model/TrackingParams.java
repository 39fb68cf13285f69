/*
 * A mutable holder of a tracked search's term, set in the constructor and changeable later through
 * the setter.
 */
package app.shop.core.ui.common.model;

/** The parameters of a tracked search. */
public class TrackingParams {

  private String searchTerm;

  public TrackingParams(String searchTerm) {
    this.searchTerm = searchTerm;
  }

  public String getSearchTerm() {
    return searchTerm;
  }

  public void setSearchTerm(String searchTerm) {
    this.searchTerm = searchTerm;
  }
}
