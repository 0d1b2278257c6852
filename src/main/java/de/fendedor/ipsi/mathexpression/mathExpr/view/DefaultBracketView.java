/*
 * Lays out and draws a bracket node as its child enclosed by a pair of brackets. Static helpers,
 * also called by other views, draw square, curly or round brackets at any height. getWidth sets
 * the bracket width from the height, and the size and draw methods both use it with 2 px gaps, so
 * their widths agree. main is a standalone preview that lists every installed font rendering
 * bracket characters.
 */
package de.fendedor.ipsi.mathexpression.mathExpr.view;

import de.fendedor.ipsi.mathexpression.mathExpr.BracketNode;
import de.fendedor.ipsi.mathexpression.mathExpr.FormulaView;
import de.fendedor.ipsi.mathexpression.mathExpr.TreeNode;
import de.fendedor.ipsi.utils.gui.TestFrame;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.geom.CubicCurve2D;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DefaultBracketView
    implements IView {

    public RelativeNodeSize getRelativeNodeSize(TreeNode node,
                                                Graphics2D g) {
        RelativeNodeSize childsSize = ( (BracketNode) node).getChild().
            getRelativeSize(g);
        // The width is two bracket widths, the child, and a 2 px gap on each side. Example: a
        // child 50 wide and 20 high gives a bracket width of about 4.5 and a total of about 63.
        return new RelativeNodeSize(getWidth(childsSize.getHeight()) * 2 +
                                    childsSize.getWidth() + 4,
                                    childsSize.getHeight(),
                                    childsSize.getTermCenterLine());
    }

    public void draw(Graphics2D g, TreeNode node, double baseX, double baseY) {
        RelativeNodeSize childsSize = ( (BracketNode) node).getChild().
            getRelativeSize(g);
        drawLeftBracket(g, ( (BracketNode) node).getBracketType(), baseX, baseY,
                        childsSize.getHeight());
        // The child starts after the left bracket plus a 2 px gap.
        FormulaView.drawNode( g, ( (BracketNode) node).getChild(),
                             baseX + getWidth(childsSize.getHeight()) + 2,
                             baseY);
        // The right bracket begins 2 px after the child's right edge at baseX+w+2+childWidth, so
        // the node ends at the width given by getRelativeNodeSize.
        drawRightBracket(g, ( (BracketNode) node).getBracketType(),
                         baseX + getWidth(childsSize.getHeight()) +
                         childsSize.getWidth() + 4, baseY,
                         childsSize.getHeight());
    }

    /**
     * Preview: for each installed font, draws one line at each size from 10 to 19 showing the
     * bracket characters, advancing y by the font height. The panel is 2000 px tall inside a
     * scroll pane.
     */
    public static void main(String[] args) {
        JPanel panel = new JPanel() {
            Font[] allFonts = GraphicsEnvironment.getLocalGraphicsEnvironment().
                getAllFonts();

            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                int y = 0;
                for (int i = 0; i < allFonts.length; i++) {
                    Font f = allFonts[i];
                    for (int size = 10; size < 20; size++) {
                        Font font = f.deriveFont( (float) size);
                        g.setFont(font);
                        y += g.getFontMetrics().getHeight();
                        g.drawString(font.getName() + ": ()[]{}", 0, y);
                    }
                }

            }
        };
        panel.setPreferredSize(new Dimension(100, 2000));
        TestFrame.showTestFrame(new JScrollPane(panel));
    }



    /**
     * The width grows slower than the height: 20 gives 20/(ln 20*1.5), about 4.5, while 100 gives
     * about 14.5.
     */
    public static double getWidth(double height) {
        return (height / (Math.log(height) * 1.5));
    }

    public static void drawLeftBracket(Graphics2D g, int type,
                                       double x, double y, double height) {
        // Any type but SQUARE_BRACKET or CURLY_BRACKET is round. Every bracket is inset 2 px
        // at top and bottom.
        switch (type) {
            case BracketNode.SQUARE_BRACKET:
                drawLeftSquareBracket(g, x, y + 2, height - 4);
                break;
            case BracketNode.CURLY_BRACKET:
                drawLeftCurlyBracket(g, x, y + 2, height - 4);
                break;
            default:
                drawLeftStandardBracket(g, x, y + 2, height - 4);
        }
    }

    public static void drawRightBracket(Graphics2D g, int type,
                                       double x, double y, double height) {
        // Same type mapping and 2 px insets as drawLeftBracket.
        switch (type) {
            case BracketNode.SQUARE_BRACKET:
                drawRightSquareBracket(g, x, y + 2, height - 4);
                break;
            case BracketNode.CURLY_BRACKET:
                drawRightCurlyBracket(g, x, y + 2, height - 4);
                break;
            default:
                drawRightStandardBracket(g, x, y + 2, height - 4);
        }
    }

    /**
     * drawLeftCurlyBracket
     *
     * @param g Graphics2D
     * @param x double
     * @param y double
     * @param height double
     */
    private static void drawLeftCurlyBracket(Graphics2D g,
                                             double x, double y,
                                             double height) {
        // Two cubic curves meet at the tip (x, y+height/2). The upper one runs from (x+w, y) and
        // the lower from (x+w, y+height). Control points at one and nine tenths of the height and
        // at 1.3w give the hooked shape.
        CubicCurve2D.Float graph = new CubicCurve2D.Float();
        graph.setCurve(x + getWidth(height), y,
                       x, y + height / 10,
                       x + getWidth(height) * 1.3, y + height / 2,
                       x, y + height / 2);
        g.draw(graph);
        graph.setCurve(x + getWidth(height), y + height,
                       x, y + 9 * height / 10,
                       x + getWidth(height) * 1.3, y + height / 2,
                       x, y + height / 2);
        g.draw(graph);
    }

    /**
     * drawRightCurlyBracket
     *
     * @param g Graphics2D
     * @param x double
     * @param y double
     * @param height double
     */
    private static void drawRightCurlyBracket(Graphics2D g,
                                              double x, double y,
                                              double height) {
        // Mirror of the left brace: the curves start at x at top and bottom and meet at the tip
        // (x+w, y+height/2).
        CubicCurve2D.Float graph = new CubicCurve2D.Float();
        graph.setCurve(x, y, x + getWidth(height) / 1.3, y + height / 10,
                       x - getWidth(height) / 5, y + height / 2,
                       x + getWidth(height), y + height / 2);
        g.draw(graph);
        graph.setCurve(x, y + height,
                       x + getWidth(height) / 1.3, y + 9 * height / 10,
                       x - getWidth(height) / 5, y + height / 2,
                       x + getWidth(height), y + height / 2);
        g.draw(graph);
    }

    public static void drawLeftSquareBracket(Graphics2D g, double x, double y, double height) {
        // Vertical stroke at a quarter of the width, with horizontal serifs to three quarters at
        // top and bottom; coordinates are truncated to int.
        double width=getWidth(height);
        g.drawLine((int)(x+ width/4),(int)y , (int)(x+ width/4), (int)(y+height));//lang
        g.drawLine((int)(x+ width/4),(int) y, (int)(x+width-width/4) , (int) (y));//oben
        g.drawLine((int)(x+ width/4),(int) (y+height) , (int)(x+width-width/4) , (int)(y+height));//unten
    }

    public static void drawRightSquareBracket(Graphics2D g, double x, double y, double height) {
        // Vertical stroke at three quarters of the width; the serifs are the same as for the left
        // bracket.
        double width=getWidth(height);
        g.drawLine((int)(x+width-width/4), (int)y, (int)(x+width-width/4),(int) (y+height));//lang
        g.drawLine((int)(x+ width/4),(int) y, (int)(x+width-width/4) , (int) (y));//oben
        g.drawLine((int)(x+ width/4),(int) (y+height) , (int)(x+width-width/4) , (int)(y+height));//unten
    }

    public static void drawLeftStandardBracket(Graphics2D g, double x, double y, double height) {
        // One curve runs from top right to bottom right. Its control points lie on the left edge
        // at one and nine tenths of the height, so it bows left.
        CubicCurve2D.Float graph = new CubicCurve2D.Float();
        graph.setCurve(x+getWidth(height), y,
                       x, y+height/10,
                       x, y+height-height/10,
                       x+getWidth(height), y + height);
        g.draw(graph);
    }

    public static void drawRightStandardBracket(Graphics2D g, double x, double y, double height) {
        // Mirror of the left bracket: ends on the left edge, with control points at x+w, bowing
        // right.
        CubicCurve2D.Float graph = new CubicCurve2D.Float();
        graph.setCurve(x, y,
                       x+getWidth(height), y+height/10,
                       x+getWidth(height), y+height-height/10,
                       x, y + height);
        g.draw(graph);
    }
}
