/*
 * An empty Swing panel with one fixed dimension that reserves room for reference connections;
 * ReferencePanel draws those connections after the normal paint. Adding any child throws.
 */
package de.fendedor.ipsi.chatblocks2.referencing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/** Filler.
 *  An empty panel reserving space for reference connections. */
public class Filler extends JPanel
{	
	/**
	 * A vertical filler is FILLER_WIDTH (30) wide with a free height, and a horizontal one is 30
	 * high; -1 marks the free side.
	 */
	public Filler(boolean verticalFiller)
	{
		this(verticalFiller ? ReferenceConstants.FILLER_WIDTH : -1, verticalFiller ? -1 : ReferenceConstants.FILLER_WIDTH);
	}
	
	public Filler(int width, int height) 
	{		
		setPreferredSize(getDimension(width, height, 100));
		setMinimumSize(getDimension(width, height, 30));
		setMaximumSize(getDimension(width, height, 2000));
		setOpaque(true);
	}

	/**
	 * A negative size is replaced by the default, so width 30 and height -1 with default 100 give
	 * 30 by 100.
	 */
	private Dimension getDimension(int width, int height, int defaultValue) {
		int dwidth = width < 0 ? defaultValue : width;
		int dheight = height < 0 ? defaultValue : height;
		return new Dimension(dwidth, dheight);
	}

	public void paint(Graphics g) {
		super.paint(g);
		ReferencePanel.repaintReferences(this, (Graphics2D)g);
	}
	
	/**
	 * All of Container's add methods end here, so throwing keeps the filler free of children.
	 */
	protected void addImpl(Component comp, Object constraints, int index) {
		throw new UnsupportedOperationException("A RefFillPanel is no more and no less than an empty area reserved for reference connections."); //$NON-NLS-1$
	}
}
