/*
 * Lays out and paints sqrt and root calls as a radical sign, with an optional index drawn small in
 * its notch. A node with one child gets a plain sign. With two children whose first is a ValueNode
 * holding an Integer or String, that value's text becomes the index and the second child sits
 * under the bar. Any other shape, including three or more children, is passed to a new
 * DefaultFunctionView. getRelativeNodeSize and draw test the same conditions in the same order, so
 * the size reserved matches what is painted.
 */
package de.fendedor.ipsi.mathexpression.mathExpr.view;

import de.fendedor.ipsi.mathexpression.mathExpr.FormulaView;
import de.fendedor.ipsi.mathexpression.mathExpr.FunctionNode;
import de.fendedor.ipsi.mathexpression.mathExpr.TreeNode;
import de.fendedor.ipsi.mathexpression.mathExpr.ValueNode;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;

/**
 * View for root functions sqrt or root
 */

public class SqrtView2 implements IView {

	public RelativeNodeSize getRelativeNodeSize(TreeNode node, Graphics2D g) {
		FunctionNode n = (FunctionNode) node;
		LinkedList children = n.getChildren();
		double childrensWidth = 0;
		double childrensHeight = 0;
		//function displayed with root sign (at most 2 args, no unsuitable root index)
		if (children.size() <= 2 && !checkArg(children)) {
			//function displayed without root index (1 arg)
			if (children.size() == 1) {
				// With one child, the width is the child plus the bare sign width at height less
				// 2, plus 6 of padding. The term 3 * (size - 1) is zero in this case.
				childrensWidth += ((TreeNode) children.get(0)).getRelativeSize(g).getWidth();
				childrensHeight = Math.max(childrensHeight,((TreeNode) children.get(0)).getRelativeSize(g).getHeight());
				double completeWidth = childrensWidth + 3
						* (children.size() - 1)
						+ getWidth(childrensHeight - 2);
				return new RelativeNodeSize(completeWidth + 2
						+ 2 + 2, childrensHeight
						+ 0 + 2, childrensHeight / 2 + 2);
			} 
			//function displayed with root index (1st arg)
			else {
				// Only the radicand, the second child, sets the width and height. The index adds
				// its text width, measured in the smaller font, through getWidthArg.
				childrensWidth += ((TreeNode) children.get(1))
						.getRelativeSize(g).getWidth();
				childrensHeight = Math.max(
						childrensHeight,
						((TreeNode) children.get(1)).getRelativeSize(g)
								.getHeight());
				double completeWidth = childrensWidth + 3
						* (children.size() - 1)
						+ getWidthArg(g, childrensHeight - 2,
								((ValueNode) children.get(0)).getValueObject()
										.toString());
				return new RelativeNodeSize(completeWidth + 2
						+ 2 + 2, childrensHeight
						+ 0 + 2, childrensHeight / 2 + 2);
			}
		}
		// function displayed like Default Function (all others)
		else {			
			return new DefaultFunctionView().getRelativeNodeSize(node, g);
		}
	}

	public void draw(Graphics2D g, TreeNode node, double baseX, double baseY) {
		RelativeNodeSize nodeSize = node.getRelativeSize(g);
		FunctionNode n = (FunctionNode) node;
		LinkedList children = n.getChildren();
		if (children.size() <= 2 && !checkArg(children)) {
			if (children.size() == 1) {
				double x = baseX;
				double y = baseY;
				// With a single child, y becomes the larger of baseY and that child's center line
				// plus baseY + 2. The child is drawn at y less its center line, which puts it 2
				// below the bar at baseY + 2.
				for (int i = 0; i < children.size(); i++) {
					y = Math.max(y,((TreeNode) children.get(i)).getRelativeSize(g).getTermCenterLine()
									+ baseY + 2);
				}
				drawSqrt(g, baseX, baseY + 2,nodeSize.getHeight() - 2 - 2);
				x = x + getWidth(nodeSize.getHeight() - 2) + 2;
				FormulaView.drawNode(g,(TreeNode) children.get(0),x,y
								- ((TreeNode) children.get(0)).getRelativeSize(g).getTermCenterLine()+ 0);
				g.drawLine((int) (baseX + getWidth(nodeSize.getHeight())),
						(int) (baseY) + 2, (int) (baseX
								+ nodeSize.getWidth() - 2),
						(int) (baseY) + 2);
				g.drawLine(
						(int) (baseX + nodeSize.getWidth() - 2),
						(int) (baseY) + 2,
						(int) (baseX + nodeSize.getWidth() - 2),
						(int) (baseY + 2 + (2 + nodeSize.getHeight()
								- 2 - 2) / 8));
			} else {
				double x = baseX;
				double y = baseY;
				// y takes the largest center line over both children, the index included, before
				// the radicand is placed.
				for (int i = 0; i < children.size(); i++) {
					y = Math.max(y,((TreeNode) children.get(i)).getRelativeSize(g).getTermCenterLine()
									+ baseY + 2);
				}
				// The index and the stretched hook are drawn first. The radicand then starts at
				// getWidthArg of the height less 2 plus a gap of 2, the same width that was used
				// when measuring.
				drawSqrtArg(g, baseX, baseY + 2, nodeSize
						.getHeight()
						- 2 - 2,
						((ValueNode) children.get(0)).getValueObject()
								.toString());
				x = x
						+ getWidthArg(g, nodeSize.getHeight() - 2,
								((ValueNode) children.get(0)).getValueObject()
										.toString()) + 2;
				FormulaView.drawNode(g, (TreeNode) children.get(1),x, y
								- ((TreeNode) children.get(1)).getRelativeSize(g).getTermCenterLine()+ 0);
				// The bar starts at getWidthArg of the full height and runs to 2 short of the
				// node's right edge, 2 below baseY. The tick at its end matches the one-argument
				// case.
				g.drawLine(
						(int) (baseX + getWidthArg(g, nodeSize.getHeight(),
								((ValueNode) children.get(0)).getValueObject()
										.toString())),
						(int) (baseY) + 2,
						(int) (baseX + nodeSize.getWidth() - 2),
						(int) (baseY) + 2);
				g.drawLine(
								(int) (baseX + nodeSize.getWidth() - 2),
								(int) (baseY) + 2,
								(int) (baseX + nodeSize.getWidth() - 2),(int) (baseY + 2 + (2 + nodeSize.getHeight()
														- 2 - 2) / 8));
			}
		} else {			
			new DefaultFunctionView().draw(g, node, baseX, baseY);
		}

	}

