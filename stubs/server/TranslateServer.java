package server;

import com.optimaize.langdetect.DetectedLanguage;
import com.optimaize.langdetect.LanguageDetector;
import com.optimaize.langdetect.LanguageDetectorBuilder;
import com.optimaize.langdetect.i18n.LdLocale;
import com.optimaize.langdetect.ngram.NgramExtractors;
import com.optimaize.langdetect.profiles.BuiltInLanguages;
import com.optimaize.langdetect.profiles.LanguageProfileReader;
import com.optimaize.langdetect.text.CommonTextObjectFactories;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Stand-in for the online translation server that OnlineTranslator calls, not served here. It hands
 * on to Debian's apertium. Request: POST /translate?from=en&amp;to=es with the text as the plain
 * UTF-8 body. Answer: 200 with the translation as plain UTF-8, or 400 with apertium's message (for
 * example when the pair is not installed). Language codes are mapped to apertium's three-letter
 * mode names (en-es runs "apertium -u eng-spa"). from=auto detects the text's language first (with
 * the served optimaize language detector, among the languages that "apertium -l" translates from);
 * when from and to name the same language the text comes back as it is. Listens on 127.0.0.1 only.
 * Run on its own: java server.TranslateServer [port], 8091 by default.
 */
public final class TranslateServer {
    private static LanguageDetector detector;

    private TranslateServer() {
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
    }

    /** Starts the server; port 0 picks a free one (see getAddress().getPort()). */
    public static HttpServer start(int port) throws IOException {
        return serve(port, "/translate", TranslateServer::handle);
    }

    /** A server on 127.0.0.1 only, answering path with handler; the stub servers share it. */
    static HttpServer serve(int port, String path, HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(path, handler);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 405, "POST the text");
                return;
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String from = "auto".equals(query.get("from")) ? detect(text) : query.get("from");
            if (from != null && from.equalsIgnoreCase(query.get("to"))) {
                reply(exchange, 200, text);
                return;
            }
            String mode = iso3(from) + "-" + iso3(query.get("to"));
            Process process = new ProcessBuilder("apertium", "-u", mode).redirectErrorStream(true).start();
            try (OutputStream in = process.getOutputStream()) {
                in.write(text.getBytes(StandardCharsets.UTF_8));
            }
            String output = new String(readAll(process.getInputStream()), StandardCharsets.UTF_8);
            reply(exchange, process.waitFor() == 0 ? 200 : 400, output);
        } catch (Exception e) {
            reply(exchange, 400, String.valueOf(e.getMessage()));
        }
    }

    /** The likeliest language of the text (ISO 639-1), or null when none is found. */
    private static synchronized String detect(String text) throws IOException {
        if (detector == null) {
            // Only the languages that the installed apertium modes translate from ("eng-spa" gives en).
            Process process = new ProcessBuilder("apertium", "-l").start();
            String modes = new String(readAll(process.getInputStream()), StandardCharsets.UTF_8);
            List<LdLocale> sources = new ArrayList<>();
            for (LdLocale locale : BuiltInLanguages.getLanguages()) {
                if (Pattern.compile("(?m)^\\s*" + iso3(locale.getLanguage()) + "-").matcher(modes).find()) {
                    sources.add(locale);
                }
            }
            detector = LanguageDetectorBuilder.create(NgramExtractors.standard())
                    .withProfiles(new LanguageProfileReader().readBuiltIn(sources)).build();
        }
        List<DetectedLanguage> found = detector.getProbabilities(CommonTextObjectFactories.forDetectingShortCleanText().forText(text));
        return found.isEmpty() ? null : found.get(0).getLocale().getLanguage();
    }

    private static String iso3(String code) {
        if (code == null || code.isEmpty()) {
            throw new IllegalArgumentException("from and to are required");
        }
        return Locale.forLanguageTag(code).getISO3Language();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
