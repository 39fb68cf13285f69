/*
 * Wraps the five views of the status layout, found by id under a given view, so callers use them
 * as fields. There is no inflate: the caller inflates the layout into its own view and passes that
 * view to bind, which keeps it as the root. bind looks the ids up in a fixed order and throws on
 * the first one that is absent.
 */
package il;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import at.billa.service.R;

/** The view binding of layout view_status (a merge layout: bound on the view it was inflated into). */
public final class ViewStatusBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Button statusButton;

  @NonNull
  public final ImageView statusImage;

  @NonNull
  public final TextView statusMessage;

  @NonNull
  public final Button statusSecondaryButton;

  @NonNull
  public final TextView statusTitle;

  private ViewStatusBinding(@NonNull View rootView, @NonNull Button statusButton, @NonNull ImageView statusImage,
      @NonNull TextView statusMessage, @NonNull Button statusSecondaryButton, @NonNull TextView statusTitle) {
    this.rootView = rootView;
    this.statusButton = statusButton;
    this.statusImage = statusImage;
    this.statusMessage = statusMessage;
    this.statusSecondaryButton = statusSecondaryButton;
    this.statusTitle = statusTitle;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStatusBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it names the one that failed. If status_image
    // and status_title are both missing, the message names status_image, because it is checked
    // first.
    missingId: {
      id = R.id.status_button;
      Button statusButton = rootView.findViewById(id);
      if (statusButton == null) {
        break missingId;
      }
      id = R.id.status_image;
      ImageView statusImage = rootView.findViewById(id);
      if (statusImage == null) {
        break missingId;
      }
      id = R.id.status_message;
      TextView statusMessage = rootView.findViewById(id);
      if (statusMessage == null) {
        break missingId;
      }
      id = R.id.status_secondary_button;
      Button statusSecondaryButton = rootView.findViewById(id);
      if (statusSecondaryButton == null) {
        break missingId;
      }
      id = R.id.status_title;
      TextView statusTitle = rootView.findViewById(id);
      if (statusTitle == null) {
        break missingId;
      }
      // The root is kept as a plain View, so a container of any type can be bound without a cast.
      return new ViewStatusBinding(rootView, statusButton, statusImage, statusMessage, statusSecondaryButton, statusTitle);
    }
    // getResourceName returns the id's full package:type/name form, which ends the exception's
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
