package de.fendedor.ipsi.chatblocks2.materialview;

import de.fendedor.ipsi.chatblocks2.messageview.DefaultReferencingHandler;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.model.IReferencingContext;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewer;
import de.fendedor.ipsi.chatblocks2.referencing.MultiSelectionModel;
import de.fendedor.ipsi.chatblocks2.referencing.ResizedListener;
import de.fendedor.ipsi.chatblocks2.referencing.ViewPoint;
import de.fendedor.ipsi.chatblocks2.referencing.marker.HTMLMarkerProducer;
import de.fendedor.ipsi.chatblocks2.referencing.marker.ImageMarkerRenderer;
import de.fendedor.ipsi.chatblocks2.referencing.marker.TextMarkerRenderer;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.NetworkUtilities;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;

/**
 * This class is a pane that is able to display html documents and allows the
 * user to create html texts markers on the document.
 * 
 * 
 */
public class MarkableEditorPane extends JEditorPane implements ITargetViewer {

    /**
     * The producer also serves as hyperlink listener for this pane.
     */
    private HTMLMarkerProducer markerProducer;

    private DefaultReferencingHandler referencingHandler;

    public MarkableEditorPane() {
        referencingHandler = new DefaultReferencingHandler(this);

        referencingHandler.installDefaultEmptyRenderer();
        // These class references are cached in this class's own static fields, separate from other
        // classes' caches.
        referencingHandler.installRenderer(textMarkerClass == null ? (textMarkerClass = loadClass("de.fendedor.ipsi.chatblocks2.model.TextMarker")) : textMarkerClass, new TextMarkerRenderer());
        referencingHandler.installRenderer(imageMarkerClass == null ? (imageMarkerClass = loadClass("de.fendedor.ipsi.chatblocks2.model.ImageMarker")) : imageMarkerClass, new ImageMarkerRenderer());

        markerProducer = new HTMLMarkerProducer();
        referencingHandler.installMarkerProducer(markerProducer);

        // add hyperlink listeners to this editor pane, so links can be
        // clicked to switch the page
        addHyperlinkListener(markerProducer);

        // setup is overridable and runs in the constructor, before any subclass fields are
        // initialised.
        setup();

        // Every size change is passed on to the ResizedListeners registered through
        // addResizeListener.
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                referencingHandler.fireResized();
            }
        });
    }

    protected DefaultReferencingHandler getReferencingHandler() {
        return referencingHandler;
    }

    public IReferencingContext getReferencingContext() {
        return referencingHandler.getReferencingContext();
    }

    public ITargetViewModel getViewModel(Point p) {
        return referencingHandler.getViewModel(p);
    }

    public MultiSelectionModel getMultiSelectionModel() {
        return referencingHandler.getMultiSelectionModel();
    }

    public void setMultiSelectionModel(MultiSelectionModel multiSelectionModel) {
        referencingHandler.setMultiSelectionModel(multiSelectionModel);
    }

    protected void setup() {
        // A JEditorPane fires hyperlink events only when it is not editable, so links here can be
        // followed.
        setContentType("text/html");
        setEditable(false);
        setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    }

    public void setURLDocument(HTMLPage document) {
        setURLDocument(document, false);
    }

    public HTMLPage getURLDocument() {
        // Throws ClassCastException if the handler holds a document that is not an HTMLPage.
        return (HTMLPage) referencingHandler.getViewModel().getTargetDocument();
    }

    public void setURLDocument(HTMLPage document, boolean local) {
        // A null document turns referencing off; a later non-null document turns it back on.
        if (document == null) {
            setMaterialPage("failed");
            setReferenceable(false);
            referencingHandler.setViewModelDescription("empty page");
        } else {
            setMaterialPage(document.getURL(), local);
            setReferenceable(true);
            referencingHandler.setViewModelDescription(document.getURL());
        }

        // The handler receives the document last, after the page is loaded and the description
        // set.
        referencingHandler.setDocument(document);
    }

    /*
     * Sets the specified html page in the editor pane.
     */
    public void setMaterialPage(String materialFileName) {
        setMaterialPage(materialFileName, false);
    }

    /*
     * Sets the specified HTML page url in the editor pane on the absolute path.
     */

    public void setMaterialPage(String materialFileName, boolean local) {
        {
            try {
                URL fullURL = null;
                // When local, the name must already be a full URL; otherwise NetworkUtilities
                // builds it. A malformed URL is an IOException as well and ends in the catch
                // below.
                if (local) {
                    fullURL = new URL(materialFileName);
                } else {
                    fullURL = NetworkUtilities.createURL(materialFileName);
                }
                setPage(fullURL);
            } catch (IOException e) {
                Log.error("Material page not found: " + materialFileName);
                // On failure the pane is emptied instead of keeping the previous page.
                setText("");
            }
        }
    }

    /* Publicly accessible variant of the hyperlink notification. */
    public void fireHyperlinkUpdate(HyperlinkEvent e) {
        super.fireHyperlinkUpdate(e);
    }

    /* Sets the url page in the makerable html viewer. */
    public void setPage(URL url) throws IOException {
        super.setPage(url);
        // Resetting the caret shows the new page from the top.
        setCaretPosition(0);
    }

    /*
     * This method changes the referencing mode of this materialpane by
     * enabling or disabling the pane and its referencing handler.
     */
    public void setReferenceable(boolean referencing) {
        // The pane's enabled state always matches its referenceability.
        setEnabled(referencing);
        referencingHandler.setReferenceable(referencing);
    }

    public boolean isReferenceable(IReferenceableDocument document) {
        // The argument is ignored; the answer is the same for every document.
        return referencingHandler.isReferenceable();
    }

    public void paint(Graphics g) {
        super.paint(g);

        // super.paint draws content, border and children first, so the markers end up on top of
        // all of them.
        referencingHandler.paintMarkers(g);
    }

    /*
     * Returns the view point of the given reference.
     * 
     * @see
     * de.fendedor.ipsi.chatblocks2.referencing.ITargetViewer#getReferenceInLocation
     */
    public ViewPoint getReferenceInLocation(IReference reference, int direction) {
        return referencingHandler.getReferenceInLocation(reference, direction);
    }

    /*
     * 
     * Add a resize listener. The ResizedListener is informed whenever this
     * pane changes its size.
     */

    public void addResizeListener(ResizedListener listener) {
        referencingHandler.addResizeListener(listener);
    } /*
     * Remove a resize listener. The ResizedListener is no longer informed
     * whenever this pane changes its size.
     */

    public void removeResizeListener(ResizedListener listener) {
        referencingHandler.removeResizeListener(listener);
    }

    /* Lazy-loaded class reference workaround */
    static Class textMarkerClass;

    static Class imageMarkerClass;

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (final ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
