package de.fendedor.ipsi.mathexpression.mathExpr;

import de.fendedor.ipsi.mathexpression.mathExpr.view.RelativeNodeSize;

import java.awt.Graphics2D;

/**
 * Interface for nodes, that can return their relative size
 * 
 */
public interface IRelativeNodeSize {
	
	/**
	 * Returns the relative node size of this node.
	 * @param g context
	 */
	public RelativeNodeSize getRelativeSize(Graphics2D g);

}
