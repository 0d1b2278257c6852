package de.fendedor.ipsi.utils.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;

/**
 * Class GridBagUtilities.
 */
public class GridBagUtilities
{
    /**
     * Adds the row.
     *
     * @param parent
     *            the parent
     * @param c
     *            the c
     * @param comp
     *            the comp
     * @param span
     *            the span
     * @param indizes
     *            the indizes
     */
    public static void addRow(Container parent, GridBagConstraints c, Component[] comp, int[] span, double[] indizes)
    {
        // Each call fills one row starting at column 0 and advances c.gridy so the next call
        // starts a new row. span and indizes need an entry for every component.
        c.gridx = 0;
        for (int i = 0; i < comp.length; i++)
        {
            c.weightx = indizes[i];
            c.gridwidth = span[i];
            parent.add(comp[i], c);
            c.gridx += Math.max(span[i], 1);
        }
        c.gridy++;
    }
}
