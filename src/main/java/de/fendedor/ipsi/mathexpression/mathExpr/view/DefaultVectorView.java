/*
 * Lays out a two-dimensional grid of child nodes between a pair of standard brackets. Rows come
 * from getChildren(); each column is as wide as its widest cell, with 30 pixels between columns.
 * Each row is as tall as its cells aligned on a shared center line, with 3 pixels between rows.
 * getRelativeNodeSize and draw use the same spacing, so the right bracket lands at the reported
 * width; both expect at least one row and rows as long as the first.
 */
package de.fendedor.ipsi.mathexpression.mathExpr.view;

import de.fendedor.ipsi.mathexpression.mathExpr.BracketNode;
import de.fendedor.ipsi.mathexpression.mathExpr.FormulaView;
import de.fendedor.ipsi.mathexpression.mathExpr.TreeNode;
import de.fendedor.ipsi.mathexpression.mathExpr.VectorNode;

import java.awt.Graphics2D;

/**
 *
 * View for Vector.
 *
 */
public class DefaultVectorView implements IView 
{
    /**
     * Calculates the size of the Vector.
     *
     * @param node Node which should be painted.
     * @param g Graphics objekt to paint at.
     */
  public RelativeNodeSize getRelativeNodeSize(TreeNode node, Graphics2D g) 
  {
    VectorNode n = (VectorNode) node;
    double height = 0;

    for (int i = 0; i<n.getChildren().length ; i++) 
    {
        RelativeNodeSize  line = getLineHeight(n.getChildren()[i],g);
        height += line.getHeight();
    }
    
    // Adds 3 pixels per gap between rows: three rows of height 12 give 36 + 2 * 3 = 42.
    height += (n.getChildren().length - 1) * 3;

    // Column widths summed plus 30 per gap: columns 10 and 20 wide give 30 + 30 = 60 before the
    // brackets.
    double width = getWidth(n.getChildren(),g) + (n.getChildren()[0].length - 1) * 30;

    // Each bracket's width depends on the total height, and the center line is half that height.
    return new RelativeNodeSize(width + 2 * DefaultBracketView.getWidth(height),height,height/2.);
  }

    /**
     * Paints the vector.
     *
     * @param node Node which should be painted.
     * @param g Graphics objekt to paint at.
     * @param baseX x origin
     * @param baseY y origin
     */
  public void draw(Graphics2D g, TreeNode node, double baseX, double baseY) 
  {
    VectorNode n = (VectorNode) node;
    RelativeNodeSize size = n.getRelativeSize(g);
    TreeNode[][] mat = n.getChildren();
    // We will use always the bracket type STANDARD_BRACKET
    DefaultBracketView.drawLeftBracket(g,BracketNode.STANDARD_BRACKET,baseX,baseY,size.getHeight());
    double y = baseY;
    double[] widths = getWidths(mat,g);
    for (int i = 0; i < mat.length ; i++ ) 
    {
        // Every row starts again just right of the left bracket.
        double x = baseX + DefaultBracketView.getWidth(size.getHeight());
        RelativeNodeSize line = getLineHeight(mat[i],g);
        for (int j = 0; j < mat[0].length ; j++) 
        {
            // Centers the cell in its column and shifts it so its center line meets the row's
            // center line.
            FormulaView.drawNode(g, mat[i][j],x+(widths[j] - mat[i][j].getRelativeSize(g).getWidth())/2.,
                                 y + line.getTermCenterLine() - mat[i][j].getRelativeSize(g).getTermCenterLine());
            x = x + widths[j] + 30.;
        }
        // Uses the same 3-pixel row gap counted in getRelativeNodeSize, so the last row ends at
        // the reported height.
        y = y + line.getHeight() + 3.;
    }
    // Bracket
    DefaultBracketView.drawRightBracket(g,BracketNode.STANDARD_BRACKET,baseX + size.getWidth() - DefaultBracketView.getWidth(size.getHeight()),
        baseY,size.getHeight());
  }

  /**
   * Top is the largest center line and bottom the largest part below it: cells (height 20, center
   * 8) and (height 14, center 10) give top 10, bottom 12, height 22. Width is unused and an empty
   * row measures 0.
   */
  private RelativeNodeSize getLineHeight(TreeNode[] n, Graphics2D g) 
  {
    double top    = 0;
    double bottom = 0;

    for (int i = 0; i < n.length; i++) 
    {
        top = Math.max(top, n[i].getRelativeSize(g).getTermCenterLine());
    }

    for (int i = 0; i < n.length; i++) 
    {
        bottom = Math.max(bottom, n[i].getRelativeSize(g).getHeight() - n[i].getRelativeSize(g).getTermCenterLine());
    }

    return new RelativeNodeSize(0,bottom + top,top);
  }   

  /**
   * Takes each column's width as the largest cell width in that column over all rows, counting
   * columns by the first row's length.
   */
  private double[] getWidths(TreeNode[][] n,Graphics2D g) 
  {
    double[] width = new double[n[0].length];

    for (int i = 0; i < n[0].length; i++) 
    {
        for (int j = 0; j < n.length ; j++) 
        {
            width[i] = Math.max(width[i],n[j][i].getRelativeSize(g).getWidth());
        }
    }

    return width;
  }

  private double getWidth(TreeNode[][] n, Graphics2D g) 
  {
    double[] width = getWidths(n,g);
    double w = 0;

    for (int i = 0; i < width.length; i++) 
    {
        w = w + width[i];
    }

    return w;
  }
}
