package de.fendedor.ipsi.mathexpression.mathExpr.view;

/**
 * The RelativeNodeSize object
 */
public class RelativeNodeSize {
	/**
	 * How wide do we draw the assoziated formula term.
	 */
	private double width;
	/**
	 * How high do we draw the assoziated formula term.
	 */
	private double height;
	/**
	 * Which relative y position represents the center line of the assoziated
	 * formula term.
	 */
	private double termCenterLine;

	public RelativeNodeSize(double width, double height, double termCenterLine) {
		this.width = width;
		this.height = height;
		this.termCenterLine = termCenterLine;
	}

	/** 
	* Get the width of this (from this origin) relative node size.
	 * @return Returns the width of the relative node size.
	 */
	public double getWidth() {
		return this.width;
	}
	
	/** 
	* Get the height of this (from this origin) relative node size.
	 * @return Returns the height of the relative node size.
	 */
	public double getHeight() {
		return this.height;
	}
	
	/** 
	* Get the termCenterLine of this (from this origin) relative node size.
	 * @return Returns the termCenterLine of the relative node size.
	 */
	public double getTermCenterLine() {
		return this.termCenterLine;
	}
}
