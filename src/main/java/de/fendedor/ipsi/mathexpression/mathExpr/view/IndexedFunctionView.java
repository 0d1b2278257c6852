package de.fendedor.ipsi.mathexpression.mathExpr.view;

import de.fendedor.ipsi.mathexpression.mathExpr.FormulaView;
import de.fendedor.ipsi.mathexpression.mathExpr.FunctionNode;
import de.fendedor.ipsi.mathexpression.mathExpr.TreeNode;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;

/**
 * A class to paint functionNodes with at most 3 children: a function sign with
 * optional lower and upper index arguments, followed by the main argument.
 * Nodes with more children are painted by the default function view.
 */
public class IndexedFunctionView
        implements IView {
    /**
     * The function sign text painted large, with the index arguments centered above and below it.
     */
    private String fs;

    /**
     * Constructor for the view-singletons depending on object type.
     *
     * @param fs Name of the indexed function.
     */
    protected IndexedFunctionView(String fs) {
        this.fs = fs;
    }

    /**
     * Calculates the size of this function representation.
     *
     * @param node Function node which should be sized.
     * @param g    Graphics to paint at.
     */
    public RelativeNodeSize getRelativeNodeSize(TreeNode node, Graphics2D g) {
        // Child layout: one child is just the main argument. With two, the index comes first and
        // then the main argument. With three, the order is bottom index, top index, main argument.
        // More than three children go to DefaultFunctionView.
        double heightUp = 0d;
        double heightDown = 0d;
        FunctionNode tree = (FunctionNode) node;
        LinkedList children = tree.getChildren();
        if (children.size() > 3) {
            DefaultFunctionView v = new DefaultFunctionView();
            return v.getRelativeNodeSize(node, g);
        }
        // Set to the required font to get widths
        Font bkpFont = g.getFont();
        Font argFont = getArgsFont(bkpFont);
        Font fctFont = getFctSignFont(bkpFont);
        // Index widths are measured in the smaller argument font. The call restores bkpFont before
        // returning.
        WidthDesc widths = retrieveArgWidth(g, children, argFont, bkpFont);

        // Get only the Heights for the permanent font size for the indexes
        g.setFont(argFont);
        if (children.size() == 3) {
            RelativeNodeSize up = ((TreeNode) children.get(1)).getRelativeSize(g);
            // Index heights leave out the argument font's descent.
            heightUp = up.getHeight() - g.getFontMetrics().getDescent();
        }
        if (children.size() > 1) {
            RelativeNodeSize down = ((TreeNode) children.get(0)).getRelativeSize(g);
            heightDown = down.getHeight() - g.getFontMetrics().getDescent();
        }

        g.setFont(bkpFont);
        // With two children the single index is placed on top, so its measurements move from the
        // bottom slot to the top slot.
        if (children.size() == 2) {
            heightUp = heightDown;
            widths.topArgWidth = widths.bottomArgWidth;
            heightDown = 0d;
            widths.bottomArgWidth = 0d;
        }

        g.setFont(fctFont);
        Rectangle2D fctSign = g.getFontMetrics().getStringBounds(fs, g);
        // Remember that descent is already included in height (with full font!)
        double fctHeight = fctSign.getHeight() - g.getFontMetrics().getDescent();
        g.setFont(bkpFont);

        // lineUp is the distance from the top to the sign's middle when the top index sits above
        // the sign.
        double lineUp = heightUp + fctHeight / 2d;
        RelativeNodeSize main = ((TreeNode) children.getLast()).getRelativeSize(g);
        // The center line is the larger of lineUp and the main argument's center, so both fit
        // above it.
        double centralLine =
                main.getTermCenterLine() > lineUp ? ((TreeNode) children.getLast()).getRelativeSize(g).getTermCenterLine() : lineUp;

        // Width is the widest of sign, top index and bottom index, plus the main argument and a 2
        // px gap. Height is the larger extent above the center plus the larger extent below it.
        return new RelativeNodeSize(Math.max(fctSign.getWidth(), Math.max(widths.bottomArgWidth, widths.topArgWidth)) + ((TreeNode) children.getLast()).getRelativeSize(g).getWidth() + 2d,
                Math.max(main.getTermCenterLine(), lineUp) + Math.max(heightDown + fctHeight / 2d, main.getHeight() - main.getTermCenterLine()), centralLine);
    }

    private Font getFctSignFont(Font bkpFont) {
        // The sign font is 4 points larger and the argument font 2 points smaller, so 12 gives 16
        // and 10.
        return bkpFont.deriveFont(bkpFont.getSize2D() + 4f);
    }

    private Font getArgsFont(Font BkpFont) {
        return BkpFont.deriveFont(BkpFont.getSize2D() - 2f);
    }

    /**
     * Paints the node.
     *
     * @param g    Graphics to paint at.
     * @param node Node which should be painted.
     * @param x    x origin
     * @param y    y origin
     */
    public void draw(Graphics2D g, TreeNode node, double x, double y) {
        if (((FunctionNode) node).getChildren().size() > 3) {
            DefaultFunctionView v = new DefaultFunctionView();
            v.draw(g, node, x, y);
            return;
        }
        RelativeNodeSize size = node.getRelativeSize(g);
        LinkedList n = ((FunctionNode) node).getChildren();
        // Width  Descriptions
        Font bkpFont = g.getFont();
        Font argFont = getArgsFont(bkpFont);
        WidthDesc widths = retrieveArgWidth(g, n, argFont, bkpFont);
        // Now we have widths, desc, the bkp font, and the args font, it is time to render the arguments
        // First the sign
        g.setFont(getFctSignFont(bkpFont));
        FontMetrics f = g.getFontMetrics();
        Rectangle2D functionSign = f.getStringBounds(fs, g);
        // h is the width of the sign column; the sign and both indexes are centered within it.
        double h = Math.max(functionSign.getWidth(), Math.max(widths.topArgWidth, widths.bottomArgWidth));
        g.drawString(fs, (float) (x + (h - functionSign.getWidth()) / 2d), (float) (y + size.getTermCenterLine() + functionSign.getHeight() / 2d - f.getDescent()));
        g.setFont(bkpFont);
        // The top arg is the second if three children, or the first if two children
        if (n.size() == 3) {
            // First the top arg
            g.setFont(argFont);
            FormulaView.drawNode(g, (TreeNode) n.get(1), x + (h - ((TreeNode) n.get(1)).getRelativeSize(g).getWidth()) / 2., y + size.getTermCenterLine() - functionSign.getHeight() / 2d - (((TreeNode) n.get(1)).getRelativeSize(g).getHeight()) + f.getDescent());
            g.setFont(bkpFont);
        }
        // Only true for three children
        if (n.size() > 1 && n.size() != 2) {
            // The bottom arg
            g.setFont(argFont);
            // This branch runs only with three children, when the bottom index hangs below the
            // sign's middle.
            FormulaView.drawNode(g, (TreeNode) n.get(0), x + (h - ((TreeNode) n.get(0)).getRelativeSize(g).getWidth()) / 2., y + size.getTermCenterLine() + functionSign.getHeight() / 2d - g.getFontMetrics().getDescent());
            g.setFont(bkpFont);
        }
        if (n.size() == 2) {
            // The only index arg goes on top
            g.setFont(argFont);
            // This places the single index exactly where the top index of the three-child case
            // goes.
            FormulaView.drawNode(g, (TreeNode) n.get(0), x + (h - ((TreeNode) n.get(0)).getRelativeSize(g).getWidth()) / 2., y + size.getTermCenterLine() - functionSign.getHeight() / 2d - (((TreeNode) n.get(0)).getRelativeSize(g).getHeight()) + f.getDescent());
            g.setFont(bkpFont);
        }
        // The main argument is always the last child
        FormulaView.drawNode(g, (TreeNode) n.getLast(), (float) (x + h + 2d), (float) (y + size.getTermCenterLine() - ((TreeNode) n.getLast()).getRelativeSize(g).getTermCenterLine()));
    }

    /**
     * Internal function to get widths for lower and upper argument .
     *
     * @param g        To get font metrics
     * @param children The childen
     * @param argsFont The font to use.
     * @param BkpFont  The font to come back to.
     * @return WidthDesc  The description.
     */
    private WidthDesc retrieveArgWidth(Graphics2D g, LinkedList children, Font argsFont, Font BkpFont) {
        // Leaves BkpFont set on the Graphics when it returns. A width stays 0 when that index slot
        // is empty.
        g.setFont(argsFont);
        WidthDesc ret = new WidthDesc();
        // First get top arg width
        if (children.size() == 3) {
            // Top
            RelativeNodeSize up = ((TreeNode) children.get(1)).getRelativeSize(g);
            ret.topArgWidth = up.getWidth();
        }
        if (children.size() > 1) {
            // The bottom
            RelativeNodeSize down = ((TreeNode) children.get(0)).getRelativeSize(g);
            ret.bottomArgWidth = down.getWidth();
        }
        g.setFont(BkpFont);
        return ret;
    }

    private static class WidthDesc {
        double topArgWidth = 0d;
        double bottomArgWidth = 0d;
    }
}
