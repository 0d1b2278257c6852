/*
 * Hands a URL string to java.awt.Desktop for browsing. Every failure, from missing support to a
 * malformed URI, becomes an UnsupportedOperationException.
 */
package de.fendedor.ipsi.utils;

import java.awt.Desktop;
import java.net.URI;

/**
 * Opens URLs in the desktop's web browser.
 */
public class BrowserControl {

    /**
     * Shows the given URL in the desktop's browser.
     * 
     * @throws UnsupportedOperationException if there is no desktop browser or it cannot show the
     *             URL
     */
    public static void openURL(String url) {
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
            throw new UnsupportedOperationException("No browser to display " + url);
        // URISyntaxException, IOException and SecurityException all land in the catch below, which
        // keeps them as the cause.
        try {
            Desktop.getDesktop().browse(new URI(url));
        }
        catch (Exception e) {
            throw new UnsupportedOperationException("Could not display " + url, e);
        }
    }
}