	/**
	 * True for two children whose first is not a ValueNode, or is a ValueNode holding neither an
	 * Integer nor a String; that case is not drawn as a root.
	 */
	private boolean checkArg(LinkedList children) {
		// One child, or more than two, returns false here; the callers' size test handles those
		// cases.
		if (children.size() == 2) {
			if (children.get(0) instanceof ValueNode) {
				if (!(((ValueNode) children.get(0)).getValueObject() instanceof Integer)
						&& !(((ValueNode) children.get(0)).getValueObject() instanceof String))
					return true;
			} else {
				return true;
			}
		}
		return false;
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

	public static double getWidth(double height) {
		return height / Math.log(height);
	}

	/**
	 * Draws the same three strokes as drawSqrt, but every point after the start is shifted right
	 * by the index's text width so the index fits in the notch. The index baseline sits 2 above
	 * the hook's horizontal stroke, at x plus an eighth of the bare sign width.
	 */
	private static void drawSqrtArg(Graphics2D g, double x, double y,
			double height, String arg) {
		double widthWithoutArg = getWidth(height);
		double widthWithArg;
		Rectangle2D bounds = getArgBounds(g, arg);
		Font bkgFont = g.getFont();
		// The index font is 4 points smaller than the current font. The original font is restored
		// before the strokes are drawn, so later text keeps its size.
		Font expFont = g.getFont().deriveFont((g.getFont().getSize2D() - 4));
		g.setFont(expFont);
		g.drawString(arg, (float) (x + (widthWithoutArg / 8)),
				(float) (y + ((2 * height) / 3)) - 2);
		widthWithArg = widthWithoutArg;
		g.setFont(bkgFont);
		g.drawLine((int) x, (int) (y + ((2 * height) / 3)),
				(int) (x + widthWithoutArg / 4 + bounds.getWidth()),
				(int) (y + ((2 * height) / 3)));
		g.drawLine((int) (x + widthWithoutArg / 4 + bounds.getWidth()),
				(int) (y + ((2 * height) / 3)),
				(int) (x + widthWithoutArg / 2 + bounds.getWidth()),
				(int) (y + height));
		g.drawLine((int) (x + widthWithoutArg / 2 + bounds.getWidth()),
				(int) (y + height), (int) (x + widthWithArg + bounds.getWidth()),
				(int) (y));

	}

	/**
	 * For example, a height of 20 and an index 10 wide give about 6.7 + 10 = 16.7.
	 */
	public static double getWidthArg(Graphics2D g, double height, String arg) {
		Rectangle2D bounds = getArgBounds(g, arg);
		return (height / Math.log(height) + bounds.getWidth());
	}

	/**
	 * Measures the index in the same reduced font that drawSqrtArg uses, then restores the
	 * graphics font so callers see no change.
	 */
	private static Rectangle2D getArgBounds(Graphics2D g,
			String arg) {
		Font bkgFont = g.getFont();
		Font expFont = g.getFont().deriveFont((g.getFont().getSize2D() - 4));
		g.setFont(expFont);
		Rectangle2D bounds = g.getFontMetrics().getStringBounds(arg, g);
		g.setFont(bkgFont);
		return bounds;
	}
}
