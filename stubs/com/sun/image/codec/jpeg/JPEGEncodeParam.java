/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGEncodeParam, which the JDK no longer ships.
 * Holds only the compression quality (0 to 1) that JPEGImageEncoder hands to javax.imageio.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {

    private float quality = 0.75f;

    public void setQuality(float quality, boolean forceBaseline) {
        // forceBaseline is ignored here and the quality is only clamped to 0 to 1, whereas the Sun
        // codec uses the flag to keep its quantization tables baseline.
        this.quality = Math.max(0f, Math.min(1f, quality));
    }

    public float getQuality() {
        return quality;
    }
}
