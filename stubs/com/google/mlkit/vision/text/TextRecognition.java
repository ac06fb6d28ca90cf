/*
 * Tesseract words arrive in reading order, and each is compared only with the one before it. Any
 * change of block, paragraph or line number closes a Line, and a change of block also closes a
 * TextBlock. Paragraphs therefore leave no level of their own.
 */
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.common.InputImage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import server.Tesseract;

/**
 * Stand-in for ML Kit's on-device text recognition, not served here. It hands on to Debian's
 * tesseract: the upright bitmap goes to tesseract as PNG on a worker thread, tesseract's blocks
 * become TextBlocks and its lines Lines (words joined by spaces, boxes the union of their words).
 * The Task completes with the Text, or fails when tesseract cannot run.
 */
public final class TextRecognition {

    private TextRecognition() {
    }

    public static TextRecognizer getClient() {
        return TextRecognition::process;
    }

    private static Task<Text> process(InputImage image) {
        TaskCompletionSource<Text> source = new TaskCompletionSource<>();
        new Thread(() -> {
            try {
                source.setResult(recognize(image));
            } catch (Exception e) {
                source.setException(e);
            }
        }).start();
        return source.getTask();
    }

    private static Text recognize(InputImage image) throws IOException {
        Bitmap bitmap = image.getBitmapInternal();
        if (image.getRotationDegrees() != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(image.getRotationDegrees());
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);

        List<Text.TextBlock> blocks = new ArrayList<>();
        List<Text.Line> lines = new ArrayList<>();
        StringBuilder lineText = new StringBuilder();
        Rect lineBox = null;
        Tesseract.Word previous = null;
        for (Tesseract.Word word : Tesseract.read(png.toByteArray()).words) {
            Rect wordBox = new Rect(word.left, word.top, word.left + word.width, word.top + word.height);
            if (previous != null && (word.block != previous.block || word.paragraph != previous.paragraph
                    || word.line != previous.line)) {
                lines.add(new Text.Line(lineText.toString(), lineBox));
                lineText.setLength(0);
                lineBox = null;
                if (word.block != previous.block) {
                    blocks.add(block(lines));
                    lines = new ArrayList<>();
                }
            }
            if (lineBox == null) {
                lineBox = wordBox;
            } else {
                lineText.append(' ');
                lineBox.union(wordBox);
            }
            lineText.append(word.text);
            previous = word;
        }
        if (previous != null) {
            lines.add(new Text.Line(lineText.toString(), lineBox));
            blocks.add(block(lines));
        }
        return new Text(blocks);
    }

    private static Text.TextBlock block(List<Text.Line> lines) {
        StringBuilder text = new StringBuilder();
        Rect box = new Rect(lines.get(0).getBoundingBox());
        for (Text.Line line : lines) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(line.getText());
            box.union(line.getBoundingBox());
        }
        return new Text.TextBlock(text.toString(), box, lines);
    }
}
