/*
 * Titled panel that hosts an HTMLView and passes text, page, document, listener and referencing
 * calls on to the view's MarkableEditorPane. The constructor creates the view through an
 * overridable factory and sets it as the center component. Every other method looks the pane up
 * again through getHTMLView on each call.
 */
package de.fendedor.ipsi.chatblocks2.materialview;

import de.fendedor.ipsi.utils.NetworkUtilities;
import de.fendedor.ipsi.utils.gui.TitledPanel;

import java.awt.event.MouseListener;
import java.io.IOException;

import javax.swing.event.HyperlinkListener;

/**
 * 
 * A special version for the use in chatblocks. Provides a title panel above the scrollable
 * html page.
 * 
 * @see TitledPanel
 * @see HTMLView
 */
public class HTMLViewPanel extends TitledPanel {

    private HTMLView htmlView;

    public HTMLViewPanel() {
        this(null);
    }

    public HTMLViewPanel(String title) {
        super(title);

        getTitlePanel().setWindowStyle(false);

        // createHTMLView runs inside the constructor, so a subclass override executes before that
        // subclass's own field initializers.
        htmlView = createHTMLView();

        setCenterComponent(htmlView);
    }

    protected HTMLView createHTMLView() {
        return new HTMLView();
    }

    public HTMLView getHTMLView() {
        return htmlView;
    }

    public void setText(String text) {
        // Resetting the caret to 0 scrolls the pane back to the top of the new content.
        getMaterialPane().setText(text);
        getMaterialPane().setCaretPosition(0);
    }

    public void setPage(String url) throws IOException {
        getMaterialPane().setPage(url);
    }

    public MarkableEditorPane getMaterialPane() {
        return getHTMLView().getMaterialPane();
    }

    public void addHyperlinkListener(HyperlinkListener listener) {
        getMaterialPane().addHyperlinkListener(listener);

    }

    public void removeHyperlinkListener(HyperlinkListener listener) {
        getMaterialPane().removeHyperlinkListener(listener);
    }

    public void setURLDocument(HTMLPage document) {
        getMaterialPane().setURLDocument(document);
    }

    public HTMLPage getURLDocument() {
        return getMaterialPane().getURLDocument();
    }

    public void setReferenceable(boolean referenceable) {
        getMaterialPane().setReferenceable(referenceable);
    }

    public void loadPageFromDyCEServer(String relativeURLString) {
        // Loads a page given relative to the web server into the pane, then moves the caret to the
        // start so the view shows the top.
        NetworkUtilities.loadPageFromWebserverInto(relativeURLString, getMaterialPane());
        getMaterialPane().setCaretPosition(0);
    }

    /* Add an mouse click listener to the html viewer. */
    public synchronized void addMouseListener(MouseListener l) {
        // Listeners are added to the editor pane, not to this panel, so they receive clicks on the
        // HTML content while the panel's own listener list stays unchanged.
        getMaterialPane().addMouseListener(l);
    }

    /* Remove an mouse click listener from the html viewer. */
    public synchronized void removeMouseListener(MouseListener l) {
        getMaterialPane().removeMouseListener(l);
    }

}
