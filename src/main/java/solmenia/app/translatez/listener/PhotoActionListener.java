package solmenia.app.translatez.listener;

/**
 * Told by a photo overlay once it has been laid out with its blocks.
 */
public interface PhotoActionListener {
    void onAction();
}
