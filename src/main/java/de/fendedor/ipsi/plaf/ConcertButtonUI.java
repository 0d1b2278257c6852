/*
 * Paints buttons with gradient backgrounds and rollover highlights, and continues the parent
 * toolbar's gradient behind idle toolbar buttons. A single shared instance serves every button,
 * and paint reuses three static rectangles for label layout, so each call overwrites the previous
 * call's values. paint lays out the icon and text, picks a background, then draws the icon and the
 * text (through an HTML view when one is attached). Outside toolbars it also adds focus and
 * rollover outlines. The inner listener repaints on focus changes and on mouse enter and exit, so
 * the rollover look follows the pointer.
 */
package de.fendedor.ipsi.plaf;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.metal.MetalButtonUI;
import javax.swing.text.View;

public class ConcertButtonUI extends MetalButtonUI {

    /**
     * Has no instance fields, so one delegate serves all buttons; createUI ignores its argument.
     */
    private static final ConcertButtonUI buttonUI = new ConcertButtonUI();

    /**
     * Scratch rectangles shared by all paint calls; paint resets them before each layout.
     */
    private static Rectangle viewRect = new Rectangle();

    private static Rectangle textRect = new Rectangle();

    private static Rectangle iconRect = new Rectangle();

    public static ComponentUI createUI(final JComponent c) {
        return buttonUI;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // DEFAULTS
    // ///////////////////////////////////////////////////////////////////////////

    public void installDefaults(final AbstractButton b) {
        super.installDefaults(b);
        // The model reports rollover only when rollover is enabled, and both paint and the
        // listener depend on it.
        b.setRolloverEnabled(true);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // PAINTING
    // ///////////////////////////////////////////////////////////////////////////

    public void paint(final Graphics g, final JComponent c) {
        final AffineTransform oldTransform = ((Graphics2D) g).getTransform();// save original transform
        final AbstractButton button = (AbstractButton) c;
        final ButtonModel model = button.getModel();

        final FontMetrics fm = g.getFontMetrics();
        final Insets i = c.getInsets();

        // is the button within a toolbar?
        final boolean inToolBar = button.getParent() instanceof JToolBar;

        // The view area is the button minus its insets; for example, a 100x30 button with insets
        // of 4 on each side gives x=4, y=4, width 92 and height 22.
        viewRect.x = i.left;
        viewRect.y = i.top;
        viewRect.width = button.getWidth() - (i.right + viewRect.x);
        viewRect.height = button.getHeight() - (i.bottom + viewRect.y);

        // Zeroing the text and icon rectangles keeps the previous button's values out of this
        // layout.
        textRect.x = textRect.y = textRect.width = textRect.height = 0;
        iconRect.x = iconRect.y = iconRect.width = iconRect.height = 0;

        final Font f = c.getFont();
        g.setFont(f);

        // layout will only alter the lower two rects: textRect and iconRect
        final String text = SwingUtilities.layoutCompoundLabel(c, fm, button.getText(), button.getIcon(),
                                                               button.getVerticalAlignment(),
                                                               button.getHorizontalAlignment(),
                                                               button.getVerticalTextPosition(),
                                                               button.getHorizontalTextPosition(), viewRect, iconRect,
                                                               textRect, (button.getText() == null ? 0 : button
                                                                       .getIconTextGap()));

        // Sets the text shift to zero, so pressed buttons keep their text in place.
        clearTextShiftOffset();

        ///////////////////////////////////////////////////
        // background painting
        ///////////////////////////////////////////////////
        if (button.isOpaque() && (model.isArmed() && model.isPressed())) {
            // Checked before the toolbar case, so opaque pressed buttons inside a toolbar also get
            // the pressed gradient.
            PaintUtilities.paintSimpleGradient(button, g, true);// button pressed
        } else if (inToolBar && c.getParent().isOpaque()) {
            // button in toolbar!
            if (model.isRollover()) {
                PaintUtilities.paintSimpleGradient(button, g, false);// mouse over button
            } else {
                // no rollover: continue the toolbar's gradient
                final JToolBar toolbar = (JToolBar) c.getParent();
                
                // The gradient runs from -c.getY() (the toolbar's top, in button coordinates) to
                // toolbar.getHeight(); for example, a button at y=3 in a 30-pixel toolbar has the
                // light colour at its y=-3 and the dark colour at its y=30.
                final GradientPaint p = new GradientPaint(0,
                                                    -c.getY(), 
                                                    ConcertToolBarUI.lightGradientReflection, 
                                                    0,
                                                    toolbar.getHeight(), 
                                                    ConcertToolBarUI.darkGradientReflection);

                ((Graphics2D) g).setPaint(p);
                // Fills the whole button area, insets included.
                g.fillRect(0, 0, c.getWidth(), c.getHeight());
            }
        } else if (button.isOpaque() && button.isEnabled()) {// default background
            // Only enabled opaque buttons outside the cases above get the normal gradient;
            // disabled or non-opaque ones get no background from this method.
            PaintUtilities.paintSimpleGradient(button, g, false);
        }

        ///////////////////////////////////////////////////
        // ICON-painting
        ///////////////////////////////////////////////////
        if (button.getIcon() != null) {// icon painting
            // iconRect holds the position computed by layoutCompoundLabel above.
            paintIcon(g, c, iconRect);
        }

        ///////////////////////////////////////////////////
        // TEXT-painting
        ///////////////////////////////////////////////////
        if ((text != null) && !text.equals("")) {
            // Swing stores an HTML rendering View under the "html" client property when the text
            // is HTML; that view paints into textRect in place of plain text.
            final View v = (View) c.getClientProperty("html");
            if (v != null) {
                v.paint(g, textRect);
            } else {
                paintText(g, c, textRect, text);
            }
        }

        // Toolbar buttons skip the focus and rollover outlines; their rollover shows through the
        // gradient above.
        if (!inToolBar) {
            if (button.isFocusPainted() && button.hasFocus()) {
                PaintUtilities.paintFocus(g, button, button.getWidth(), button.getHeight());
            }

            // When a rollover icon is set, the outline is skipped and the icon alone marks
            // rollover.
            if (button.isRolloverEnabled() && (button.getRolloverIcon() == null)) {
                if (model.isRollover()) {
                    PaintUtilities.paintRollover(g, button, button.getWidth(), button.getHeight());
                }
            }
        }

        ((Graphics2D) g).setTransform(oldTransform);// restore old transform
    }

    // ///////////////////////////////////////////////////////////////////////////
    // LISTENERS
    // ///////////////////////////////////////////////////////////////////////////

    protected BasicButtonListener createButtonListener(final AbstractButton b) {
        // Replaces the basic listener so that focus and rollover changes trigger repaints.
        return new ConcertButtonListener(b);
    }

    class ConcertButtonListener extends BasicButtonListener {

        public ConcertButtonListener(final AbstractButton b) {
            super(b);
        }

        /**
         * Does not call super: gaining focus only repaints, so the focus outline appears.
         */
        public void focusGained(final FocusEvent e) {
            final Component c = (Component) e.getSource();
            c.repaint();
        }

        public void focusLost(final FocusEvent e) {
            final AbstractButton b = (AbstractButton) e.getSource();
            // Disarming on focus loss keeps a press that was interrupted by a focus change from
            // firing when the mouse is released.
            b.getModel().setArmed(false);
            b.repaint();
        }

        // ROLLOVER
        public void mouseEntered(final MouseEvent e) {
            // super updates the model's rollover state first; the repaint then shows the new
            // state.
            super.mouseEntered(e);
            final AbstractButton b = (AbstractButton) e.getSource();
            if (b.isRolloverEnabled()) {
                b.repaint();
            }
        }

        public void mouseExited(final MouseEvent e) {
            super.mouseExited(e);
            final AbstractButton b = (AbstractButton) e.getSource();
            if (b.isRolloverEnabled()) {
                b.repaint();
            }
        }
    }
}
