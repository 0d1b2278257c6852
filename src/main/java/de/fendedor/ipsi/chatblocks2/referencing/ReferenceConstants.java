/*
 * Constants for drawing references: filler width, x offsets, marker radii, one colour for each
 * kind of reference, direction codes and a stroke of width 1.
 */
package de.fendedor.ipsi.chatblocks2.referencing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Point;
import java.awt.Stroke;

/**
 * Constants for the reference drawing
 */
public interface ReferenceConstants {
	public final static Point ORIGIN=new Point(0,0);
	
	/**
	 * Filler uses this as the width of a vertical filler or the height of a horizontal one.
	 */
	public final static int FILLER_WIDTH=30; 
	public final static int X_VERTICAL_EDITOR=22;
	public final static int X_VERTICAL_DEFAULT=12;
	public final static int REFERENCE_RADIUS=5;
	public final static int NO_TARGET_CROSS_RADIUS=2;
	
	public final static int VERTICALXDELTA = -3;
		
	/**
	 * A bright green built from float components, here 0.2, 0.9 and 0.2.
	 */
	public final static Color TARGETMARKER_COLOR=new Color(0.2f,0.9f,0.2f);
	
	public final static Color EDITOR_REFERENCE_COLOR=Color.blue;
	public final static Color DEFAULT_REFERENCE_COLOR=Color.black;
	public final static Color MISSING_TARGET_REFERENCE_COLOR=Color.red;
	public final static Color INCOMING_REFERENCE_COLOR=Color.gray;
	
	/**
	 * West and east are -1 and 1, north and south are -2 and 2; each pair differs only in sign.
	 */
	public final static int REFERENCES_WEST=-1;
	public final static int REFERENCES_EAST=1;
	public final static int REFERENCES_NORTH=-2;
	public final static int REFERENCES_SOUTH=2;
	
	public final static Stroke DEFAULT_STROKE=new BasicStroke(1.0f);
}
