/*
 * Measures and paints a single value node as text. If the value string contains an underscore, it
 * is split at the first one: the base is drawn in the current font and the index 4 points smaller,
 * lowered by half its height. Otherwise an Integer, or a Double whose intValue is below zero, is
 * drawn as a drawn minus line followed by its absolute value. getRelativeNodeSize and draw use the
 * same layout arithmetic, so the drawn text fills the reported box, and both put back any
 * Graphics2D font they change.
 */
package de.fendedor.ipsi.mathexpression.mathExpr.view;

import de.fendedor.ipsi.mathexpression.mathExpr.TreeNode;
import de.fendedor.ipsi.mathexpression.mathExpr.ValueNode;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * View for ValueNodes (numbers, strings,...)
 */
public class DefaultValueView implements IView {
  /**
   * An underscore anywhere in the string selects the base-plus-index layout.
   */
  private boolean isUnderLine(String valueString) {
      return valueString.indexOf('_')!=-1;
  }

    /**
     * Everything after the first underscore, so "x_12" gives "12" and a trailing underscore gives
     * an empty index.
     */
    private String getIndexString(String valueString) {
        return valueString.substring(valueString.indexOf('_')+1, valueString.length());
    }

    /**
     * Everything before the first underscore; call only when isUnderLine is true, because
     * otherwise indexOf returns -1 and substring throws.
     */
    private String getValueString(String valueString) {
        return valueString.substring(0,valueString.indexOf('_'));
    }

    /** @see IView#getRelativeNodeSize(TreeNode, Graphics2D) */
  public RelativeNodeSize getRelativeNodeSize(TreeNode node,Graphics2D g) {
      FontMetrics fontMetrics = g.getFontMetrics();
      // Bounds of the whole string; the plain layout uses them as they are, and the other two
      // layouts replace them below.
      Rectangle2D bounds = fontMetrics.getStringBounds(((ValueNode)node).getValueString(),g);
      
      if (isUnderLine(((ValueNode)node).getValueString())) {
          bounds = fontMetrics.getStringBounds(getValueString(((ValueNode)node).getValueString()),g);
          Font bkpFont = g.getFont();
          // The index font is the current font shrunk by 4 points, e.g. 12 becomes 8; draw derives
          // it the same way so the sizes match.
          Font expFont = bkpFont.deriveFont(bkpFont.getSize2D()-4.f);
          g.setFont(expFont);
          Rectangle2D boundsIndex = g.getFontMetrics().getStringBounds(getIndexString(((ValueNode)node).getValueString()),g);
          // Restores the caller's font so later measurements are not shrunk. The returned height
          // adds half the index height below the base, minus the small font's descent, and the
          // center line stays at the middle of the base text.
          g.setFont(bkpFont);
          // Remember that descent is already included in height (with full font, no children font!)         
          return  new RelativeNodeSize(bounds.getWidth()+boundsIndex.getWidth(),bounds.getHeight()+boundsIndex.getHeight()/2. - g.getFontMetrics(expFont).getDescent(),bounds.getHeight()/2.);
      } else {
          Object nodeValue = ((ValueNode)node).getValueObject();
          Object valueShow = null;
          boolean isNeg = false;
          boolean isIntOrD = false;
          // Only Integer and Double get a separate minus sign; other value objects and
          // non-negative numbers keep isNeg false and the whole-string bounds.
          if (nodeValue instanceof Integer) {
              if (((Integer)nodeValue).intValue()<0) {
                  isNeg = true;
                  valueShow = new Integer(Math.abs(((Integer)nodeValue).intValue()));
              }
              isIntOrD = true;
          }
          if (nodeValue instanceof Double) {
              if (((Double)nodeValue).intValue()<0) {
                  isNeg = true;
                  valueShow = new Double(Math.abs(((Double)nodeValue).doubleValue()));
              }
              isIntOrD = true;
          }
          if (isIntOrD && isNeg) {
              // Measures the digits without the sign, then adds the minus length and a 2-pixel
              // gap: font size 14 with digits 8 wide gives 8 + 3 + 2 = 13.
              bounds = fontMetrics.getStringBounds(valueShow.toString(),g);
              // We need to calculate our own width!!!
              return new RelativeNodeSize(bounds.getWidth()+getMinusWidth(g.getFont().getSize())+2.,bounds.getHeight(),bounds.getHeight()/2.);
          }
          return new RelativeNodeSize(bounds.getWidth(),bounds.getHeight(),bounds.getHeight()/2.);
      }
    }

