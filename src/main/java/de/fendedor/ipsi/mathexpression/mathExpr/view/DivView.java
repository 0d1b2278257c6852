package de.fendedor.ipsi.mathexpression.mathExpr.view;

import de.fendedor.ipsi.mathexpression.mathExpr.FormulaView;
import de.fendedor.ipsi.mathexpression.mathExpr.FunctionNode;
import de.fendedor.ipsi.mathexpression.mathExpr.TreeNode;

import java.awt.Graphics2D;
import java.util.LinkedList;

/**
 * A class to paint the Div-Function.
 */
public class DivView implements IView {

    /**
     * Calculates the size of this term.
     *
     * @param g Graphics to paint at.
     */
    public RelativeNodeSize getRelativeNodeSize(TreeNode node, Graphics2D g) {
        // Child 0 is the numerator and child 1 the denominator; at least two children are
        // required.
        FunctionNode n = (FunctionNode) node;
        TreeNode left = (TreeNode) n.getChildren().get(0);
        RelativeNodeSize sizeLeft = left.getRelativeSize(g);
        TreeNode right = (TreeNode) n.getChildren().get(1);
        RelativeNodeSize sizeRight = right.getRelativeSize(g);
        // Width is the wider child plus 3 px on each side. Height adds 2 px for the fraction line.
        // The center line sits on the line, one pixel below the numerator.
        return new RelativeNodeSize(Math.max(sizeLeft.getWidth() + 6d, sizeRight.getWidth() + 6d), sizeLeft.getHeight() + sizeRight.getHeight() + 2d, sizeLeft.getHeight() + 1d);
    }

    /**
     * Paints the node.
     *
     * @param g Graphics to paint at.
     * @param node Node which should be painted.
     * @param x x origin
     * @param y y origin
     */
    public void draw(Graphics2D g, TreeNode node, double x, double y) {
        RelativeNodeSize size = node.getRelativeSize(g);
        LinkedList n = ((FunctionNode) node).getChildren();
        RelativeNodeSize size0 = ((TreeNode) n.get(0)).getRelativeSize(g);
        RelativeNodeSize size1 = ((TreeNode) n.get(1)).getRelativeSize(g);
        // The narrower child is shifted by half the width difference to center it. The wider child
        // starts at x+3.
        boolean hasLargerChild = size1.getWidth() > size0.getWidth();
        // Top
        FormulaView.drawNode(g, (TreeNode) n.get(0), hasLargerChild ? x + 3 + size1.getWidth() / 2 - size0.getWidth() / 2 : x + 3, y);
        // Line
        g.drawLine((int) x, (int) (y + size0.getHeight() + 1), (int) (x + size.getWidth()), (int) (y + size0.getHeight() + 1));
        g.getFontMetrics();
        // Bottom
        FormulaView.drawNode(g, (TreeNode) n.get(1), hasLargerChild ? x + 3 : x + 3 + size0.getWidth() / 2 - size1.getWidth() / 2, y + 2 + size0.getHeight());
    }
}
