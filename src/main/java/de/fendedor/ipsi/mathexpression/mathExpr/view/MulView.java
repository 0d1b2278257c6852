/*
 * Lays out and paints a binary multiplication: the left operand, a gap as wide as the node's name
 * string in the current font, then the right operand, all on a shared center line. draw measures
 * the name again with the same font, so the gap and the 4-pixel margins must match between both
 * methods.
 */
package de.fendedor.ipsi.mathexpression.mathExpr.view;

import de.fendedor.ipsi.mathexpression.mathExpr.FormulaView;
import de.fendedor.ipsi.mathexpression.mathExpr.FunctionNode;
import de.fendedor.ipsi.mathexpression.mathExpr.TreeNode;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;

/**
 * The mul view.
 */
public class MulView implements IView {
	/**
	 * Compute the size of an 2 argument mul node in for this view.
	 */
	public RelativeNodeSize getRelativeNodeSize(TreeNode node, Graphics2D g) {

		FunctionNode n = (FunctionNode) node;

		FontMetrics fontMetrics = g.getFontMetrics();
		// Only the name's width is used, to reserve horizontal room for the sign.
		java.awt.geom.Rectangle2D stringBounds = fontMetrics.getStringBounds(
				n.name, g);

		TreeNode left = (TreeNode) n.getChildren().get(0);
		RelativeNodeSize leftSize = left.getRelativeSize(g);
		TreeNode right = (TreeNode) n.getChildren().get(1);
		RelativeNodeSize rightSize = right.getRelativeSize(g);

		// Operands are aligned on the larger center line; each operand's height is its part below
		// its center line plus that shared line.
		double bigestCenterLine = Math.max(leftSize.getTermCenterLine(),
				rightSize.getTermCenterLine());
		double leftHeight = leftSize.getHeight() - leftSize.getTermCenterLine()
				+ bigestCenterLine;
		double rightHeight = rightSize.getHeight()
				- rightSize.getTermCenterLine() + bigestCenterLine;

		// Width is the name width, both operands and 8 pixels of margin, 4 on each side of the
		// sign.
		return new RelativeNodeSize(stringBounds.getWidth()
				+ leftSize.getWidth() + rightSize.getWidth() + 8, Math.max(
				leftHeight, rightHeight), Math.max(rightSize
				.getTermCenterLine(), leftSize.getTermCenterLine()));

	}

	 
	  /**
	* Graphical output function for mul view.
	*/
	public void draw(Graphics2D g, TreeNode node, double baseX, double baseY) {
		RelativeNodeSize nodeSize = node.getRelativeSize(g);
		LinkedList children = ((FunctionNode) node).getChildren();
		RelativeNodeSize leftSize = ((TreeNode) children.get(0))
				.getRelativeSize(g);
		RelativeNodeSize rightSize = ((TreeNode) children.get(1))
				.getRelativeSize(g);

		double y = Math.max(Math.max(leftSize.getTermCenterLine() + baseY,
				nodeSize.getTermCenterLine() + baseY), rightSize
				.getTermCenterLine()
				+ baseY);

		// The offset reduces to the left operand's center line, placing its center on y.
		FormulaView.drawNode(g, (TreeNode) children.get(0), baseX,
				y
						- (leftSize.getHeight() - (leftSize.getHeight() - leftSize
								.getTermCenterLine())));

		
		//Draw the mul sign.
		FontMetrics fontMetrics = g.getFontMetrics();
		java.awt.geom.Rectangle2D functionsBounds = fontMetrics
				.getStringBounds(((FunctionNode) node).name, g);
		// Start and end points are the same, and the vertical term h/2 - h/2 is zero, so this
		// paints a single point on the center line, halfway across the name-width gap.
		g.drawLine((int) (baseX + leftSize.getWidth() + 4 + (
				functionsBounds.getWidth() / 2)), (int) (y + (
				(functionsBounds.getHeight() / 2) - (functionsBounds
				.getHeight() / 2))), (int) (baseX + leftSize.getWidth() + 4 + (functionsBounds.getWidth() / 2)),  (int) (y + (
						(functionsBounds.getHeight() / 2) - (functionsBounds
						.getHeight() / 2))));
		
		// The right operand begins after the left width, the name width and both margins, which
		// matches the computed width.
		FormulaView.drawNode(g, (TreeNode) children.get(1), baseX
				+ leftSize.getWidth() + functionsBounds.getWidth() + 8, y
				- (rightSize.getHeight() - (rightSize.getHeight() - rightSize
						.getTermCenterLine())));
	}


 
}
