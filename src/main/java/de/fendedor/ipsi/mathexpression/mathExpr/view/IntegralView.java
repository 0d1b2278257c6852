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
 * class for formating an Integral Function
 * 
 */
public class IntegralView extends IndexedFunctionView {
	
	/** AN integral sign */
	private static final String INTEGRAL_SIGN = "\u222B";
	
	/** Width of the term above the integral sign */
	private double topArgWidth;
	
	/** Width of the term below the integral sign */
	private double bottomArgWidth;
	
	/** Width of the differential after the integral */
	private double integratorWidth;
	
	/**
	 * Creates a new View for an Integral Expression
	 */
	public IntegralView() {
		super(INTEGRAL_SIGN);
	}
	
	/**
	 * computes the Node Size for a Integral
	 * determines the optimal size for the integral of a 2, 3 or 4
	 * childed node to be painted.
	 * 
	 * @param node the node to compute the size for
	 * @param g the used Graphics2D object to paint the node on
	 * @return the computed size
	 */
	public RelativeNodeSize getRelativeNodeSize(TreeNode node, Graphics2D g) {
		// The widths are fields reused across nodes, so they are reset before each measurement.
		// Otherwise a 2-child integral would keep the bound widths of the previous node.
		topArgWidth = 0;
		bottomArgWidth = 0;
		integratorWidth = 0;
		FunctionNode n = (FunctionNode) node;
		LinkedList children = n.getChildren();
		// Only two to four children are laid out as an integral; any other count falls back to the
		// default function view.
		if (children.size() > 4 || children.size() < 2) {
			return new DefaultFunctionView().getRelativeNodeSize(node, g);
		} else {
			//save current font
			Font bkpFont = g.getFont();
			// Bounds use a font 2 points smaller and the sign one 4 points larger. For a 12pt font
			// that is 10pt for the bounds and 16pt for the sign.
			Font argFont = bkpFont.deriveFont(bkpFont.getSize2D() - 2);
			Font IntegralFont = bkpFont.deriveFont(bkpFont.getSize2D() + 4);

			retrieveArgWidth(g, children, argFont);
			double topArgWidth = this.topArgWidth;
			double bottomArgWidth = this.bottomArgWidth;
			double integratorWidth = this.integratorWidth;
			
			//top term
			g.setFont(argFont);

			double topArgHeight = 0;
			// With four children, index 1 is the upper bound, index 0 the lower bound, index 2 the
			// integrand and the last child the differential.
			if (children.size() == 4) {
				RelativeNodeSize topSize = ((TreeNode) children.get(1))
						.getRelativeSize(g);
				// The descent is subtracted so the bound sits close to the sign instead of leaving
				// room below its baseline.
				topArgHeight = topSize.getHeight() - g.getFontMetrics().getDescent();
			}

			//bottom term
			double bottomArgHeight = 0;
			// With three children, index 0 is the only bound. It is measured here as the lower
			// bound and moved to the top below.
			if (children.size() > 2) {
				RelativeNodeSize bottomSize = ((TreeNode) children.get(0))
						.getRelativeSize(g);
				bottomArgHeight = bottomSize.getHeight() - g.getFontMetrics().getDescent();
			}

			// with three children the only bound is drawn above the sign
			g.setFont(bkpFont);
			if (children.size() == 3) {
				topArgHeight = bottomArgHeight;
				topArgWidth = bottomArgWidth;
				bottomArgHeight = 0;
				bottomArgWidth = 0;
			}
			
			//size calculation
			g.setFont(IntegralFont);
			Rectangle2D integralBounds = g.getFontMetrics().getStringBounds(
					INTEGRAL_SIGN, g);
			// The sign height excludes its descent, matching how the bound heights are taken.
			double integralHeight = integralBounds.getHeight() - g.getFontMetrics().getDescent(); 
			g.setFont(bkpFont);

			// The middle of the sign, measured from the top of the node, lies below the upper
			// bound's height.
			double integralArgMiddle = topArgHeight + integralHeight / 2;
			RelativeNodeSize mainArgSize = ((TreeNode) children.get(children
					.size() - 2)).getRelativeSize(g);

			// The node's centre line is whichever lies lower: the integrand's centre line or the
			// middle of the sign.
			double termCenterLine = mainArgSize.getTermCenterLine() > integralArgMiddle ? mainArgSize
					.getTermCenterLine()
					: integralArgMiddle;
			// Width is the widest of sign and bounds, plus the integrand, plus the differential,
			// with a 2-pixel gap before each.
			return new RelativeNodeSize(
					Math.max(integralBounds.getWidth(),
							Math.max(bottomArgWidth, topArgWidth))
							+ mainArgSize.getWidth() + 2
							+ integratorWidth + 2,
					/* height */Math.max(mainArgSize.getTermCenterLine(),
							integralArgMiddle)
							+ Math.max(bottomArgHeight + integralHeight / 2,
									mainArgSize.getHeight()
											- mainArgSize.getTermCenterLine()),
					/* termCenterLine */termCenterLine);

		}
	}

