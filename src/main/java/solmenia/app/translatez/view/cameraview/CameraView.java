/*
 * Runs the back camera for a live preview and still pictures, where the camera and the
 * SurfaceView's surface can become ready in either order. start attaches the preview if the
 * surface already exists, and surfaceCreated attaches it if the camera is already open. Flash and
 * JPEG rotation are set in applyParameters, which runs when the camera opens and whenever the
 * flash changes while it is open. stop releases the camera; destroy also drops every callback.
 */
package solmenia.app.translatez.view.cameraview;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Preview of the back camera (platform android.hardware.Camera) in a SurfaceView. start opens the
 * camera, stop releases it, takePicture hands the JPEG bytes to every added CameraCallback.
 */
public class CameraView extends FrameLayout implements SurfaceHolder.Callback {

    private final SurfaceView surfaceView;
    /**
     * A picture is delivered over a copy of this list, so a callback may add or remove callbacks
     * without breaking the loop.
     */
    private final List<CameraCallback> callbacks = new ArrayList<>();
    private Camera camera;
    /**
     * setPreviewDisplay needs a surface that exists, so its lifetime is tracked here.
     */
    private boolean surfaceReady;
    private FlashMode flash = FlashMode.OFF;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
    }

    public void addCallback(CameraCallback callback) {
        callbacks.add(callback);
    }

    /**
     * Opens the back camera and starts its preview. Does nothing when it is already open or no
     * camera can be opened (none present, or taken by another app).
     */
    public void start() {
        if (camera != null) return;
        try {
            // Camera.open() with no argument returns null when there is no back camera and throws
            // when the camera is busy; both cases leave camera null.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) return;
        // The screen is used upright and back sensors are mounted at 90 degrees.
        camera.setDisplayOrientation(90);
        // setRotation(90) tags the JPEG with the same quarter turn that the display uses.
        applyParameters();
        if (surfaceReady) {
            attachPreview();
        }
        // The preview starts even without a surface; surfaceCreated later stops it, attaches the
        // surface and starts it again.
        camera.startPreview();
    }

    public void stop() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void destroy() {
        stop();
        callbacks.clear();
    }

    public void takePicture() {
        if (camera == null) return;
        // Only the JPEG callback is passed; the shutter and raw callbacks are null.
        camera.takePicture(null, null, (data, taken) -> {
            for (CameraCallback callback : new ArrayList<>(callbacks)) {
                callback.onPictureTaken(data);
            }
        });
    }

    public void setFlash(FlashMode flashMode) {
        flash = flashMode;
        if (camera != null) {
            applyParameters();
        }
    }

    private void applyParameters() {
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setRotation(90);
            String mode = flash == FlashMode.ON ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF;
            List<String> supported = parameters.getSupportedFlashModes();
            // A mode the device does not list is not set, so a camera without flash keeps its own
            // setting and setParameters is not given an unsupported value.
            if (supported != null && supported.contains(mode)) {
                parameters.setFlashMode(mode);
            }
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            // A parameter failure is logged and swallowed, so the preview keeps running with its
            // earlier settings.
            e.printStackTrace();
        }
    }

    private void attachPreview() {
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            // The preview is stopped around setPreviewDisplay and restarted, so a preview that
            // started without a surface now draws into the new one.
            camera.stopPreview();
            attachPreview();
            camera.startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera stays open; the next surfaceCreated attaches the new surface and restarts the
        // preview.
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
