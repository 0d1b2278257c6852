/*
 * Lays out and draws a one-argument function node as its child between two vertical bars, and
 * hands any other child count to DefaultFunctionView. getRelativeNodeSize and draw each recompute
 * the child's size and the same bar width, so both must change together to keep layout and drawing
 * in step.
 */
package de.fendedor.ipsi.mathexpression.mathExpr.view;

import de.fendedor.ipsi.mathexpression.mathExpr.FormulaView;
import de.fendedor.ipsi.mathexpression.mathExpr.FunctionNode;
import de.fendedor.ipsi.mathexpression.mathExpr.TreeNode;

import java.awt.Graphics2D;

public class AbsView
    implements IView {
    /** Width of an abs() line for the given height. The bigger the divisor,
     * the smaller are the abs() lines.
     */
    private static double getWidth(double height) {
        // Example: height 20 gives 20/(ln 20*1.5) = 20/4.49, about 4.5.
        return (height/(Math.log(height)*1.5));
    }

    public RelativeNodeSize getRelativeNodeSize(TreeNode node,
                                                Graphics2D g){
        FunctionNode n = (FunctionNode) node;
        if (n.getChildren().size()!=1){
            return new DefaultFunctionView().getRelativeNodeSize(node, g);
        }
        TreeNode child = (TreeNode) n.getChildren().get(0);
        RelativeNodeSize childSize = child.getRelativeSize(g);
        // Each bar takes one width slot on either side of the child; height and center line are
        // the child's own.
        return new RelativeNodeSize(childSize.getWidth()+2*getWidth(childSize.getHeight()),
                                childSize.getHeight(),
                                childSize.getTermCenterLine());
    }

    public void draw(Graphics2D g, TreeNode node,
                     double baseX,
                     double baseY){
        FunctionNode n = (FunctionNode) node;

        if (n.getChildren().size()!=1){
            new DefaultFunctionView().draw(g, node, baseX, baseY);
        }
        else{

            TreeNode child = (TreeNode) n.getChildren().get(0);
            RelativeNodeSize childSize = child.getRelativeSize(g);
            double absLineWidth = getWidth(childSize.getHeight());
            // The left bar sits in the middle of its slot and is inset 2 px at top and bottom.
            g.drawLine((int) (baseX+absLineWidth/2), (int) baseY+2, (int) (baseX+absLineWidth/2), (int) (baseY+childSize.getHeight())-2);
            FormulaView.drawNode(g, child, baseX+absLineWidth, baseY);
            // The right bar sits in the middle of the slot that starts right after the child, at
            // baseX+w+childWidth.
            g.drawLine((int) (baseX+childSize.getWidth()+absLineWidth/2+absLineWidth), (int) baseY+2, (int) (baseX+childSize.getWidth()+absLineWidth/2+absLineWidth), (int) (baseY+childSize.getHeight())-2);
        }
    }

}
