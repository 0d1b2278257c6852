/*
 * Checks that DottedSpellChecker, while auto spell checking, replaces a text pane's editor kit
 * with a SpellCheckEditorKit and marks misspelled words with the Jazzy wordMisspelled character
 * attribute without changing the text. It also checks that stopping puts the pane's original kit
 * back.
 */
package de.fraunhofer.ipsi.spellcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.swabunga.spell.engine.SpellDictionaryHashMap;
import com.swabunga.spell.swing.autospell.AutoSpellConstants;

import java.io.StringReader;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;

import org.junit.Test;

public class DottedSpellCheckerTest {

    @Test
    public void marksMisspelledWordsWhileCheckingAndRestoresTheKit() throws Exception {
        JTextPane pane = new JTextPane();
        // Kept so the test can check that stopping restores this very kit.
        StyledEditorKit kit = (StyledEditorKit) pane.getEditorKit();
        pane.setText("hello wrld");
        // The dictionary knows only hello and world, one word per line, so wrld is the one
        // misspelling.
        DottedSpellChecker checker = new DottedSpellChecker(new SpellDictionaryHashMap(new StringReader("hello\nworld\n")));

        checker.startAutoSpellCheck(pane);
        assertTrue(pane.getEditorKit() instanceof SpellCheckEditorKit);
        assertEquals("hello wrld", pane.getText());
        StyledDocument doc = (StyledDocument) pane.getDocument();
        // Offset 1 lies in hello and offset 7 in wrld (offsets 6 to 9), so only the second carries
        // the mark.
        assertFalse(isMisspelled(doc.getCharacterElement(1).getAttributes()));
        assertTrue(isMisspelled(doc.getCharacterElement(7).getAttributes()));

        checker.stopAutoSpellCheck(pane);
        assertEquals(kit, pane.getEditorKit());
        // Swapping the kit back leaves the text as it was.
        assertEquals("hello wrld", pane.getText());
    }

    private static boolean isMisspelled(AttributeSet attributes) {
        return attributes.containsAttribute(AutoSpellConstants.wordMisspelled, AutoSpellConstants.wordMisspelledTrue);
    }
}
