/*
 * Returns a new Metal check box icon on each call. The tree icons come from Metal's tree control
 * icon, where the flag true means collapsed and false means expanded.
 */
package de.fendedor.ipsi.plaf;

import javax.swing.Icon;
import javax.swing.plaf.metal.MetalIconFactory;

/**
 * The icons of the Concert look and feel. ConcertLookAndFeel names the getters by string; those
 * not declared here are Metal's.
 */
public class ConcertIconFactory extends MetalIconFactory {

    public static Icon getCheckBoxIcon() {
        return new CheckBoxIcon();
    }

    public static Icon getTreeExpandedIcon() {
        return getTreeControlIcon(false);
    }

    public static Icon getTreeCollapsedIcon() {
        return getTreeControlIcon(true);
    }
}
