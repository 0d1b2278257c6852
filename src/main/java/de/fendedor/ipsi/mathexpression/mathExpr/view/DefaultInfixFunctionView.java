/*
 * Lays out and draws a binary operator node as left operand, the node's name as symbol, then right
 * operand, aligned on the larger of the two center lines. Only the first two children are read.
 * The +8 in the width is split as 4 px on each side of the symbol in draw, so the two methods must
 * change together.
 */
package de.fendedor.ipsi.mathexpression.mathExpr.view;

import de.fendedor.ipsi.mathexpression.mathExpr.FormulaView;
import de.fendedor.ipsi.mathexpression.mathExpr.FunctionNode;
import de.fendedor.ipsi.mathexpression.mathExpr.TreeNode;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;

public class DefaultInfixFunctionView
    implements IView {

    public RelativeNodeSize getRelativeNodeSize(TreeNode node,
                                                Graphics2D g){

        FunctionNode n = (FunctionNode) node;
        FontMetrics fontMetrics=g.getFontMetrics();
        Rectangle2D stringBounds=fontMetrics.getStringBounds(n.name,g);
        //Teilbäume
        TreeNode left = (TreeNode) n.getChildren().get(0);
        RelativeNodeSize leftSize = left.getRelativeSize(g);
        TreeNode right = (TreeNode) n.getChildren().get(1);
        RelativeNodeSize rightSize = right.getRelativeSize(g);
        double bigestCenterLine = Math.max(leftSize.getTermCenterLine(),
                                 rightSize.getTermCenterLine());
        // Each side's height is its part below the center line plus the shared center line; the
        // node takes the taller of the two.
        double leftHeight = leftSize.getHeight()-leftSize.getTermCenterLine()+bigestCenterLine;
        double rightHeight = rightSize.getHeight()-rightSize.getTermCenterLine()+bigestCenterLine;
        return new RelativeNodeSize(stringBounds.getWidth()//Symbol in der Mitte
                                    +leftSize.getWidth()+rightSize.getWidth()//Teilbäume
                                    +8, //Abstände
                                    Math.max(leftHeight,
                                    rightHeight),
                                    Math.max(rightSize.getTermCenterLine(),
                                    leftSize.getTermCenterLine()));
    }


    public void draw(Graphics2D g, TreeNode node, double baseX, double baseY) {
        RelativeNodeSize nodeSize= node.getRelativeSize(g);
        LinkedList children = ((FunctionNode) node).getChildren();

        RelativeNodeSize leftSize = ( (TreeNode)children.get(0) ).
            getRelativeSize(g);
        RelativeNodeSize rightSize = ( (TreeNode)children.get(1) ).
            getRelativeSize(g);
        // The node's own center line is the larger child center line, so y is baseY plus that
        // value.
        double y = Math.max(Math.max(leftSize.getTermCenterLine()+baseY, nodeSize.getTermCenterLine()+baseY),
                                rightSize.getTermCenterLine()+baseY);


        // The offset simplifies to the child's center line, so the child's top goes that far above
        // y.
        FormulaView.drawNode(g, (TreeNode)children.get(0), baseX,
                             y - (leftSize.getHeight() -
                                  (leftSize.getHeight() -
                                   leftSize.getTermCenterLine())));

        // The name starts 4 px after the left operand, with its baseline at y plus half its height
        // minus the descent.
        FontMetrics fontMetrics = g.getFontMetrics();
        Rectangle2D functionsBounds = fontMetrics.getStringBounds(((FunctionNode) node).name, g);

        // Das Funktionszeichen
         g.drawString(((FunctionNode) node).name, (float) (baseX + leftSize.getWidth() + 4)
                      , (float) (y + functionsBounds.getHeight()/2)
                      - fontMetrics.getDescent());

        // The right operand starts 4 px past the symbol's right edge.
        FormulaView.drawNode(g, (TreeNode)children.get(1),
                             baseX + leftSize.getWidth() +
                             functionsBounds.getWidth() + 8,
                             y - (rightSize.getHeight() -
                                  (rightSize.getHeight() -
                                   rightSize.getTermCenterLine())));
    }
}
