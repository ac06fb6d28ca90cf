package solmenia.app.translatez.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.vision.v1.Vision;
import com.google.api.services.vision.v1.model.AnnotateImageRequest;
import com.google.api.services.vision.v1.model.AnnotateImageResponse;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesRequest;
import com.google.api.services.vision.v1.model.EntityAnnotation;
import com.google.api.services.vision.v1.model.Feature;
import com.google.api.services.vision.v1.model.Image;
import com.google.api.services.vision.v1.model.Symbol;
import com.google.api.services.vision.v1.model.Word;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import server.VisionServer;

/** The Vision client as the photo screen builds it, against the images:annotate stand-in. */
public class VisionServerTest {

    @Test
    public void answersTheTextDrawnInAnImage() throws Exception {
        BufferedImage picture = new BufferedImage(640, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = picture.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, 640, 160);
        graphics.setColor(Color.BLACK);
        graphics.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 56));
        graphics.drawString("Hello world", 40, 100);
        graphics.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(picture, "jpg", jpeg);

        HttpServer server = VisionServer.start(0);
        try {
            Vision vision = new Vision.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), null)
                    .setRootUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                    .setApplicationName("test")
                    .build();
            AnnotateImageRequest request = new AnnotateImageRequest()
                    .setImage(new Image().encodeContent(jpeg.toByteArray()))
                    .setFeatures(Collections.singletonList(new Feature().setType("DOCUMENT_TEXT_DETECTION")));
            AnnotateImageResponse response = vision.images().annotate(new BatchAnnotateImagesRequest()
                    .setRequests(Collections.singletonList(request))).execute().getResponses().get(0);

            List<EntityAnnotation> words = response.getTextAnnotations();
            assertEquals("Hello world\n", words.get(0).getDescription());
            assertEquals("Hello", words.get(1).getDescription());
            assertEquals("world", words.get(2).getDescription());
            // The first word lies left of the second, both inside the image.
            int helloRight = words.get(1).getBoundingPoly().getVertices().get(1).getX();
            int worldLeft = words.get(2).getBoundingPoly().getVertices().get(0).getX();
            assertTrue(words.get(1).getBoundingPoly().getVertices().get(0).getX() >= 30);
            assertTrue(helloRight < worldLeft && worldLeft < 640);

            assertEquals("Hello world\n", response.getFullTextAnnotation().getText());
            List<Word> paragraphWords = response.getFullTextAnnotation().getPages().get(0).getBlocks().get(0)
                    .getParagraphs().get(0).getWords();
            StringBuilder symbols = new StringBuilder();
            for (Symbol symbol : paragraphWords.get(0).getSymbols()) {
                symbols.append(symbol.getText());
            }
            assertEquals("Hello", symbols.toString());
            assertEquals(4, paragraphWords.get(1).getBoundingBox().getVertices().size());
        } finally {
            server.stop(0);
        }
    }
}
