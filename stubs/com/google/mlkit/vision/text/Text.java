package com.google.mlkit.vision.text;

import android.graphics.Rect;

import java.util.List;

/**
 * Stand-in for ML Kit's recognized Text, not served here: text blocks, each made of lines, with
 * their text and bounding boxes in image pixels.
 */
public class Text {
    private final List<TextBlock> textBlocks;

    public Text(List<TextBlock> textBlocks) {
        this.textBlocks = textBlocks;
    }

    public List<TextBlock> getTextBlocks() {
        return textBlocks;
    }

    public static class TextBlock {
        private final String text;
        private final Rect boundingBox;
        private final List<Line> lines;

        public TextBlock(String text, Rect boundingBox, List<Line> lines) {
            this.text = text;
            this.boundingBox = boundingBox;
            this.lines = lines;
        }

        /** The lines' texts joined by newlines. */
        public String getText() {
            return text;
        }

        public Rect getBoundingBox() {
            return boundingBox;
        }

        public List<Line> getLines() {
            return lines;
        }
    }

    public static class Line {
        private final String text;
        private final Rect boundingBox;

        public Line(String text, Rect boundingBox) {
            this.text = text;
            this.boundingBox = boundingBox;
        }

        /** The words joined by spaces. */
        public String getText() {
            return text;
        }

        public Rect getBoundingBox() {
            return boundingBox;
        }
    }
}
