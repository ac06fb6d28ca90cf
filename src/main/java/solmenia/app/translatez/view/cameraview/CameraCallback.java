package solmenia.app.translatez.view.cameraview;

/**
 * Receives what a CameraView captures.
 */
public abstract class CameraCallback {
    /**
     * picture holds the JPEG bytes of the photo.
     */
    public void onPictureTaken(byte[] picture) {
    }
}
