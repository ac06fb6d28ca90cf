package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

/**
 * Stand-in for ML Kit's TextRecognizer, not served here: recognizes the text of an image.
 */
public interface TextRecognizer {
    Task<Text> process(InputImage image);
}
