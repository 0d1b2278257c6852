/*
 * Lays out and paints a radical sign over all children of a function node, which sit side by side
 * with commas between them. getRelativeNodeSize adds the children's widths, the comma gaps and the
 * sign's width, and takes the height of the tallest child. draw reads that size back through the
 * node and draws the hook of the sign. It then places each child so that their center lines meet
 * on one line, and finishes with the bar over the children and a short tick at the bar's right
 * end.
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
 * View for root functions
 */

public class SqrtView implements IView {

	/**
	 * The width is the sum of the child widths, plus comma width + 3 for each gap between
	 * children, plus the sign width at height less 2, plus 6 of padding. The height is the tallest
	 * child plus 2, and the center line is half the tallest child's height plus 2.
	 */
	public RelativeNodeSize getRelativeNodeSize(TreeNode node, Graphics2D g) {
		FunctionNode n = (FunctionNode) node;
		LinkedList children = n.getChildren();
		double childrensWidth = 0;
		double childrensHeight = 0;
		double centerLine = 0;
		for (int i = 0; i < children.size(); i++) {
			childrensWidth += ((TreeNode) children.get(i))
					.getRelativeSize(g).getWidth();
			childrensHeight = Math.max(
					childrensHeight,
					((TreeNode) children.get(i)).getRelativeSize(g)
							.getHeight());
			centerLine = Math.max(
					centerLine,
					((TreeNode) children.get(i)).getRelativeSize(g)
							.getTermCenterLine());
		}
		FontMetrics fontMetrics = g.getFontMetrics();
		Rectangle2D singleDistance = fontMetrics.getStringBounds(",", g);
		double completeWidth = childrensWidth
				+ (singleDistance.getWidth() + 3) * (children.size() - 1)
				+ getWidth(childrensHeight - 2);
		return new RelativeNodeSize(completeWidth + 2
				+ 2 + 2, childrensHeight + 0
				+ 2, childrensHeight / 2 + 2);
	}

	public void draw(Graphics2D g, TreeNode node, double baseX, double baseY) {
		double x = baseX;
		RelativeNodeSize nodeSize = node.getRelativeSize(g);
		FunctionNode n = (FunctionNode) node;
		LinkedList children = n.getChildren();
		double y = baseY;
		for (int i = 0; i < children.size(); i++) {
			// y ends as the larger of baseY and the largest child center line plus baseY + 2. Each
			// child is then drawn at y less its own center line, so children of different heights
			// share one center line.
			y = Math.max(
					y,
					((TreeNode) children.get(i)).getRelativeSize(g)
							.getTermCenterLine()
							+ baseY + 2);
		}
		drawSqrt(g, baseX, baseY + 2, nodeSize.getHeight() - 2
				- 2);
		FontMetrics fontMetrics = g.getFontMetrics();
		// Children start right after the sign, measured at the full height less 2, with a further
		// gap of 2.
		x = x + getWidth(nodeSize.getHeight() - 2) + 2;
		for (int i = 0; i < children.size(); i++) {
			FormulaView.drawNode(g, (TreeNode) children.get(i),
					x, y
							- ((TreeNode) children.get(i))
									.getRelativeSize(g).getTermCenterLine()
							+ 0);
			x = x
					+ ((TreeNode) children.get(i)).getRelativeSize(g)
							.getWidth();
			if (i < children.size() - 1) {
				Rectangle2D stringBounds2 = fontMetrics.getStringBounds(",", g);
				g.drawString(",", (float) x, (float) (y + (stringBounds2
						.getHeight() / 2))
						- fontMetrics.getDescent() + 0);
				x = x + stringBounds2.getWidth() + 3;
			}
		}
		// The bar runs 2 below baseY, from the sign's width at full height to 2 short of the
		// node's right edge. The tick then drops by an eighth of the sign height.
		g.drawLine((int) (baseX + getWidth(nodeSize.getHeight())), (int) (baseY)
				+ 2, (int) (baseX + nodeSize.getWidth() - 2), (int) (baseY)
				+ 2);
		g.drawLine(
				(int) (baseX + nodeSize.getWidth() - 2),
				(int) (baseY) + 2,
				(int) (baseX + nodeSize.getWidth() - 2),
								(int) (baseY + 2 + (2 + nodeSize.getHeight()
										- 2 - 2) / 8));
	}

	private static void drawSqrt(Graphics2D g, double x, double y, double height) {
		double width = getWidth(height);
		g.drawLine((int) x, (int) (y + ((2 * height) / 3)),
				(int) (x + width / 4), (int) (y + ((2 * height) / 3)));
		g.drawLine((int) (x + width / 4), (int) (y + ((2 * height) / 3)),
				(int) (x + width / 2), (int) (y + height));
		g.drawLine((int) (x + width / 2), (int) (y + height), (int) (x + width),
				(int) (y));

	}

	/**
	 * The width grows more slowly than the height. For example, a height of 20 gives 20 / ln 20 ≈
	 * 6.7.
	 */
	public static double getWidth(double height) {
		return height / Math.log(height);
	}
}
