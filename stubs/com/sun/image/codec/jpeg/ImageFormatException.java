/*
 * Stand-in for com.sun.image.codec.jpeg.ImageFormatException, which the JDK no longer ships.
 * Thrown by JPEGImageDecoder when the data cannot be decoded.
 */
package com.sun.image.codec.jpeg;

public class ImageFormatException extends RuntimeException {

    public ImageFormatException(String message) {
        super(message);
    }
}
