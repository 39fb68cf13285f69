/*
 * Wraps the fullscreen image layout's root and its two required views, each found once by id, so
 * callers reach them as fields. inflate builds the layout with no parent and hands it to bind.
 * bind checks the ids in order and throws, naming the first view that is missing.
 */
package il;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import androidx.annotation.NonNull;
import at.billa.service.R;
import uk.co.senab.photoview.PhotoView;

/** The view binding of layout activity_fullscreen_image_viewer. */
public final class ActivityFullscreenImageViewerBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final PhotoView ivFullscreenImage;

  private ActivityFullscreenImageViewerBinding(@NonNull FrameLayout rootView, @NonNull ImageButton closeButton,
      @NonNull PhotoView ivFullscreenImage) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.ivFullscreenImage = ivFullscreenImage;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFullscreenImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the root's layout_ attributes from the XML take
    // no effect until the caller adds it to a parent.
    return bind(inflater.inflate(R.layout.activity_fullscreen_image_viewer, null, false));
  }

  @NonNull
  public static ActivityFullscreenImageViewerBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block sends any failed lookup to the shared error path, with id still set to
    // the view it looked for.
    missingId: {
      id = R.id.close_button;
      ImageButton closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }
      id = R.id.iv_fullscreen_image;
      PhotoView ivFullscreenImage = rootView.findViewById(id);
      if (ivFullscreenImage == null) {
        break missingId;
      }
      // The cast requires the layout's root to be a FrameLayout; any other root type throws
      // ClassCastException.
      return new ActivityFullscreenImageViewerBinding((FrameLayout) rootView, closeButton, ivFullscreenImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