  /**
   * A quarter of the point size, using integer division before the cast, so sizes 12 through 15
   * all give 3.0.
   */
  private double getMinusWidth(int fontSize) {
    return (double) (fontSize/4);
  }

  /** @see IView#draw(Graphics2D, TreeNode, double, double) */
  public void draw(Graphics2D g,TreeNode node,double baseX,double baseY) {
      FontMetrics fontMetrics =g.getFontMetrics();
      Rectangle2D bounds = fontMetrics.getStringBounds(((ValueNode)node).getValueString(),g);
      if (isUnderLine(((ValueNode)node).getValueString())) {
          // Draw the underline data
          bounds = fontMetrics.getStringBounds(getValueString(((ValueNode)node).getValueObject().toString()),g);
          // The baseline is baseY plus the text height minus the descent, so the top of the text
          // box sits at baseY.
          g.drawString(getValueString(((ValueNode)node).getValueObject().toString()), (float) baseX, (float) (baseY + bounds.getHeight()-fontMetrics.getDescent()));
          // Draw the sub index here!
          Font bkpFont = g.getFont();
          Font expFont = bkpFont.deriveFont(bkpFont.getSize2D()-4.f);
          g.setFont(expFont);
          Rectangle2D boundsIndex = g.getFontMetrics().getStringBounds(getIndexString(((ValueNode)node).getValueString()),g);
          // The index starts right after the base width, and its baseline drops by half the index
          // height and rises by the small font's descent, matching the height added in
          // getRelativeNodeSize.
          g.drawString(getIndexString(((ValueNode)node).getValueObject().toString()), (float) (baseX+bounds.getWidth()), (float) (baseY + bounds.getHeight()-fontMetrics.getDescent() + boundsIndex.getHeight()/2.) - g.getFontMetrics(expFont).getDescent());
          // Puts back the caller's font so nodes painted next use the full size.
          g.setFont(bkpFont);
      } else {
          // Draw the common thing
          // If negative, do not draw the - inside!
        Object nodeValue = ((ValueNode)node).getValueObject();
        Object valueShow = null;
        boolean isNeg = false;
        boolean isIntOrD = false;
        if (nodeValue instanceof Integer) {
            if (((Integer)nodeValue).intValue()<0) {
                isNeg = true;
                valueShow = new Integer(Math.abs(((Integer)nodeValue).intValue()));
            }
            isIntOrD = true;
        }
        if (nodeValue instanceof Double) {
            if (((Double)nodeValue).intValue()<0) {
                isNeg = true;
                valueShow = new Double(Math.abs(((Double)nodeValue).doubleValue()));
            }
            isIntOrD = true;
        }
          if (isIntOrD && isNeg) {
              // Instead of a '-' glyph, draws a horizontal line at the node's term center line,
              // getMinusWidth pixels long, starting at baseX.
              g.drawLine((int) baseX, (int)(baseY+node.getRelativeSize(g).getTermCenterLine()),(int)(baseX+getMinusWidth(g.getFont().getSize())),(int)(baseY+node.getRelativeSize(g).getTermCenterLine()));
              bounds = fontMetrics.getStringBounds(valueShow.toString(),g);
              // The digits start after the minus line plus the same 2-pixel gap counted in the
              // width, and the baseline is raised by the font leading as in the plain case.
              g.drawString(valueShow.toString(), (float) (baseX+getMinusWidth(g.getFont().getSize())+2), (float) (baseY + bounds.getHeight()-fontMetrics.getDescent()) - fontMetrics.getLeading());
          } else {
                  g.drawString(((ValueNode)node).getValueObject().toString(), (float) baseX, (float) (baseY + bounds.getHeight()-fontMetrics.getDescent()) - fontMetrics.getLeading());
          }
      }
  }
}
