package at.billa.shopping.components.scanner;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The device's back camera as a preview source for the scanner screen: start shows the preview on
 * a surface, pause halts it (the camera stays open), stop and release close the camera.
 */
@SuppressWarnings("deprecation")
public class CameraSource {

    public Camera camera;

    /**
     * Opens the camera if needed and starts its preview on the surface.
     *
     * @throws IOException       no camera, or the surface cannot take the preview
     * @throws SecurityException no camera permission
     */
    public void start(SurfaceHolder holder) throws IOException, SecurityException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No back-facing camera.");
            }
        }
        camera.setPreviewDisplay(holder);
        camera.startPreview();
    }

    public void pause() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void stop() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void release() {
        stop();
    }
}
