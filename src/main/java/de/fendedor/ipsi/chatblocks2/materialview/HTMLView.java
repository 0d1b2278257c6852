/*
 * A scroll pane around a MarkableEditorPane configured as a read-only, disabled pane with HTML
 * content. The constructor calls createEditorPane and then setupEditorPane, so a subclass can
 * replace either step, and the setup step sees the pane the creation step returned. Hyperlink
 * listeners and page loading are passed straight to that pane.
 */
package de.fendedor.ipsi.chatblocks2.materialview;

import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkListener;

public class HTMLView extends JScrollPane {
    protected MarkableEditorPane materialPane;

    public HTMLView() {
        super(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        materialPane = createEditorPane();
        setupEditorPane();
        setViewportView(materialPane);
    }

    protected MarkableEditorPane createEditorPane() {
        return new MarkableEditorPane();
    }

    protected void setupEditorPane() {
        materialPane.setEditable(false);
        materialPane.setEnabled(false);
        materialPane.setContentType("text/html");
    }

    public MarkableEditorPane getMaterialPane() {
        return materialPane;
    }

    public void addHyperlinkListener(HyperlinkListener listener) {
        getMaterialPane().addHyperlinkListener(listener);
    }

    public void removeHyperlinkListener(HyperlinkListener listener) {
        getMaterialPane().removeHyperlinkListener(listener);
    }

    /**
     * The string is stored unchanged as the URL of a new DefaultHTMLPage, and the caret is reset
     * to 0 so the loaded page is shown from the top.
     */
    public void loadPageFromDyCEServer(String relativeURLString) {
        HTMLPage document = new DefaultHTMLPage(relativeURLString);
        getMaterialPane().setURLDocument(document);
        materialPane.setCaretPosition(0);
    }
}
