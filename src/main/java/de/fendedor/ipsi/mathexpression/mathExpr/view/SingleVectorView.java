package de.fendedor.ipsi.mathexpression.mathExpr.view;

import de.fendedor.ipsi.mathexpression.mathExpr.FormulaView;
import de.fendedor.ipsi.mathexpression.mathExpr.FunctionNode;
import de.fendedor.ipsi.mathexpression.mathExpr.TreeNode;
import de.fendedor.ipsi.mathexpression.mathExpr.ValueNode;

import java.awt.Graphics2D;

/**
 * Renders a vector object as its single value argument with an arrow above it.
 */
public class SingleVectorView implements IView {
	
	/**
	 * Draw the arrow sign above a nodeSize
	 * @param g the graphics object to paint on
	 * @param x the left position of the arrow
	 * @param y the top position of the arrow
	 * @param width the width of the arrow
	 */
	public static void  drawArrow (Graphics2D g, double x, double y, double width) {
	    double height = getHeight (g);
	    
	    g.drawLine((int) x, (int) (y + height), (int) (x + width), (int) (y + height));
	    // The arrow head is a single stroke from the right end, rising to y and one sixth of the
	    // font height to the left.
	    g.drawLine((int) (x + width), (int) (y + height), (int) (x - g.getFontMetrics().getHeight() / 6 + width), (int) y);
	}
	
	/**
	 * Computes the height of the arrow sign
	 * @param g
	 * @return the height of the arrow sign
	 */
	private static double getHeight (Graphics2D g) {
	    int fontSize = g.getFontMetrics().getHeight();
	    // The integer arithmetic truncates. A font height of 14 gives 2 and 20 also gives 2, while
	    // 7 gives 1.
	    return 2 * fontSize / 14;
	}
	
    public RelativeNodeSize getRelativeNodeSize (TreeNode node, Graphics2D g) {
	FunctionNode n = (FunctionNode) node;
	// Only a single ValueNode argument gets an arrow. Everything else uses the default function
	// view.
	if (n.getChildren().size() != 1)
	    return new DefaultFunctionView().getRelativeNodeSize(node, g);
	if (!((n.getChildren().get(0) instanceof ValueNode)))
	    return new DefaultFunctionView().getRelativeNodeSize(node, g);

	RelativeNodeSize childSize = ((TreeNode) n.getChildren().get(0)).getRelativeSize(g);
	// The arrow adds its height above the child and pushes the centre line down by the same
	// amount.
	return new RelativeNodeSize (
	        childSize.getWidth(),
	        childSize.getHeight() + getHeight (g),
	        childSize.getTermCenterLine() + getHeight (g)
	);
    }

    public void draw (Graphics2D g, TreeNode node, double baseX, double baseY) {
	FunctionNode n = (FunctionNode) node;
	if (n.getChildren().size() != 1)
	    new DefaultFunctionView().draw(g, node, baseX, baseY);
	else if (!((n.getChildren().get(0) instanceof ValueNode)))
	    new DefaultFunctionView().draw(g, node, baseX, baseY);
	else {
	    RelativeNodeSize childSize = ((TreeNode) n.getChildren().get(0)).getRelativeSize(g);
	    // The child is shifted down by the arrow height, matching the size computation.
	    FormulaView.drawNode(g, (TreeNode) n.getChildren().get(0), baseX, baseY + getHeight (g));
	    // The arrow starts 1 pixel below the node top and spans the child's width.
	    drawArrow (g, baseX, baseY + 1, childSize.getWidth());
	}
    }

}
