/*
 * Creates views through the wrapped factory and wraps each one in a SpellCheckView so that
 * misspelled runs get the dotted underline.
 */
package de.fraunhofer.ipsi.spellcheck;

import com.swabunga.spell.swing.autospell.AutoSpellViewFactory;

import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

public class SpellCheckViewFactory extends AutoSpellViewFactory {
    private ViewFactory viewFactory = null;

    public SpellCheckViewFactory(ViewFactory viewFactory) {
        super(viewFactory);
        this.viewFactory = viewFactory;
    }

    /**
     * Creates the View
     * @param elem the Element
     * @return the View
     */
    public View create(Element elem) {
        // Calls the stored factory rather than super.create, so the only thing layered on is the
        // dotted painting.
        View v = viewFactory.create(elem);
        return new SpellCheckView(v);
    }
}
