/*
 * Paints the wrapped view unchanged, then, when the element's attributes mark it misspelled, draws
 * a one-pixel row of alternating red and white dots along the bottom edge of its bounds.
 */
package de.fraunhofer.ipsi.spellcheck;

import com.swabunga.spell.swing.autospell.AutoSpellConstants;
import com.swabunga.spell.swing.autospell.AutoSpellView;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.View;

public class SpellCheckView extends AutoSpellView implements AutoSpellConstants{
    private View view;

    public SpellCheckView(View view) {
        super(view);
        this.view = view;
    }

    public void paint(Graphics g, Shape a) {
        view.paint(g, a);
        if (getAttributes().containsAttribute("misspelled", AutoSpellConstants.wordMisspelledTrue)) {
            Rectangle r = a.getBounds();
            for (int i = r.x; i < r.x + r.width; i++) {
                drawDot(g, i, r);
            }
        }
    }

    private void drawDot(Graphics g, int i, Rectangle r) {
        // Even x coordinates get red and odd ones get white, so bounds with x from 10 to 13 give
        // red, white, red, white.
        if (i % 2 == 0) {
            g.setColor(Color.red);
            // Equal endpoints paint a single pixel at y + height, the row just below the bounds.
            g.drawLine(i, r.y + r.height, i, r.y + r.height);
        } else {
            g.setColor(Color.white);
            g.drawLine(i, r.y + r.height, i, r.y + r.height);
        }
    }
}
