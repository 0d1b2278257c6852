package de.fendedor.ipsi.mathexpression.mathExpr;

import de.fendedor.ipsi.mathexpression.mathExpr.view.RelativeNodeSize;
import de.fendedor.ipsi.mathexpression.mathExpr.view.View;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * View for a tree (JPanel swing component), including the rendering of a
 *  tree to a Graphics2D context.<br>
 * The drawing of the nodes is delegated to {@link View}.
 *
 */

public class FormulaView extends JPanel {
	
	/** Distance from the function's name to the opening bracket of the first argument */
	public static final int FUNCTIONS_SPACING = 4;
	
	/** Space between a factor and the bar of the division */
	public static final int DIV_SPACING = 1;
	
	/** Size of the bar minus the widh of the denominator */
	public static final int DIV_EXT = 3;
	
	/** The vertical distance of the arguments of a function */
	public static final int ARG_DIST = 3;

	/** Spacing between the top and the bottom of the bracket and surrounding elements */
	public static final int BRACKET_TOP_BOTTOM_SPACE = 2;

	/** Spacing left and right of the bracket */
	public static final int BRACKET_SPACE = 2;
	
	/** spacing between the surrunding elements and the argument of the square root (right side) */
	public static final int SQRT_ARG_SPACE = 0;
	
	/** spacing between the root bar and the argument */
	public static final int SQRT_TOP_SPACE = 2;
	
	/** The right end of the root surpasses the root argument's width this much */
	public static final int SQRT_RIGHT_EXPANSION = 2;

	/** The left end of the root surpasses the root argument's width this much */
	public static final int SQRT_LEFT_EXPANSION = 2;
	
	/** The space between one of the root's sides (right/left) and elemts resing surrounded with the root */
	public static final int SQRT_RIGHT_SPACE = 2;
	
	/** Height of the root argument smaller than the whole root*/
	public static final int SQRT_ARG_SMALLER = 4;

	/** Space between the base of the power and the exponent, on the right side */
	public static final int POW_SPACING = 0;
	
	/** The exponent is drawn N pixels smaller than the base */
	public static final int EXP_SMALLER = 4;
	
	/** The index is drawn N pixels smaller */
	public static final int INDEX_SMALLER = 4;
	
	/** The argument of a summation is drawn N pixels smaller */
	public static final int SUM_ARG_SMALLER = 2;
	
	/** Height of the sum charater bigger than the font-size */
	public static final int SUM_FONT_BIGGER = 4;
	
	/** spacing between summation/integral and the argument*/
	public static final int SUM_SPACE = 2;
	
	/** spacing between the integral-operator and the arguments/limits*/
	public static final int INTEGRAL_INTEGRATOR_SPACE = 2;
	
	/** Spacing between the right side of the '-' sign and the first element */
	public static final int NEGATIVE_SIGN_SPACE = 2;
	
	/** Spacing between elements of the vector  */
	public static final int VECTOR_SPACE_VERTICAL = 3;
	
	/** Spacing between the element and the brackets */
	public static final int VECTOR_SPACE_HORIZONTAL = 30;
	
	/** Spacing between a function and the non-function-related element in front of it*/
	public static final int DEFAULT_FKT_SPACE = 3;
	
	/** {@link TreeNode} which is the rot of the tree */
	private TreeNode root;
	
	/** Start coordinates (x) */
	public static double start_x=0;
	
	/** Start coordinates (y) */
	public static double start_y=0;
	
	/** Should the formula be anti-aliasedr? */
	private boolean antialiazed=false;
	
	/**
	 * Guards initialize so font and sizes are computed once; later changes to the tree or font
	 * size are not picked up.
	 */
	private boolean initialized=false;
	
	/** the fontSize of the view */
	private double fontSize; 
	
	/**
	 * Stays null until initialize runs.
	 */
	private Font font; 
	
	/**
	 * Creates a view for a tree.
	 * @param node
	 */
	public FormulaView(TreeNode node) {
		// No Graphics: sizing is deferred to the first paint, and the font size is 0.
		this(node, null);
	}
	
	public  FormulaView(TreeNode node, Graphics2D g) {
		this(node, g,0);
	}
	
	
	/**
	 * Creates a view for a tree.
	 * @param node root of the tree
	 * @param g surface of the component, on which the formula should be drawn. May be <code>null</code>, then initialization is done on the first drawing
	 * @param fontSize size of the component font-size 
	 */
	public  FormulaView(TreeNode node, Graphics2D g,double fontSize) {
		this.root = node;
		this.fontSize = fontSize;
		// Not opaque, so the parent's background shows around the formula.
		setOpaque(false);
		if(g!=null)
			initialize(g);
		
	}
	
	/**
	 * Initialize 
	 * @param g
	 */
	private void initialize(Graphics2D g) {
	
		if(!initialized ){
			// Set before measuring, so an exception while measuring is not retried on the next
			// paint.
			initialized=true;
			
			//set font
			font = new Font("Serif", Font.PLAIN,(int)fontSize);
			
			// The caller's font is restored afterwards so measuring leaves the Graphics unchanged.
			Font bkpFont = g.getFont(); 
			
			g.setFont(font);

			RelativeNodeSize s = root.getRelativeSize(g);
			
			Dimension dim = new Dimension((int) s.getWidth(), (int) s.getHeight());
			// Preferred, minimum and maximum are equal, so layouts cannot stretch or shrink the
			// view.
			setPreferredSize(dim);
			setMinimumSize(dim);
			setMaximumSize(dim);
			//set alignment, depending on the placement of the formula center
			double v=((s.getTermCenterLine()+ fontSize/2 -1)/ s.getHeight());
			// Fraction of the height at the term centre line plus half the font size minus one;
			// e.g. centre 10, font 28, height 40 gives (10 + 14 - 1) / 40 = 0.575.
			setAlignmentY((float) v);	
			// Initialization may run during the first paint; invalidating the parent lets it lay
			// out with the new size.
			if (this.getParent() != null){
				this.getParent().invalidate();
			}
				
			g.setFont(bkpFont);
			
		}
	}
	
	
	/**
	 * calls draw
	 */
	@Override
	protected void paintComponent(Graphics g){
		super.paintComponent(g);
		draw(g);
	}
	
	
	/**
	 * 
	 * Draw the tree. 
	 */
	public void draw(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		
		initialize(g2);
		
		g.setColor(getForeground());
		
		// Hints are only switched on, never off, and they stay set on the passed Graphics.
		if (antialiazed) {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}
		
		//set font for the component
		Font bkpFont = g.getFont(); 
		g.setFont(font);
		
		// start_x and start_y are static and shared by every FormulaView.
		drawNode(g2, root, start_x, start_y);
		
		//take font back
		g.setFont(bkpFont);
	}
	
	/** Draw <code>node</code> on <code>g</code>

	 */
	public static void drawNode(Graphics2D g, TreeNode node, double x, double y) {
		View.view.drawNode(g, node, x, y);
	}
	
	/**
	 * Draw the root
	 */
	public void drawRoot(Graphics2D g) {
		// Draws at 0,0 with whatever font g has, without initializing.
		View.view.drawNode(g, root, 0, 0);
	}

	/**
	 * Return if formula should be drawn anti-aliased
	 * @return 
	 */
	public boolean isAntialiazed() {
		return antialiazed;
	}

	/**
	 * Set, if formula should be drawn anti-aliased
	 * @param antialiazed
	 */
	public void setAntialiazed(boolean antialiazed) {
		this.antialiazed = antialiazed;
	}
	
}
