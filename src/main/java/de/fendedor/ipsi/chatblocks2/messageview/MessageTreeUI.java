package de.fendedor.ipsi.chatblocks2.messageview;

import java.awt.Graphics2D;

/**
 * Together the overrides stop clicks from toggling selection or expanding and collapsing rows.
 */
public class MessageTreeUI extends javax.swing.plaf.metal.MetalTreeUI {
    private java.awt.geom.Point2D.Double scale =
        new java.awt.geom.Point2D.Double(1, 1);
    public static final String SCALE_PROP = "Scale";

    public MessageTreeUI() {
    }

    /**
     * Each call returns a new instance, so no UI state is shared between trees.
     */
    public static javax.swing.plaf.ComponentUI createUI(javax.swing.JComponent x) {
        return new MessageTreeUI();
    }


     // for debugging:
    private void printScale(Graphics2D cg) {
        double sx = cg.getTransform().getScaleX();
        double sy = cg.getTransform().getScaleY();
        System.out.println(sx + ", " + sy);
    }


    /**
     * Disables the behavior that a click toggles the selection
     * of an item.
     */
    protected boolean isToggleSelectionEvent(java.awt.event.MouseEvent event) {
        return false;
    }

    /**
     * Disables expanding or collapsing a node by clicking on it.
     */
    protected boolean isToggleEvent(java.awt.event.MouseEvent event) {
        return false;
    }

}
