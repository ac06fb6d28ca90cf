// Part of the ML Kit translation stand-in (not served on Maven Central): hands on to Debian's
// apertium. Pairs are named by ISO 639-2 codes ("eng-spa"), as `apertium -l` lists them.
package com.google.mlkit.nl.translate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class Apertium {
    private Apertium() {
    }

    /** Whether an installed pair translates between language (ISO 639-1) and English. */
    public static boolean hasPairWithEnglish(String language) throws IOException, InterruptedException {
        String code = iso3(language);
        List<String> pairs = Arrays.asList(run("", "apertium", "-l").trim().split("\\s+"));
        return pairs.contains("eng-" + code) || pairs.contains(code + "-eng");
    }

    static String translate(String text, String source, String target) throws IOException, InterruptedException {
        String result = run(text, "apertium", "-u", iso3(source) + "-" + iso3(target));
        // apertium ends its output with a newline the input may not have had.
        return result.endsWith("\n") && !text.endsWith("\n") ? result.substring(0, result.length() - 1) : result;
    }

    private static String iso3(String language) {
        return new Locale(language).getISO3Language();
    }

    private static String run(String input, String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        try (OutputStream stdin = process.getOutputStream()) {
            stdin.write(input.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream stdout = process.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = stdout.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        String output = out.toString("UTF-8");
        if (process.waitFor() != 0) {
            throw new IOException("apertium failed: " + output.trim());
        }
        return output;
    }
}
