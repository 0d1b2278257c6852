package de.fendedor.ipsi.mathexpression.mathExpr.view;

import de.fendedor.ipsi.mathexpression.mathExpr.FormulaView;
import de.fendedor.ipsi.mathexpression.mathExpr.FunctionNode;
import de.fendedor.ipsi.mathexpression.mathExpr.TreeNode;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.LinkedList;

/**
 * The PowView
 */
public class PowView implements IView {
	
	/** Compute the size of an 2 argument pow node in for this view. */

	public RelativeNodeSize getRelativeNodeSize(TreeNode node, Graphics2D g) {
		FunctionNode n = (FunctionNode) node;

		TreeNode left = (TreeNode) n.getChildren().get(0);
		RelativeNodeSize leftSize = left.getRelativeSize(g);

		// derive a smaller font
		Font bkpFont = g.getFont();

		// The exponent is measured and drawn 4 points smaller. A 12pt base gives an 8pt exponent.
		Font expFont = bkpFont.deriveFont(bkpFont.getSize2D() - (float) 4);

		g.setFont(expFont);

		TreeNode right = (TreeNode) n.getChildren().get(1);
		RelativeNodeSize rightSize = right.getRelativeSize(g);

		// Base and exponent overlap by half the base font size. With heights of 16 and 10 at 12pt,
		// the height is 20.
		double height = leftSize.getHeight() + rightSize.getHeight()
				- bkpFont.getSize2D() / 2;

		// The base font is restored so that later siblings are measured in the original font.
		g.setFont(bkpFont);

		// The centre line is the base's middle shifted down by the raised part. The same example
		// gives 8 + 10 - 6 = 12.
		return new RelativeNodeSize(leftSize.getWidth() + rightSize.getWidth()
				+ 0, height, (leftSize.getHeight() / 2) + rightSize.getHeight()
				- bkpFont.getSize2D() / 2);
	}

	/**
	 * Graphical output function for powview. Draws the base argument and then with a smaller
	 * font the exp argument.
	 */

	public void draw(Graphics2D g, TreeNode node, double baseX, double baseY) {
		RelativeNodeSize nodeSize = node.getRelativeSize(g);
		LinkedList children = ((FunctionNode) node).getChildren();
		RelativeNodeSize leftSize = ((TreeNode) children.get(0)).getRelativeSize(
                g);

		// The base is aligned to the bottom of the node, leaving the raised part above it for the
		// exponent.
		FormulaView.drawNode(g, (TreeNode) children.get(0), baseX, baseY
				+ nodeSize.getHeight() - leftSize.getHeight());

		// derive a smaller font
		Font bkpFont = g.getFont();

		Font expFont = bkpFont.deriveFont(bkpFont.getSize2D() - (float) 4);

		g.setFont(expFont);

		FormulaView.drawNode(g, (TreeNode) children.get(1), baseX + leftSize.getWidth()
				+ 0, baseY + g.getFontMetrics().getDescent());

		// The font must be restored here, because later drawing uses the graphics object's current
		// font.
		g.setFont(bkpFont);
	}
}
