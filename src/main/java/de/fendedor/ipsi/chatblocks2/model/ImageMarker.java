/*
 * Adds a rectangle marking an image region to the offset marker. Emptiness here is computed from a
 * missing or zero-area rectangle or a negative offset, not taken from the inherited flag.
 */
package de.fendedor.ipsi.chatblocks2.model;

import de.fendedor.ipsi.utils.SystemProperties;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public class ImageMarker extends DefaultMarker {

	static final long serialVersionUID = 1703191277343398653L;

	private Rectangle rectangle;

	public ImageMarker(int offset_p, Point location, Dimension size) {
		this(offset_p, new Rectangle(location, size));
	}
	
	public ImageMarker(int offset_p, Rectangle rectangle_p) {
		super(offset_p);
		setRectangle(rectangle_p);
	}

	public Rectangle getRectangle() {
		return rectangle;
	}

	public void setRectangle(Rectangle rectangle_p) {
		rectangle = rectangle_p;
	}
	
	/**
	 * Moves the stored rectangle in place; with no rectangle set this throws NullPointerException.
	 */
	public void setLocation(Point location) {
		getRectangle().setLocation(location);
	}
	
	public Point getLocation() {
		return getRectangle().getLocation();
	}

	public boolean isEmpty() {
		return rectangle == null || rectangle.isEmpty() || getOffset() < 0;
	}

	/**
	 * Offset 2 with rectangle (5,6,10,20) logs as "IM:2;5.0;6.0;10.0;20.0" under the default
	 * separator.
	 */
	public String toString() {
		Rectangle r = getRectangle();
		String desc;
		if (r != null) {
			StringBuffer logString = new StringBuffer();
			logString.append("IM:");
			logString.append(getOffset());
			logString.append(SystemProperties.getProperty("ipsi.chatblocks.logging.seperator", ";"));
			logString.append(r.getX());
			logString.append(SystemProperties.getProperty("ipsi.chatblocks.logging.seperator", ";"));
			logString.append(r.getY());
			logString.append(SystemProperties.getProperty("ipsi.chatblocks.logging.seperator", ";"));
			logString.append(r.getWidth());
			logString.append(SystemProperties.getProperty("ipsi.chatblocks.logging.seperator", ";"));
			logString.append(r.getHeight());
			desc = logString.toString();
		} else {
			desc = getEmptyDescription();
		}
		return desc;
	}
	
	public boolean equals(Object o) {
		if ( ! (o instanceof ImageMarker) ) {
			return false;
		}
		ImageMarker im	= (ImageMarker) o;
		// The superclass compares offsets and isEmpty(), which here is the rectangle-based
		// override.
		if (!super.equals(im)) {
			return false;
		}
		if (this.rectangle == null) {
			return im.getRectangle() == null;
		}
		return this.rectangle.equals(im.getRectangle());
	}

	public int hashCode() {
		return super.hashCode() + 1000 * (this.rectangle == null ? 1 : this.rectangle.hashCode());
	}

	

//end of class
}
