/*
 * The flash setting that CameraView applies when the device supports it.
 */
package solmenia.app.translatez.view.cameraview;

public enum FlashMode {
    ON, OFF
}
