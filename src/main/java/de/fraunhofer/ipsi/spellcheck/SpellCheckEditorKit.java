/*
 * Wraps a styled editor kit so that the views it builds are SpellCheckViews, which draw a dotted
 * underline under misspelled text.
 */
package de.fraunhofer.ipsi.spellcheck;

import com.swabunga.spell.swing.autospell.AutoSpellEditorKit;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

public class SpellCheckEditorKit extends AutoSpellEditorKit {
    private StyledEditorKit editorKit = null;

    public SpellCheckEditorKit(StyledEditorKit editorKit) {
        super(editorKit);
        this.editorKit = editorKit;
    }

    /**
     * @return the ViewFactory
     */
    public ViewFactory getViewFactory() {
        // Builds a new factory around the wrapped kit's own view factory on every call.
        return new SpellCheckViewFactory(editorKit.getViewFactory());
    }
}
