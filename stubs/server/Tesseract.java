package server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-ins for Cloud Vision and ML Kit text recognition, which are not served here:
 * runs Debian's tesseract on an image ("tesseract in.png stdout tsv") and reads its words with
 * their boxes and block, paragraph and line numbers, in reading order.
 */
public final class Tesseract {

    public static final class Word {
        public final int block, paragraph, line, left, top, width, height;
        public final String text;

        Word(String[] row) {
            block = Integer.parseInt(row[2]);
            paragraph = Integer.parseInt(row[3]);
            line = Integer.parseInt(row[4]);
            left = Integer.parseInt(row[6]);
            top = Integer.parseInt(row[7]);
            width = Integer.parseInt(row[8]);
            height = Integer.parseInt(row[9]);
            text = row[11].trim();
        }
    }

    public static final class Page {
        public int width, height;
        public final List<Word> words = new ArrayList<>();
    }

    private Tesseract() {
    }

    /** The image is PNG, JPEG or any other format tesseract reads. */
    public static Page read(byte[] image) throws IOException {
        Path file = Files.createTempFile("ocr", ".img");
        try {
            Files.write(file, image);
            Process process = new ProcessBuilder("tesseract", file.toString(), "stdout", "tsv")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            Page page = new Page();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                // Columns: level page block par line word left top width height conf text.
                // Level 1 is the page, level 5 a word; the first row is the header.
                String rowText;
                while ((rowText = reader.readLine()) != null) {
                    String[] row = rowText.split("\t", -1);
                    if (row.length < 12 || !row[0].matches("\\d+")) {
                        continue;
                    }
                    if (row[0].equals("1")) {
                        page.width = Integer.parseInt(row[8]);
                        page.height = Integer.parseInt(row[9]);
                    } else if (row[0].equals("5") && !row[11].trim().isEmpty()) {
                        page.words.add(new Word(row));
                    }
                }
            }
            if (process.waitFor() != 0) {
                throw new IOException("tesseract failed with exit code " + process.exitValue());
            }
            return page;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("tesseract interrupted");
        } finally {
            Files.deleteIfExists(file);
        }
    }
}
