/*
 * Four double margins held in public, mutable fields.
 */
package de.fendedor.ipsi.whiteboard;

import java.io.Serializable;

/**
 * Margins of a text box in drawing coordinates. Unlike java.awt.Insets the values are doubles.
 * Serializable, since the insets travel inside commands.
 */
public class Insets implements Serializable {

	public double top;

	public double left;

	public double bottom;

	public double right;

	public Insets(double top, double left, double bottom, double right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}

	/**
	 * Copies the four primitives, so later changes to either object leave the other untouched.
	 */
	public Insets(Insets other) {
		this(other.top, other.left, other.bottom, other.right);
	}
}
