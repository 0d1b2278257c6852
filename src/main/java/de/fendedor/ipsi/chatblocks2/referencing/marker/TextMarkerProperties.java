/*
 * Keeps, for one marker, the Swing highlight handle it owns in each text editor, on top of the
 * properties from BasicMarkerProperties. The renderer stores handles here after adding them, and
 * reads them back before changing or removing them. A lookup checks that the editor's highlighter
 * still holds the handle and drops it when it does not, so callers never get back a handle that is
 * no longer registered.
 */
package de.fendedor.ipsi.chatblocks2.referencing.marker;

import de.fendedor.ipsi.chatblocks2.referencing.ReferenceProperties;

import java.util.HashMap;

import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

public class TextMarkerProperties extends BasicMarkerProperties {

    public TextMarkerProperties(ReferenceProperties props) {
        super(props);
    }

    /**
     * Keyed by editor. A null value stored by setHighlight reads back the same as a missing entry.
     */
    private HashMap tagMap = new HashMap();

    /** Maps text component to highlight id. */
    public void setHighlight(JTextComponent editor, Highlighter.Highlight tag) {
        tagMap.put(editor, tag);
    }

    public Highlighter.Highlight getHighlightFor(JTextComponent editor) {

        Object tag = tagMap.get(editor);

        if (tag == null) {
            return null;
        }

        if (editorContainsHighlight(editor, tag)) {
            return (Highlighter.Highlight) tag;
        }
        // the highlight is no longer known to the editor, forget it
        tagMap.remove(editor);
        return null;
    }

    // Checks whether the highlight is still registered with the editor's highlighter.
    protected boolean editorContainsHighlight(JTextComponent editor, Object tag) {
        if (tag == null) {
            return false;
        }

        // Linear scan over every highlight of the editor, so lookup cost grows with the number of
        // highlights present.
        Highlighter.Highlight[] highlights = editor.getHighlighter().getHighlights();
        for (int i = 0; i < highlights.length; i++) {
            Highlighter.Highlight highlight = highlights[i];
            if (highlight.equals(tag)) {
                return true;
            }
        }
        return false;

    }

}
