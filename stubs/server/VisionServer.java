/*
 * Decodes each image in the batch, passes it to Tesseract.read, and turns the returned words into
 * both Vision text forms. Paragraph and block boxes are the smallest rectangles around their
 * words, and the full-text entry's box is the rectangle around all blocks.
 */
package server;

import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.vision.v1.model.AnnotateImageRequest;
import com.google.api.services.vision.v1.model.AnnotateImageResponse;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesRequest;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesResponse;
import com.google.api.services.vision.v1.model.Block;
import com.google.api.services.vision.v1.model.BoundingPoly;
import com.google.api.services.vision.v1.model.EntityAnnotation;
import com.google.api.services.vision.v1.model.Page;
import com.google.api.services.vision.v1.model.Paragraph;
import com.google.api.services.vision.v1.model.Symbol;
import com.google.api.services.vision.v1.model.TextAnnotation;
import com.google.api.services.vision.v1.model.Vertex;
import com.google.api.services.vision.v1.model.Word;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for Google Cloud Vision's images:annotate, not served here. POST &lt;root&gt;v1/images:annotate
 * takes the v1 JSON request and answers, per image, textAnnotations (entry 0 the full text, then
 * one entry per word in reading order) and fullTextAnnotation (one page of blocks, paragraphs,
 * words and symbols), every part with boundingPoly vertices. The text comes from Debian's
 * tesseract; words on one line are joined by a space, lines end with a newline, and a word's box
 * is shared out evenly among its symbols. The feature list and the key are not read. Listens on
 * 127.0.0.1 only. Run on its own: java server.VisionServer [port], 8090 by default.
 */
public final class VisionServer {

    private VisionServer() {
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
    }

    /** Starts the server; port 0 picks a free one (see getAddress().getPort()). */
    public static HttpServer start(int port) throws IOException {
        return TranslateServer.serve(port, "/v1/images:annotate", VisionServer::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            InputStream in = exchange.getRequestBody();
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            BatchAnnotateImagesRequest request = GsonFactory.getDefaultInstance()
                    .fromInputStream(in, StandardCharsets.UTF_8, BatchAnnotateImagesRequest.class);
            List<AnnotateImageResponse> responses = new ArrayList<>();
            for (AnnotateImageRequest each : request.getRequests()) {
                // Only the inline content field is read, whereas Vision also accepts an image
                // named by image.source and fetches it itself.
                responses.add(annotate(Tesseract.read(each.getImage().decodeContent())));
            }
            byte[] body = GsonFactory.getDefaultInstance()
                    .toString(new BatchAnnotateImagesResponse().setResponses(responses))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            // Any failure in the batch fails the whole request with a 400 carrying the exception
            // message, whereas Vision reports a failed image in that image's own error field.
            TranslateServer.reply(exchange, 400, String.valueOf(e.getMessage()));
        }
    }

    static AnnotateImageResponse annotate(Tesseract.Page page) {
        if (page.words.isEmpty()) {
            return new AnnotateImageResponse();
        }
        List<EntityAnnotation> annotations = new ArrayList<>();
        List<Block> blocks = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        Block block = null;
        Paragraph paragraph = null;
        Tesseract.Word previous = null;
        for (Tesseract.Word word : page.words) {
            boolean newBlock = previous == null || word.block != previous.block;
            boolean newParagraph = newBlock || word.paragraph != previous.paragraph;
            if (previous != null) {
                text.append(newParagraph || word.line != previous.line ? "\n" : " ");
            }
            if (newBlock) {
                block = new Block().setBlockType("TEXT").setParagraphs(new ArrayList<>());
                blocks.add(block);
            }
            if (newParagraph) {
                paragraph = new Paragraph().setWords(new ArrayList<>());
                block.getParagraphs().add(paragraph);
            }
            BoundingPoly box = box(word.left, word.top, word.left + word.width, word.top + word.height);
            paragraph.getWords().add(new Word().setBoundingBox(box).setSymbols(symbols(word)));
            annotations.add(new EntityAnnotation().setDescription(word.text).setBoundingPoly(box));
            text.append(word.text);
            previous = word;
        }
        text.append("\n");

        List<BoundingPoly> blockBoxes = new ArrayList<>();
        for (Block each : blocks) {
            List<BoundingPoly> paragraphBoxes = new ArrayList<>();
            for (Paragraph eachParagraph : each.getParagraphs()) {
                List<BoundingPoly> wordBoxes = new ArrayList<>();
                for (Word eachWord : eachParagraph.getWords()) {
                    wordBoxes.add(eachWord.getBoundingBox());
                }
                eachParagraph.setBoundingBox(union(wordBoxes));
                paragraphBoxes.add(eachParagraph.getBoundingBox());
            }
            each.setBoundingBox(union(paragraphBoxes));
            blockBoxes.add(each.getBoundingBox());
        }
        annotations.add(0, new EntityAnnotation().setDescription(text.toString()).setBoundingPoly(union(blockBoxes)));
        // Pages, blocks, paragraphs and words carry no confidence or detected-language properties
        // here, unlike Vision, which sets them on its full-text results.
        Page fullPage = new Page().setWidth(page.width).setHeight(page.height).setBlocks(blocks);
        return new AnnotateImageResponse()
                .setTextAnnotations(annotations)
                .setFullTextAnnotation(new TextAnnotation().setText(text.toString())
                        .setPages(Collections.singletonList(fullPage)));
    }

    private static List<Symbol> symbols(Tesseract.Word word) {
        int[] codePoints = word.text.codePoints().toArray();
        List<Symbol> symbols = new ArrayList<>();
        for (int i = 0; i < codePoints.length; i++) {
            int left = word.left + word.width * i / codePoints.length;
            int right = word.left + word.width * (i + 1) / codePoints.length;
            symbols.add(new Symbol().setText(new String(codePoints, i, 1))
                    .setBoundingBox(box(left, word.top, right, word.top + word.height)));
        }
        return symbols;
    }

    /** Vertices clockwise from the top left, as Vision gives them. */
    private static BoundingPoly box(int left, int top, int right, int bottom) {
        return new BoundingPoly().setVertices(Arrays.asList(
                new Vertex().setX(left).setY(top), new Vertex().setX(right).setY(top),
                new Vertex().setX(right).setY(bottom), new Vertex().setX(left).setY(bottom)));
    }

    private static BoundingPoly union(List<BoundingPoly> boxes) {
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = 0, bottom = 0;
        for (BoundingPoly each : boxes) {
            for (Vertex vertex : each.getVertices()) {
                left = Math.min(left, vertex.getX());
                top = Math.min(top, vertex.getY());
                right = Math.max(right, vertex.getX());
                bottom = Math.max(bottom, vertex.getY());
            }
        }
        return box(left, top, right, bottom);
    }
}
