/*
 * Adds spell checking as the user types to Swing editor panes, using the com.swabunga spell
 * library. One AutoSpellCheckHandler, built from the dictionary and the library's message bundle,
 * serves every pane given to this object. startAutoSpellCheck wraps the pane's styled kit, and
 * stopAutoSpellCheck unwraps it again and detaches the pane from the handler.
 */
package de.fraunhofer.ipsi.spellcheck;

import com.swabunga.spell.engine.SpellDictionary;
import com.swabunga.spell.event.SpellChecker;
import com.swabunga.spell.swing.autospell.AutoSpellCheckHandler;
import com.swabunga.spell.swing.autospell.AutoSpellEditorKit;

import java.util.ResourceBundle;

import javax.swing.JEditorPane;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.StyledEditorKit;

/**
 * Checks the spelling of editor panes while the user types, against one dictionary. Misspelled
 * words are underlined with dots by the SpellCheckEditorKit, and a right click offers
 * suggestions.
 */
public class DottedSpellChecker {
    /**
     * Shared by all panes; it is told to watch or drop each pane as checking starts or stops.
     */
    private AutoSpellCheckHandler markHandler;

    public DottedSpellChecker(SpellDictionary dictionary) {
        markHandler = new AutoSpellCheckHandler(new SpellChecker(dictionary),
                ResourceBundle.getBundle("com.swabunga.spell.swing.messages"));
    }

    /**
     * Installs the SpellCheckEditorKit around the pane's styled kit, keeping its document, and
     * marks the misspelled words from now on.
     */
    public void startAutoSpellCheck(JEditorPane pane) {
        Document document = pane.getDocument();
        // The cast requires the pane to already use a StyledEditorKit, or a ClassCastException
        // follows. setEditorKit replaces the pane's document with a new one, so the old document
        // is saved first.
        pane.setEditorKit(new SpellCheckEditorKit((StyledEditorKit) pane.getEditorKit()));
        // Putting the saved document back keeps the user's text, which would otherwise be lost to
        // the new empty document.
        pane.setDocument(document);
        markHandler.addJEditorPane(pane);
    }

    /**
     * Puts the pane's former editor kit back, keeping its document.
     */
    public void stopAutoSpellCheck(JEditorPane pane) {
        EditorKit kit = pane.getEditorKit();
        // Panes whose kit is not an AutoSpellEditorKit are left as they are, so calling this on a
        // pane that was never started does nothing.
        if (kit instanceof AutoSpellEditorKit) {
            markHandler.removeJEditorPane(pane);
            Document document = pane.getDocument();
            pane.setEditorKit(((AutoSpellEditorKit) kit).getStyledEditorKit());
            // Again restored because setEditorKit installs a new document.
            pane.setDocument(document);
        }
    }
}
