package at.billa.shopping.components.scanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import at.billa.shopping.logger.Logger;

/**
 * Surface view which shows the live camera preview of the injected camera source.
 */
public class CameraSourcePreview extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * The camera source
     */
    public      CameraSource          cameraSource;
    /**
     * Is the user started, waiting for the surface to be created
     */
    public boolean startRequested = false;
    /**
     * Is the surface ready
     */
    public boolean surfaceReady = false;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraSourcePreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getHolder().addCallback(this);
    }

    /**
     * Pause the camera
     */
    public void pause() {
        if (cameraSource != null) {
            cameraSource.pause();
        }
    }

    /**
     * Stop the camera
     */
    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    /**
     * Release the camera
     */
    public void release() {
        if (cameraSource != null) {
            cameraSource.release();
            cameraSource = null;
            startRequested = false;
        }
    }

    /**
     * The camera must be injected to the surface view
     *
     * @param _cameraSource the camera
     * @throws IOException               could not start the camera
     * @throws SecurityException no permission
     */
    public void setCameraSource(CameraSource _cameraSource) throws IOException, SecurityException {
        // A null source stops the current camera before the reference is dropped. The camera is
        // stopped but not released here.
        if (_cameraSource == null) {
            stop();
            startRequested = false;
        }

        cameraSource = _cameraSource;

        // A start is only requested here. It runs now if the surface already exists, otherwise
        // later from surfaceCreated or onLayout.
        if (_cameraSource != null) {
            startRequested = true;
            startIfReady();
        }
    }

    /**
     * Start the camera as soon as the surface is ready
     *
     * @throws IOException               could not start the camera
     * @throws SecurityException no permission
     */
    public final void startIfReady() throws IOException, SecurityException {
        // Both flags must be set. The request is cleared only after start returns, so a start that
        // throws is retried on the next layout pass or surface creation.
        if (startRequested && surfaceReady) {
            cameraSource.start(getHolder());
            startRequested = false;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // This flag is set before the start attempt because startIfReady checks it.
        surfaceReady = true;
        try {
            // Callbacks cannot throw checked exceptions, so start failures are logged and the view
            // keeps running.
            startIfReady();
        } catch (SecurityException se) {
            Logger.error(se, "Do not have permission to start the camera");
        } catch (IOException e) {
            Logger.error(e, "Could not start camera source.");
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surface) {
        surfaceReady = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        try {
            // This retries a pending start on every layout pass. Once a start succeeds, the
            // cleared request makes these calls do nothing.
            startIfReady();
        } catch (SecurityException se) {
            Logger.error(se, "Do not have permission to start the camera");
        } catch (IOException e) {
            Logger.error(e, "Could not start camera source.");
        }
    }
}
