/*
 * Lays out and paints a binary addition: the left operand, a cross made of two lines, then the
 * right operand, on one shared center line. Both getRelativeNodeSize and draw take the cross size
 * from getPlusWidth, so the reserved width and the painted sign stay matched as long as the
 * 4-pixel gaps on each side are kept in both.
 */
package de.fendedor.ipsi.mathexpression.mathExpr.view;

import de.fendedor.ipsi.mathexpression.mathExpr.FormulaView;
import de.fendedor.ipsi.mathexpression.mathExpr.FunctionNode;
import de.fendedor.ipsi.mathexpression.mathExpr.TreeNode;

import java.awt.Graphics2D;
import java.util.LinkedList;

/**
 * The plus view.
 */
public class PlusView implements IView {
	/** Compute the size of an 2 argument plus node in this view. */
	public RelativeNodeSize getRelativeNodeSize(TreeNode node, Graphics2D g) {
		/* 
      *
      *    #   |   #
      *    #   |   #
      * #######|#######
      *    #   |   #
      *    #   |   #
      */
		FunctionNode n = (FunctionNode) node;

		TreeNode left = (TreeNode) n.getChildren().get(0);
		RelativeNodeSize leftSize = left.getRelativeSize(g);
		TreeNode right = (TreeNode) n.getChildren().get(1);
		RelativeNodeSize rightSize = right.getRelativeSize(g);

		// Operands are aligned on the larger center line; each one's height is its part below its
		// own center line plus that shared line, and the taller result is the node height.
		double bigestCenterLine = Math.max(leftSize.getTermCenterLine(),
				rightSize.getTermCenterLine());
		double leftHeight = leftSize.getHeight() - leftSize.getTermCenterLine()
				+ bigestCenterLine;
		double rightHeight = rightSize.getHeight()
				- rightSize.getTermCenterLine() + bigestCenterLine;

		// Width is both operands, the cross and 8 for the two 4-pixel gaps.
		return new RelativeNodeSize(leftSize.getWidth() + rightSize.getWidth()
				+ 8 + getPlusWidth(g.getFont().getSize()), Math.max(leftHeight,
				rightHeight), Math.max(rightSize.getTermCenterLine(),
				leftSize.getTermCenterLine()));
	}

	/** Graphical output function for plus view. */
	public void draw(Graphics2D g, TreeNode node, double baseX, double baseY) {
		RelativeNodeSize nodeSize = node.getRelativeSize(g);
		LinkedList children = ((FunctionNode) node).getChildren();
		RelativeNodeSize leftSize = ((TreeNode) children.get(0))
				.getRelativeSize(g);
		RelativeNodeSize rightSize = ((TreeNode) children.get(1))
				.getRelativeSize(g);

		// Absolute y of the shared center line, where the cross is centered.
		double y = Math.max(Math.max(leftSize.getTermCenterLine() + baseY,
				nodeSize.getTermCenterLine() + baseY), rightSize
				.getTermCenterLine()
				+ baseY);

		FormulaView.drawNode(g, (TreeNode) children.get(0), baseX,
				y
						- (leftSize.getHeight() - (leftSize.getHeight() - leftSize
								.getTermCenterLine())));

		// The horizontal bar is one plus-width long, starting 4 pixels after the left operand.
		g.drawLine((int) (baseX + leftSize.getWidth() + 4), (int) y, (int) (baseX
				+ leftSize.getWidth() + 4 + getPlusWidth(g.getFont().getSize())), (int) y);

		// The vertical bar has the same length and is centered on the horizontal bar's midpoint;
		// e.g. font size 12 gives width 4, so it runs from y - 2 to y + 2.
		g.drawLine((int) (baseX + leftSize.getWidth() + 4 + (getPlusWidth(g.getFont()
				.getSize()) / 2)), (int) (y - (getPlusWidth(g.getFont()
				.getSize()) / 2)), (int) (baseX + leftSize.getWidth() + 4 + (getPlusWidth(g
				.getFont().getSize()) / 2)), (int) (y + (getPlusWidth(g.getFont()
				.getSize()) / 2)));

		// The right operand starts after the left width, the cross and both gaps.
		FormulaView.drawNode(g, (TreeNode) children.get(1), baseX
				+ leftSize.getWidth() + getPlusWidth(g.getFont().getSize()) + 8,
				y
						- (rightSize.getHeight() - (rightSize.getHeight() - rightSize
								.getTermCenterLine())));

	}

	/**
	 * Helper function to calculate the plus size for this plus view
	 * @param fontSize The current font size for the plus size calculation.
	 * @return Returns the calculated plus size.
	 */

	private double getPlusWidth(int fontSize) {
		// Integer division truncates before widening, so font size 14 gives 4.
		return fontSize / 3;
	}

}