	/**
	 * draws a Integral sign
	 * 
	 */
	public void draw(Graphics2D g, TreeNode node, double baseX, double baseY) {
		if (((FunctionNode) node).getChildren().size() > 4 || ((FunctionNode) node).getChildren().size() < 2) {
			new DefaultFunctionView().draw(g, node, baseX, baseY);
		} else {
			topArgWidth = 0;
			bottomArgWidth = 0;
			
			RelativeNodeSize completeSize = node.getRelativeSize(g);
			LinkedList children = ((FunctionNode) node).getChildren();
			// The fonts of this node, taken from g as in getRelativeNodeSize.
			Font bkpFont = g.getFont();
			Font argFont = bkpFont.deriveFont(bkpFont.getSize2D() - 2);
			Font IntegralFont = bkpFont.deriveFont(bkpFont.getSize2D() + 4);
			retrieveArgWidth(g, children, argFont);

			g.setFont(IntegralFont);
			FontMetrics fontMetrics = g.getFontMetrics();
			java.awt.geom.Rectangle2D integralBounds = fontMetrics.getStringBounds(INTEGRAL_SIGN, g);
			double childrenWidth = Math.max(integralBounds.getWidth(), Math.max(topArgWidth, bottomArgWidth));
			
			// The sign is centred horizontally in the bounds column and vertically on the node's
			// centre line.
			g.drawString(INTEGRAL_SIGN, (float) (baseX + ((childrenWidth - integralBounds.getWidth()) / 2)),
					(float) (baseY + completeSize.getTermCenterLine() + integralBounds.getHeight() / 2 - fontMetrics.getDescent()));
			g.setFont(bkpFont);
			// draw top term if present
			if (children.size() == 4) {
				g.setFont(argFont);
				FormulaView.drawNode(g, 
						(TreeNode) children.get(1), 
						baseX + ((childrenWidth - ((TreeNode) children.get(1)).getRelativeSize(g).getWidth()) / 2), 
						baseY + completeSize.getTermCenterLine() - (integralBounds.getHeight() / 2)
								- ((TreeNode) children.get(1)).getRelativeSize(g).getHeight() + fontMetrics.getDescent());
				g.setFont(bkpFont);
			}
			// draw bottom term if present
			if (children.size() > 2 && children.size() != 3) {
				g.setFont(argFont);
				FormulaView.drawNode(g, 
						(TreeNode) children.get(0), 
							baseX + ((childrenWidth - ((TreeNode) children.get(0)).getRelativeSize(g).getWidth()) / 2), 
							baseY + completeSize.getTermCenterLine() + integralBounds.getHeight() / 2 - fontMetrics.getDescent());
				g.setFont(bkpFont);
			}
			// draw top term if present
			if (children.size() == 3) {
				g.setFont(argFont);
				FormulaView.drawNode(g, 
						(TreeNode) children.get(0), 
							baseX + ((childrenWidth - ((TreeNode) children.get(0)).getRelativeSize(g).getWidth()) / 2), 
							baseY + completeSize.getTermCenterLine() - (integralBounds.getHeight() / 2)
									- ((TreeNode) children.get(0)).getRelativeSize(g).getHeight() + fontMetrics.getDescent());
				g.setFont(bkpFont);
			}
			// integrand
			FormulaView.drawNode(g, 
					(TreeNode) children.get(children.size() - 2), 
					(float) (baseX + childrenWidth + 2), 
					(float) (baseY + completeSize.getTermCenterLine() - ((TreeNode) children.get(children.size() - 2))
							.getRelativeSize(g).getTermCenterLine()));
			// right position
			FormulaView.drawNode(g, 
					(TreeNode) children.getLast(), 
					(float)
							(baseX + childrenWidth + 2 +
							((TreeNode) children.get(children.size() - 2)).getRelativeSize(g).getWidth() + 2), 
							(float) (baseY + completeSize.getTermCenterLine() - ((TreeNode) children.getLast())
							.getRelativeSize(g).getTermCenterLine()
					));
		}
	}
	
	/**
	 * computes the terms width and the differential width
	 * @param g the graphics2D object used to paint to function
	 * @param children the children of the function node
	 * @param argFont the font of the bounds
	 */
	private void retrieveArgWidth (Graphics2D g, LinkedList children, Font argFont) {
		Font bkpFont = g.getFont();
		// The differential is measured in the current font before switching to the smaller bound
		// font.
		RelativeNodeSize integratorSize = ((TreeNode) children.getLast())
					.getRelativeSize(g);
		double integratorWidth= integratorSize.getWidth();
		
		g.setFont(argFont);
		double topArgWidth = 0;
		double bottomArgWidth = 0;
		if (children.size() == 4) {
			RelativeNodeSize topSize = ((TreeNode) children.get(1))
					.getRelativeSize(g);
			topArgWidth = topSize.getWidth();
		}
		if (children.size() > 2) {
			RelativeNodeSize bottomSize = ((TreeNode) children.get(0))
					.getRelativeSize(g);
			bottomArgWidth = bottomSize.getWidth();
		}
		g.setFont(bkpFont);
		this.integratorWidth = integratorWidth;
		this.topArgWidth = topArgWidth;
		this.bottomArgWidth = bottomArgWidth;
	}

}
