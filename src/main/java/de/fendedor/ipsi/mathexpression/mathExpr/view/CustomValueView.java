/*
 * Shows a fixed text for a value node, sized by that text's bounds in the current font.
 */
package de.fendedor.ipsi.mathexpression.mathExpr.view;

import de.fendedor.ipsi.mathexpression.mathExpr.TreeNode;
import de.fendedor.ipsi.mathexpression.mathExpr.ValueNode;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class CustomValueView
    implements IView {

    private String text;

    public CustomValueView(String text){
        this.text = text;
    }

    public RelativeNodeSize getRelativeNodeSize(TreeNode node,
                                             Graphics2D g){
        FontMetrics fontMetrics = g.getFontMetrics(); //Abhängig von der Implementation des Graphics Object
        Rectangle2D stringBounds = fontMetrics.getStringBounds(text, g);
        // The center line is at half the text height, so neighbouring terms align on the middle of
        // the text.
        return new RelativeNodeSize(stringBounds.getWidth(),
                                stringBounds.getHeight(),
                                stringBounds.getHeight()/2);
    }

    public void draw(Graphics2D g, TreeNode node, double baseX, double baseY){
        FontMetrics fontMetrics = g.getFontMetrics();
        // The baseline offset uses the bounds of the node's value string, not of text, so the node
        // must be a ValueNode. Subtracting the descent turns the top-based baseY into a drawString
        // baseline.
        Rectangle2D stringBounds = fontMetrics.getStringBounds(((ValueNode) node).getValueString(), g);
        g.drawString(text, (float) baseX,
                     (float) (baseY+ stringBounds.getHeight() - fontMetrics.getDescent())); //Korrektur wg. drawString
    }
}
