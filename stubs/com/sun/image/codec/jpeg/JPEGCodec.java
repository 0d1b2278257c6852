/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGCodec, which the JDK no longer ships.
 * Only the members de.fendedor.ipsi.utils.ImageUtilities calls; the work is done by javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.InputStream;
import java.io.OutputStream;

public class JPEGCodec {

    private JPEGCodec() {
    }

    public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
        return new JPEGImageEncoder(out);
    }

    public static JPEGImageDecoder createJPEGDecoder(InputStream in) {
        return new JPEGImageDecoder(in);
    }
}
