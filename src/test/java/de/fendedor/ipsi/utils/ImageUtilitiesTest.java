/*
 * Checks ImageUtilities' JPEG conversion in both directions, including images with alpha, that
 * lower quality yields fewer bytes, that undecodable bytes give null, and that uploading to an
 * unreachable server throws. One more test checks that WebAddressCorrector leaves an https address
 * unchanged.
 */
package de.fendedor.ipsi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Random;

import org.junit.Test;

public class ImageUtilitiesTest {

    @Test
    public void jpegWithAlphaRoundTripsThroughBytes() {
        // JPEG has no alpha channel, so an ARGB image must still encode; JPEG is lossy, so the
        // colour check allows a margin instead of exact red.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 40, 30);
        g.dispose();

        byte[] data = ImageUtilities.bufferedImageToByteArray(image, 0.9f);
        BufferedImage back = ImageUtilities.byteArrayToBufferedImage(data);
        assertEquals(40, back.getWidth());
        assertEquals(30, back.getHeight());
        Color c = new Color(back.getRGB(20, 15));
        assertTrue(c.getRed() > 200 && c.getGreen() < 60 && c.getBlue() < 60);
    }

    @Test
    public void qualityChangesTheSize() {
        // Random noise compresses poorly, so the quality setting shows clearly in the byte count;
        // the fixed seed makes every run use the same image.
        BufferedImage noise = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 64; y++)
                noise.setRGB(x, y, random.nextInt());
        assertTrue(ImageUtilities.bufferedImageToByteArray(noise, 0.1f).length
                   < ImageUtilities.bufferedImageToByteArray(noise, 0.9f).length);
    }

    @Test
    public void undecodableBytesGiveNull() {
        // Three arbitrary bytes are no image format, and the result is null rather than an
        // exception.
        assertNull(ImageUtilities.byteArrayToBufferedImage(new byte[] {1, 2, 3}));
    }

    @Test(expected = IOException.class)
    public void uploadToAServerThatIsNotThereFails() throws Exception {
        // Binding to port 0 and closing again yields a port on which nothing listens, so the
        // upload's connection fails with an IOException.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        ImageUtilities.uploadImageAsJPEG(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB),
                new URL("http://localhost:" + closed.getLocalPort() + "/pics/anna.jpg"));
    }

    @Test
    public void httpsAddressIsKeptAsTyped() {
        assertEquals("https://x.org/", WebAddressCorrector.correctWebAddress("https://x.org/"));
    }
}
