/*
 * Lays out and paints a binary subtraction: the left operand, a horizontal stroke, then the right
 * operand, all on one shared center line. getRelativeNodeSize reserves the box that draw fills, so
 * both must use the same 4-pixel gaps on each side of the stroke and the same stroke width from
 * getMinusWidth.
 */
package de.fendedor.ipsi.mathexpression.mathExpr.view;

import de.fendedor.ipsi.mathexpression.mathExpr.FormulaView;
import de.fendedor.ipsi.mathexpression.mathExpr.FunctionNode;
import de.fendedor.ipsi.mathexpression.mathExpr.TreeNode;

import java.awt.Graphics2D;
import java.util.LinkedList;

/**
 * The minus view.
 */
public class MinusView implements IView {

	/**
	 * Compute the size of an 2 argument minus node in for this view.
	 */

    public RelativeNodeSize getRelativeNodeSize(TreeNode node, Graphics2D g) {

	FunctionNode n = (FunctionNode) node;

	TreeNode left = (TreeNode) n.getChildren().get(0);
	RelativeNodeSize leftSize = left.getRelativeSize(g);
	TreeNode right = (TreeNode) n.getChildren().get(1);
	RelativeNodeSize rightSize = right.getRelativeSize(g);

	// Both operands are aligned so their center lines meet at the larger one; each operand's
	// height then becomes its part below its own center line plus this shared line.
	double bigestCenterLine = Math.max(leftSize.getTermCenterLine(),
		rightSize.getTermCenterLine());
	double leftHeight = leftSize.getHeight() -
	    leftSize.getTermCenterLine() + bigestCenterLine;
	double rightHeight = rightSize.getHeight() -
	    rightSize.getTermCenterLine() + bigestCenterLine;

	// Width is the stroke, both operands and 8 for the two 4-pixel gaps.
	return new RelativeNodeSize(getMinusWidth(g.getFont().getSize()) +
				    leftSize.getWidth() +
				    rightSize.getWidth() +
				    8,
				    Math.max(leftHeight, rightHeight),
				    Math.max(rightSize.getTermCenterLine(),
					     leftSize.getTermCenterLine()));
    }
    
    
	   /**
	   * Graphical output function for minus view.
	   */
    public void draw(Graphics2D g, TreeNode node, double baseX, double baseY) {
	RelativeNodeSize nodeSize = node.getRelativeSize(g);
	LinkedList children = ((FunctionNode) node).getChildren();
	RelativeNodeSize leftSize = ((TreeNode) children.get(0)).getRelativeSize(
                g);
	RelativeNodeSize rightSize = ((TreeNode) children.get(1)).getRelativeSize(
                g);

	// Absolute y of the shared center line, where the stroke is drawn.
	double y = Math.max(Math.max(leftSize.getTermCenterLine() + baseY,
		nodeSize.getTermCenterLine() + baseY),
		rightSize.getTermCenterLine() + baseY);

	// The offset expression reduces to the operand's center line, so its top sits exactly that far
	// above y.
	FormulaView.drawNode(g, (TreeNode) children.get(0), baseX,
		y - (leftSize.getHeight() -
		(leftSize.getHeight() - leftSize.getTermCenterLine())));

	g.drawLine( (int)(baseX + leftSize.getWidth() + 4),
		 (int)y,
		         (int)(baseX + leftSize.getWidth() + 4 +
		 getMinusWidth(g.getFont().getSize())),
		 (int)y);

	// The right operand starts after the left width, both gaps and the stroke; e.g. font size 12
	// and left width 20 give a stroke from 24 to 28 and the right operand at baseX + 32.
	FormulaView.drawNode(g, (TreeNode) children.get(1),
		baseX + leftSize.getWidth() + getMinusWidth(g.getFont().getSize()) +
		8,
		y - (rightSize.getHeight() -
		(rightSize.getHeight() - rightSize.getTermCenterLine())));

	}
    
    
 
    /**
	   * Helper function to calculate the minus size for this minus view
	   * @param fontSize The current font size for the minus size calculation.
	   * @return Returns the calculated minus size.
	   */
    private double getMinusWidth(int fontSize){
       	// Integer division runs before widening to double, so font size 14 gives 4, not 4.67.
       	return fontSize / 3;
       }


}
