/*
 * Connects an HTMLPage target document to a marker rendering engine for an HTMLSlidesPane. The
 * constructor builds the engine and registers a renderer for each of the text, image and empty
 * marker classes. It then sets the target document, whose URL getDescription later reads. The
 * renderers and resolved marker classes are static, so all instances share them.
 */
package de.fendedor.ipsi.chatblocks2.materialview;

import de.fendedor.ipsi.chatblocks2.referencing.DefaultTargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.marker.DefaultMarkersRenderingEngine;
import de.fendedor.ipsi.chatblocks2.referencing.marker.EmptyMarkerRenderer;
import de.fendedor.ipsi.chatblocks2.referencing.marker.ImageMarkerRenderer;
import de.fendedor.ipsi.chatblocks2.referencing.marker.TextMarkerRenderer;

import java.awt.Rectangle;

import javax.swing.text.html.HTMLDocument;

class HTMLViewModel extends DefaultTargetViewModel {

    private HTMLDocument htmlDocument;

    private DefaultMarkersRenderingEngine markersRenderingEngine;

    /**
     * Shared empty-marker renderer whose offset is fixed at 10, whatever the direction or
     * component bounds.
     */
    private static EmptyMarkerRenderer EMPTY_RENDERER = new EmptyMarkerRenderer(1, 1) {
        @Override
        protected int getOffset(int direction, Rectangle componentBounds) {
            return 10;
        }
    };

    private static TextMarkerRenderer TEXT_RENDERER = new TextMarkerRenderer();

    private static ImageMarkerRenderer IMAGE_RENDERER = new ImageMarkerRenderer();

    /* Lazy-loaded class reference workaround */
    static Class textMarkerClass;

    static Class imageMarkerClass;

    static Class emptyMarkerClass;

    public HTMLViewModel(HTMLSlidesPane htmlPane, HTMLPage document) {
        markersRenderingEngine = new DefaultMarkersRenderingEngine(htmlPane, this);
        // Each class field is null until first use; the conditional loads the class then and
        // stores it, so later instances reuse the cached Class.
        markersRenderingEngine.installRenderer(textMarkerClass == null ? (textMarkerClass = loadClass("de.fendedor.ipsi.chatblocks2.model.TextMarker")) : textMarkerClass, TEXT_RENDERER);
        markersRenderingEngine.installRenderer(imageMarkerClass == null ? (imageMarkerClass = loadClass("de.fendedor.ipsi.chatblocks2.model.ImageMarker")) : imageMarkerClass, IMAGE_RENDERER);
        markersRenderingEngine.installRenderer(emptyMarkerClass == null ? (emptyMarkerClass = loadClass("de.fendedor.ipsi.chatblocks2.model.EmptyMarker")) : emptyMarkerClass, EMPTY_RENDERER);
        setTargetDocument(document);
    }

    public HTMLDocument getHtmlDocument() {
        return htmlDocument;
    }

    public void setHtmlDocument(HTMLDocument htmlDocument) {
        this.htmlDocument = htmlDocument;
    }

    public String getDescription() {
        // The cast expects the target document to be an HTMLPage and throws ClassCastException for
        // any other type; with no document the fixed fallback text is returned.
        HTMLPage doc = (HTMLPage) getTargetDocument();
        if (doc != null)
            return doc.getURL();

        return "Leere Seite";
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (final ClassNotFoundException e) {
            // A missing class surfaces as an Error rather than a checked exception, keeping the
            // ClassNotFoundException as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
