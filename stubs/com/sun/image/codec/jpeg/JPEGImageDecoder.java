/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGImageDecoder, which the JDK no longer ships.
 * Decodes through javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class JPEGImageDecoder {

    private final InputStream in;

    JPEGImageDecoder(InputStream in) {
        this.in = in;
    }

    public BufferedImage decodeAsBufferedImage() throws IOException, ImageFormatException {
        // ImageIO reads any format it has a reader for, so non-JPEG data such as PNG decodes here,
        // where the Sun decoder takes only JPEG.
        BufferedImage image = ImageIO.read(in);
        if (image == null)
            throw new ImageFormatException("Not a readable image");
        return image;
    }
}
