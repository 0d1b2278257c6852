/*
 * Lays out and draws a prefix function call as name, bracket, comma-separated children, bracket,
 * with the children aligned on a common center line. The bracket shape comes from the node's
 * bracket type and is drawn at the full node height by DefaultBracketView's static helpers. draw
 * walks x forward by the same amounts getRelativeNodeSize adds up, so the two must change
 * together.
 */
package de.fendedor.ipsi.mathexpression.mathExpr.view;

import de.fendedor.ipsi.mathexpression.mathExpr.FormulaView;
import de.fendedor.ipsi.mathexpression.mathExpr.FunctionNode;
import de.fendedor.ipsi.mathexpression.mathExpr.TreeNode;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;

public class DefaultFunctionView
    implements IView {


    public RelativeNodeSize getRelativeNodeSize(TreeNode node,
                                                Graphics2D g){
        FunctionNode n = (FunctionNode) node;

        LinkedList children = n.getChildren();
        double childrensWidth=0;
        double childrensHeight=0;
        double centerLine = 0;
        // Widths add up. The children are aligned on their center lines: the height is the
        // largest part above the center line plus the largest part below it.
        for (int i=0; i<children.size(); i++){
            childrensWidth+=((TreeNode) children.get(i)).getRelativeSize(g).getWidth();
            childrensHeight=Math.max(childrensHeight,((TreeNode) children.get(i)).getRelativeSize(g).getHeight()
                                     -((TreeNode) children.get(i)).getRelativeSize(g).getTermCenterLine());
            centerLine=Math.max(centerLine,((TreeNode) children.get(i)).getRelativeSize(g).getTermCenterLine());
        }
        // Example: children 20 high with center 10 and 30 high with center 5 give a largest lower
        // part of 25 plus a largest center of 10, so the height is 35.
        childrensHeight+=centerLine;

        FontMetrics fontMetrics=g.getFontMetrics();
        Rectangle2D stringBounds=fontMetrics.getStringBounds(n.name,g);
        Rectangle2D singleDistance=fontMetrics.getStringBounds(",",g);

        // The parts match draw: name, a 3 px gap (added in the return), two brackets sized by the
        // children's height, the children, and a comma plus 3 px between each neighbouring pair.
        double completeWidth=childrensWidth//Kindwidth
                            +stringBounds.getWidth() //Funktionsname
                            +(singleDistance.getWidth()+3)*(children.size()-1) //Trenner zwischen den Kindern
                            +2*DefaultBracketView.getWidth(childrensHeight);


        return new RelativeNodeSize(completeWidth+3, childrensHeight, centerLine);
    }

    public void draw(Graphics2D g, TreeNode node, double baseX, double baseY){
        double x = baseX;
        RelativeNodeSize nodeSize = node.getRelativeSize(g);
        FunctionNode n = (FunctionNode) node;
        LinkedList children= n.getChildren();

        //Baseline der Childs bestimmen
        double y=baseY;
        for (int i=0; i<children.size(); i++){
            // y starts at baseY and ends at baseY plus the largest child center line.
            y=Math.max(y,
                       ((TreeNode) children.get(i)).getRelativeSize(g).getTermCenterLine()+baseY);
        }

        //Funktionsname
         FontMetrics fontMetrics = g.getFontMetrics();
         Rectangle2D stringBounds = fontMetrics.getStringBounds( ( (FunctionNode)
            node).name, g);
         // The name's baseline is half the text height below the node's center line, minus the
         // descent, which centers it vertically.
         g.drawString(( (FunctionNode) node).name, (float) x,
                      (float) (baseY + nodeSize.getTermCenterLine() +
                               (stringBounds.getHeight() / 2)) -
                      fontMetrics.getDescent());
         new DefaultBracketView();

         x=baseX+stringBounds.getWidth()+3;
         DefaultBracketView.drawLeftBracket(g,n.getBracketType(),x,baseY,nodeSize.getHeight());

         x+=DefaultBracketView.getWidth(nodeSize.getHeight());


        for (int i=0; i<children.size(); i++){
            // Each child's top goes its own center line above y, so all center lines meet.
            FormulaView.drawNode(g, (TreeNode) children.get(i),
                                 x,
                                 y- ((TreeNode) children.get(i)).getRelativeSize(g).getTermCenterLine());

             x += ((TreeNode) children.get(i)).getRelativeSize(g).getWidth();
             // The separator goes only between children, never after the last. The advance of
             // comma width plus 3 matches the size formula.
             if (i<children.size()-1){
                 Rectangle2D stringBounds2 = fontMetrics.getStringBounds(",",g);
                 g.drawString(",",
                           (float) x, (float) (y + stringBounds2.getHeight() / 2) -
                          fontMetrics.getDescent());
                 x+=stringBounds2.getWidth()+3;
             }
        }

        DefaultBracketView.drawRightBracket(g,n.getBracketType(),x,baseY,nodeSize.getHeight());
    }
}
