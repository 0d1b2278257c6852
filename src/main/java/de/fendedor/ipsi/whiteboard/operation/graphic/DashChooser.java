/*
 * Offers a fixed-size combo box of dash patterns. Choosing one puts the pattern into an
 * OutlineProperties object and asks an AttributeChangeHandler for a graphics-change command, which
 * is passed to the whiteboard when one comes back. The renderer turns each float[] item into a
 * one-pixel stroke, and setActive just enables or disables the box.
 */
package de.fendedor.ipsi.whiteboard.operation.graphic;

import de.fendedor.ipsi.whiteboard.OutlineProperties;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.operation.ChangeGraphicsCommand;
import de.fendedor.ipsi.whiteboard.tools.IActivatable;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public class DashChooser extends JComboBox implements IActivatable {

    // Fields.

    private AttributeChangeHandler changeHandler;

    // Class variables.

    private static final int BOX_WIDTH = 50;

    // Constructor.

    public DashChooser(final Whiteboard whiteboard) {
        // Each item is a BasicStroke dash array: null gives a solid line, and a single value such
        // as {5f} alternates 5 units drawn with 5 units skipped.
        super(new float[][] { null, { 5f }, { 10f }, { 15f } });
        changeHandler = new AttributeChangeHandler(whiteboard);
        setRenderer(new AbstractLineCellRenderer() {
            private BasicStroke dash1Stroke = getStroke(new float[] { 1 });
            private BasicStroke dash2Stroke = getStroke(new float[] { 3 });

            // Width 1, butt caps, miter joins with limit 10 and phase 0, so only the dash array
            // differs between items.
            protected BasicStroke getStroke(Object value) {
                float[] dashs = (float[]) value;
                return new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dashs, 0);
            }

            protected void paintHeader(Graphics2D g2d, int x, int y, float width) {
                drawLine(g2d, dash1Stroke, x, y, width);
                drawLine(g2d, dash2Stroke, x, y + 3, width);
            }
        });
        setToolTipText(Whiteboard.loadResString("tooltip.select.line.style"));
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                OutlineProperties properties = new OutlineProperties();
                // get current dash-array from combo box
                properties.setDashs((float[])getModel().getSelectedItem());
                // Only the dash array is set, so the handler receives properties carrying just the
                // chosen pattern; a null command means nothing is applied.
                ChangeGraphicsCommand changeGraphicsCommand =
                    changeHandler.handleSelection(properties);
                if (changeGraphicsCommand != null) {
                    whiteboard.handleCommand(changeGraphicsCommand);
                }
            }
        });
        setPreferredSize(new Dimension(BOX_WIDTH, 24));
        setMinimumSize(new Dimension(BOX_WIDTH, 24));
        setMaximumSize(new Dimension(BOX_WIDTH, 24));
    }

    // IActivatable interface.

    public void setActive(boolean active) {
        setEnabled(active);
    }

}
