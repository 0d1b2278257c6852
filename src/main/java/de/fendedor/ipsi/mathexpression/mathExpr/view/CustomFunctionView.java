/*
 * Lays out and draws a binary node as left child, a fixed symbol, then right child, all aligned on
 * a shared center line. The symbol comes from the constructor, not from the node. Only the first
 * two children are read, so the node needs at least two. draw repeats the size arithmetic, so the
 * 4 px gaps on either side of the symbol must match in both methods.
 */
package de.fendedor.ipsi.mathexpression.mathExpr.view;

import de.fendedor.ipsi.mathexpression.mathExpr.FormulaView;
import de.fendedor.ipsi.mathexpression.mathExpr.FunctionNode;
import de.fendedor.ipsi.mathexpression.mathExpr.TreeNode;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;

public class CustomFunctionView
    implements IView {

    /**
     * Symbol text drawn between the children and measured with the current font.
     */
    private String fkt;

    public CustomFunctionView(String zeichen)
        {
        fkt=zeichen;
        }

    public RelativeNodeSize getRelativeNodeSize(TreeNode node,
                                                Graphics2D g){

        FunctionNode n = (FunctionNode) node;
        FontMetrics fontMetrics=g.getFontMetrics();
        Rectangle2D stringBounds=fontMetrics.getStringBounds(fkt,g);
        //Teilbäume
        TreeNode left = (TreeNode) n.getChildren().get(0);
        RelativeNodeSize leftSize = left.getRelativeSize(g);
        TreeNode right = (TreeNode) n.getChildren().get(1);
        RelativeNodeSize rightSize = right.getRelativeSize(g);
        double bigestCenterLine = Math.max(leftSize.getTermCenterLine(),
                                 rightSize.getTermCenterLine());
        // Each child's part below its center line plus the biggest center line. Example: left is
        // 20 high with center 10, right is 30 high with center 5. The biggest center is 10, the
        // heights are 20 and 35, so the node is 35 high with center 10.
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


    // Kinder nebeneinander, an der gemeinsamen Mittellinie ausgerichtet
    public void draw(Graphics2D g, TreeNode node, double baseX, double baseY) {
        RelativeNodeSize nodeSize= node.getRelativeSize(g);
        LinkedList children = ((FunctionNode) node).getChildren();

        RelativeNodeSize leftSize = ( (TreeNode)children.get(0) ).
            getRelativeSize(g);
        RelativeNodeSize rightSize = ( (TreeNode)children.get(1) ).
            getRelativeSize(g);
        // The node's center line equals the larger child center line, so y is baseY plus the
        // biggest center line.
        double y = Math.max(Math.max(leftSize.getTermCenterLine()+baseY, nodeSize.getTermCenterLine()+baseY),
                                rightSize.getTermCenterLine()+baseY);


        // The offset reduces to y minus the child's center line, so the child's center line lands
        // on y.
        FormulaView.drawNode(g, (TreeNode)children.get(0), baseX,
                             y - (leftSize.getHeight() -
                                  (leftSize.getHeight() -
                                   leftSize.getTermCenterLine())));

        // The symbol starts 4 px after the left child. Its baseline at y plus half the text height
        // minus the descent centers it vertically on y.
        FontMetrics fontMetrics = g.getFontMetrics();
        Rectangle2D functionsBounds = fontMetrics.getStringBounds(fkt, g);

        // Das Funktionszeichen
         g.drawString(fkt, (float) (baseX + leftSize.getWidth() + 4)
                      , (float) (y + functionsBounds.getHeight()/2)
                      - fontMetrics.getDescent());


        // The right child starts after the symbol plus 8 px, which is 4 px on each side of the
        // symbol and matches the +8 in the size.
        FormulaView.drawNode(g, (TreeNode)children.get(1),
                             baseX + leftSize.getWidth() +
                             functionsBounds.getWidth() + 8,
                             y - (rightSize.getHeight() -
                                  (rightSize.getHeight() -
                                   rightSize.getTermCenterLine())));
    } //draw
}
