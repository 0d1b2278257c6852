package de.fendedor.ipsi.chatblocks2.referencing.marker;

import de.fendedor.ipsi.chatblocks2.referencing.ReferenceProperties;

public class ImageMarkerProperties extends BasicMarkerProperties {

	/**
	 * Default arc size for the rounded corners. It is public and non-final, so a change only
	 * affects properties constructed afterwards.
	 */
	public static int DEFAULT_RADIUS = 10;

	private int radius;


	/**
	 * Constructor that uses default radius for rounded corners.
	 * @param refProps The ReferenceProperties to use.
	 */
	public ImageMarkerProperties(ReferenceProperties refProps) {
		this(refProps, DEFAULT_RADIUS);
	}


	/**
	 * Constructor that specifies the radius explicitly.
	 * @param refProps The ReferenceProperties to use.
	 * @param radius The radius to use.
	 */
	public ImageMarkerProperties(ReferenceProperties refProps, int radius) {
		super(refProps);
		this.radius = radius;
	}


	public int getRadius() {
		return radius;
	}

}
