package de.fendedor.ipsi.chatblocks2.referencing;

import de.fendedor.ipsi.chatblocks2.model.ImageMarker;

import java.awt.Rectangle;

/**
 * The simplest possible image marker that represents the area to which references should referred.
 * 
 */
public class SimpleImageMarker extends ImageMarker {
	public SimpleImageMarker(Rectangle bounds) {
		// Only the bounds vary; the first superclass argument is always 0.
		super(0, bounds);
	}
}
