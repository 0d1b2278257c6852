/*
 * Adds a version number to the image area marker of SimpleImageMarker, so markers on the same area
 * but different versions of a document are told apart by equals and hashCode.
 */
package de.fendedor.ipsi.chatblocks2.materialview.mutable;

import de.fendedor.ipsi.chatblocks2.referencing.SimpleImageMarker;

import java.awt.Rectangle;

/**
 * Image area marker tied to one version of a mutable document, e.g. a whiteboard.
 */
public class VersionedImageMarker extends SimpleImageMarker implements IVersionedMarker {

	private int version;

	public VersionedImageMarker(int version, Rectangle bounds) {
		super(bounds);
		this.version = version;
	}

	public int getVersion() {
		return version;
	}

	/**
	 * Equal to another versioned image marker with the same area and version.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof VersionedImageMarker))
			return false;
		return super.equals(obj) && version == ((VersionedImageMarker) obj).version;
	}

	public int hashCode() {
		// Adding the version keeps equal markers at equal hash codes, since equals requires both
		// the area and the version to match.
		return super.hashCode() + version;
	}
}
