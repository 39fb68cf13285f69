/*
 * A Parcelable pair of sort key and label, so that a chosen sorting can travel in intents and in
 * saved state.
 */
package app.shop.core.ui.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A search's sorting: the key the shop API sorts by and its label. */
public class SortingSelection implements Parcelable {

  private final String key;
  private final String label;

  public SortingSelection(String key, String label) {
    this.key = key;
    this.label = label;
  }

  public String getKey() {
    return key;
  }

  public String getLabel() {
    return label;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Written key first, then label; createFromParcel reads them back in the same order, and the
    // two must stay in step.
    dest.writeString(key);
    dest.writeString(label);
  }

  public static final Creator<SortingSelection> CREATOR = new Creator<SortingSelection>() {
    @Override
    public SortingSelection createFromParcel(Parcel in) {
      // Java evaluates arguments left to right, so the first string read becomes the key.
      return new SortingSelection(in.readString(), in.readString());
    }

    @Override
    public SortingSelection[] newArray(int size) {
      return new SortingSelection[size];
    }
  };
}
