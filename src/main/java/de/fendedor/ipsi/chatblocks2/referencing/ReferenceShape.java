/*
 * Pairs an outline with the colour and stroke used to draw it. paint sets both on the given
 * graphics before drawing, and they stay set on that graphics afterwards.
 */
package de.fendedor.ipsi.chatblocks2.referencing;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;

class ReferenceShape {
    private Shape refShape;

    private Color lineColor;

    private Stroke lineStroke;

    public ReferenceShape(Shape refShape, Color lineColor, Stroke lineStroke) {
        this.refShape = refShape;
        this.lineColor = lineColor;
        this.lineStroke = lineStroke;
    }

    public void paint(Graphics2D g) {
        g.setStroke(lineStroke);
        g.setColor(lineColor);
        g.draw(refShape);
    }

}
