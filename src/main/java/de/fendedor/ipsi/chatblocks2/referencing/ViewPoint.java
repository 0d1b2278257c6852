/*
 * Point with three flags, hidden, outside and completeViewer, that default to false. Only the
 * ViewPoint copy constructor carries the flags over; the Point constructor copies just the
 * coordinates.
 */
package de.fendedor.ipsi.chatblocks2.referencing;

import java.awt.Point;

public class ViewPoint extends Point {

	private boolean hidden = false;

	private boolean outside = false;

	private boolean completeViewer = false;

	public ViewPoint() {
		super();
	}

	public ViewPoint(Point p) {
		super(p);
	}

	public ViewPoint(ViewPoint p) {
		super(p);
		this.outside = p.outside;
		this.hidden = p.hidden;
		this.completeViewer = p.completeViewer;
	}

	public ViewPoint(int x, int y) {
		super(x, y);
	}

	/**
	 * Shifts by p's coordinates through Point.translate(int, int); the flags are left unchanged.
	 */
	public void translate(Point p) {
		this.translate(p.x, p.y);
	}

	public void setOutside(boolean outside) {
		this.outside = outside;
	}

	/**
	 * @return Returns the outside.
	 */
	public boolean isOutside() {

		return outside;
	}

	public void setCompleteViewer(boolean completeViewer) {
		this.completeViewer = completeViewer;
	}

	public boolean isCompleteViewer() {
		return completeViewer;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public String toString() {
		return new StringBuffer().append(this.getClass().getName()).append("[x=").append(this.x).append(",y=").append(
				this.y).append(", hidden=").append(this.hidden).append(", completeViewer=").append(this.completeViewer)
				.append("]").toString();
	}

}
