package de.fendedor.ipsi.mathexpression.mathExpr.view;

import de.fendedor.ipsi.mathexpression.mathExpr.TreeNode;

import java.awt.Graphics2D;

/**
 * An interface any view must implement.
 */
public interface IView {
    /**
     * Calculate the node's relative size.
     *
     * @param node TreeNode
     * @param g    Graphics
     * @return relative Size of the node
     */
    RelativeNodeSize getRelativeNodeSize(TreeNode node, Graphics2D g);

    /**
     * Draw the node at a given x,y position.
     *
     * @param g    Graphics to draw at
     * @param node Node to draw
     * @param x    x Position
     * @param y    y Position
     */
    void draw(Graphics2D g, TreeNode node, double x, double y);
}
