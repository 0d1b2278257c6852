/*
 * Supplies the look and feel's borders. The static getters build the button, text field and toggle
 * button borders once and then reuse them, while progress bar and combo box borders are built on
 * every call. Nested classes either keep Metal's borders under this class's names or paint their
 * own with ConcertLookAndFeel colours. The borders built here are UIResource instances, so Swing
 * swaps them out on a look and feel change.
 */
package de.fendedor.ipsi.plaf;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.metal.MetalBorders;

/**
 * The borders of the Concert look and feel. ConcertLookAndFeel names the static getters and the
 * nested classes by string.
 */
public class ConcertBorders extends MetalBorders {

    /**
     * Built lazily by the getters and shared by every component that receives them.
     */
    private static Border buttonBorder;
    private static Border textFieldBorder;
    private static Border toggleButtonBorder;

    public static Border getButtonBorder() {
        // The outer border paints the frame; the margin border inside it turns the button's margin
        // into insets.
        if (buttonBorder == null)
            buttonBorder = new BorderUIResource.CompoundBorderUIResource(new ButtonBorder(),
                                                                         new BasicBorders.MarginBorder());
        return buttonBorder;
    }

    public static Border getTextFieldBorder() {
        if (textFieldBorder == null)
            textFieldBorder = new BorderUIResource.CompoundBorderUIResource(new TextFieldBorder(),
                                                                            new BasicBorders.MarginBorder());
        return textFieldBorder;
    }

    public static Border getToggleButtonBorder() {
        if (toggleButtonBorder == null)
            toggleButtonBorder = new BorderUIResource.CompoundBorderUIResource(new ToggleButtonBorder(),
                                                                               new BasicBorders.MarginBorder());
        return toggleButtonBorder;
    }

    public static Border getProgressBarBorder() {
        // A new border per call, unlike the cached ones above.
        return new Flush3DBorder();
    }

    public static Border getComboBoxBorder() {
        // A one-pixel line in the theme's dark shadow colour, read at call time.
        return new BorderUIResource.LineBorderUIResource(ConcertLookAndFeel.getControlDarkShadow());
    }

    /**
     * Empty subclasses like this one paint exactly as the Metal border they extend.
     */
    public static class ButtonBorder extends MetalBorders.ButtonBorder {
    }

    public static class RolloverButtonBorder extends MetalBorders.RolloverButtonBorder {
    }

    /**
     * The margin of tool bar buttons: the button's own margin if one was set, else 3 pixels.
     */
    public static class RolloverMarginBorder extends AbstractBorder implements UIResource {
        private static final Insets DEFAULT_INSETS = new Insets(3, 3, 3, 3);

        /**
         * Only a margin the application set counts. A null margin, or one from the look and feel
         * defaults (a UIResource), gives 3 on every side.
         */
        public Insets getBorderInsets(Component c, Insets insets) {
            Insets margin = null;
            if (c instanceof AbstractButton)
                margin = ((AbstractButton) c).getMargin();
            if (margin == null || margin instanceof UIResource)
                margin = DEFAULT_INSETS;
            // Fills and returns the caller's Insets rather than a new object.
            insets.set(margin.top, margin.left, margin.bottom, margin.right);
            return insets;
        }
    }

    /**
     * Light and dark lines along the long edges of a split pane divider.
     */
    public static class SplitPaneDividerBorder extends AbstractBorder implements UIResource {

        public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
            // Paints nothing on other components, or on a divider whose UI has no split pane.
            if (!(c instanceof BasicSplitPaneDivider))
                return;
            JSplitPane splitPane = ((BasicSplitPaneDivider) c).getBasicSplitPaneUI().getSplitPane();
            if (splitPane == null)
                return;
            // A horizontal split has an upright divider, so the lines run down its left and right
            // edges, otherwise along top and bottom; light on the first edge, shadow on the last.
            if (splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
                g.setColor(ConcertLookAndFeel.getControlHighlight());
                g.drawLine(x, y, x, y + h - 1);
                g.setColor(ConcertLookAndFeel.getControlShadow());
                g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
            } else {
                g.setColor(ConcertLookAndFeel.getControlHighlight());
                g.drawLine(x, y, x + w - 1, y);
                g.setColor(ConcertLookAndFeel.getControlShadow());
                g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
            }
        }

        public Insets getBorderInsets(Component c, Insets insets) {
            // One pixel on every side, matching the single lines painted.
            insets.set(1, 1, 1, 1);
            return insets;
        }
    }

    public static class SplitPaneBorder extends BasicBorders.SplitPaneBorder {
        public SplitPaneBorder() {
            // The highlight and dark shadow colours are read once, when the border is built.
            super(ConcertLookAndFeel.getControlHighlight(), ConcertLookAndFeel.getControlDarkShadow());
        }
    }

    public static class ScrollPaneBorder extends MetalBorders.ScrollPaneBorder {
    }

    public static class MenuBarBorder extends MetalBorders.MenuBarBorder {
    }

    public static class MenuItemBorder extends MetalBorders.MenuItemBorder {
    }

    public static class PopupMenuBorder extends MetalBorders.PopupMenuBorder {
    }

    public static class TableHeaderBorder extends MetalBorders.TableHeaderBorder {
    }

    public static class ToolBarBorder extends MetalBorders.ToolBarBorder {
    }

    public static class InternalFrameBorder extends MetalBorders.InternalFrameBorder {
    }

    public static class PaletteBorder extends MetalBorders.PaletteBorder {
    }

    /**
     * The frame and dialog border of decorated windows, in the primary colours while the window
     * is active.
     */
    public static class WindowBorder extends AbstractBorder implements UIResource {
        private static final int THICKNESS = 4;

        public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
            Window window = SwingUtilities.getWindowAncestor(c);
            // A component with no window ancestor counts as active and gets the primary colours.
            boolean active = window == null || window.isActive();
            g.setColor(active ? ConcertLookAndFeel.getPrimaryControlDarkShadow()
                              : ConcertLookAndFeel.getControlDarkShadow());
            // Four one-pixel rings from outside in: dark outline, two shadow rings, then a
            // highlight ring. For w = 100 the outer ring spans x to x + 99, ring 1 spans x + 1 to
            // x + 98, and the highlight ring spans x + 3 to x + 96.
            g.drawRect(x, y, w - 1, h - 1);
            g.setColor(active ? ConcertLookAndFeel.getPrimaryControlShadow()
                              : ConcertLookAndFeel.getControlShadow());
            for (int i = 1; i < THICKNESS - 1; i++)
                g.drawRect(x + i, y + i, w - 2 * i - 1, h - 2 * i - 1);
            g.setColor(ConcertLookAndFeel.getControlHighlight());
            g.drawRect(x + THICKNESS - 1, y + THICKNESS - 1, w - 2 * THICKNESS + 1, h - 2 * THICKNESS + 1);
        }

        public Insets getBorderInsets(Component c, Insets insets) {
            // The insets equal the four painted rings.
            insets.set(THICKNESS, THICKNESS, THICKNESS, THICKNESS);
            return insets;
        }
    }
}
